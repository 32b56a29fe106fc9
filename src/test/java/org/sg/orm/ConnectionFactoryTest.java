/*
 * Tests connection pooling against a running MariaDB: how many server sessions a pool opens, how
 * closed connections are reused, how a full pool waits, and which broken entries give no
 * connection. It also checks a JNDI-bound data source used by Performer. ConnectionFactory hands
 * out connections by data-source name, while ConPool is built straight from a JdbcArgs entry.
 */
package org.sg.orm;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.eclipse.jetty.plus.jndi.Resource;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;
import org.sg.config.ConfigReader;
import org.sg.config.JdbcArgs;

public class ConnectionFactoryTest {
	ConnectionFactory cf = ConnectionFactory.getInstance();

	static ConPool pool(String ds) throws Exception {
		return new ConPool((JdbcArgs) ConfigReader.getInstance().getDSConfig(ds));
	}

	/**
	 * Counts the server sessions for that user on the test2 database, read through a connection to
	 * another database so the watcher itself is not counted.
	 */
	static int sessions(Connection watcher) throws Exception {
		ResultSet rs = watcher.createStatement().executeQuery(
				"select count(*) from information_schema.processlist where user='sg' and db='sg_test2'");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void firstConnectionMakesInitsizeConnections() throws Exception {
		try (Connection watcher = DriverManager.getConnection("jdbc:mariadb://localhost:3306/sg_test", "sg", "sg")) {
			int before = sessions(watcher);
			Connection c = cf.getConnection("pool");
			// Taking one connection opens initsize sessions, three for the pool entry, and closing
			// it keeps all three open.
			assertEquals(before + 3, sessions(watcher));
			c.close();
			assertEquals(before + 3, sessions(watcher));
		}
	}

	@Test
	public void closedConnectionIsHandedOutAgainUntilThePoolCloses() throws Exception {
		ConPool p = pool("pool");
		Connection c = p.getConnection();
		c.close();
		// close on a pooled connection returns it to the pool without closing it; only closeConns
		// really closes it.
		assertFalse(c.isClosed());
		assertSame(c, p.getConnection());
		c.close();
		p.closeConns();
		assertTrue(c.isClosed());
	}

	@Test
	public void fullPoolGivesNullAfterTheTimeoutThenAConnectionOnceOneIsClosed() throws Exception {
		ConPool p = pool("pool");
		Connection a = p.getConnection();
		Connection b = p.getConnection();
		Connection c = p.getConnection();
		long start = System.currentTimeMillis();
		// With all three connections out, getConnection(300) waits at least 300 milliseconds and
		// gives null; once one is closed, that same one comes back.
		assertNull(p.getConnection(300));
		assertTrue(System.currentTimeMillis() - start >= 300);
		a.close();
		assertSame(a, p.getConnection(300));
		a.close();
		b.close();
		c.close();
		p.closeConns();
	}

	@Test
	public void failingTestsqlOrBadUrlOrDriverGiveNoConnection() throws Exception {
		assertNull(cf.getConnection("badsql"));
		assertNull(pool("badsql").getConnection());
		// A bad url or driver makes the factory give null but makes a ConPool throw
		// ConectionException; a failing test query gives null from both.
		for (String ds : new String[] {"badurl", "baddriver"}) {
			assertNull(cf.getConnection(ds));
			try {
				pool(ds).getConnection();
				fail(ds);
			}
			catch (ConectionException e) {
			}
		}
		assertNull(cf.getConnection("off"));
	}

	@Test
	public void dataSourceEntryIsLookedUpThroughJndi() throws Exception {
		MariaDbDataSource mds = new MariaDbDataSource("jdbc:mariadb://localhost:3306/sg_test");
		mds.setUser("sg");
		mds.setPassword("sg");
		// Binding the data source under jdbc/sg lets the jndi entry find it.
		new Resource("jdbc/sg", mds);
		Performer pf = new Performer();
		PerformerTest.sql("jndi", "drop table if exists t_note", "create table t_note (id varchar(40) primary key, name varchar(100))");
		Note n = new Note();
		n.setId("n1");
		n.setName("through jndi");
		pf.insert(n);
		Note back = new Note();
		back.setId("n1");
		pf.load(back);
		assertEquals("through jndi", back.getName());
		PerformerTest.sql("jndi", "drop table t_note");
	}
}
