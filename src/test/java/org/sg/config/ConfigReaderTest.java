/*
 * Checks what the ConfigReader singleton returns: mapped objects with their maps, attributes and
 * keys, and data-source entries by name. All three tests share the one instance taken in the
 * constructor. The last test changes static JOMap fields and resets them in a finally block, so
 * the other tests still see the configured table and data source.
 */
package org.sg.config;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigReaderTest {
	ConfigReader cr;

	/**
	 * getInstance may throw ConfigException, so an unreadable configuration fails every test of
	 * the class.
	 */
	public ConfigReaderTest() throws ConfigException {
		cr = ConfigReader.getInstance();
	}

	@Test
	public void readsObjectsMapsAttributesAndKeys() throws ConfigException {
		JObject person = cr.getJObject("Person");
		assertEquals("Person", person.getName());
		JOMap m = person.getMaps()[0];
		assertEquals("t_person", m.getTable());
		assertEquals("test", m.getDsname());
		// Seven mapped attributes but only one key, person_id; an unknown attribute name gives
		// null rather than an exception.
		assertEquals(7, m.getAttributes().length);
		JOAttribute born = m.findAttribute("born");
		assertEquals("born", born.getField());
		assertEquals("java.sql.Timestamp", born.getDtclass());
		assertEquals("person_id", m.getKeys()[0].getField());
		assertEquals(1, m.getKeys().length);
		assertNull(m.findAttribute("nosuch"));

		JOMap dept = cr.getJObject("Dept").getMaps()[0];
		assertFalse(dept.findAttribute("title").isIskey());
		assertEquals(1, dept.getKeys().length);
		// An object mapped without a key yields an empty key array, not null.
		assertEquals(0, cr.getJObject("Nokey").getMaps()[0].getKeys().length);

		// Copy is mapped twice, and its second map is on data source test2.
		JOMap[] copies = cr.getJObject("Copy").getMaps();
		assertEquals(2, copies.length);
		assertEquals("test2", copies[1].getDsname());
		assertNull(cr.getJObject("Nosuch"));
	}

	@Test
	public void readsDataSourcesAndHidesInactiveOrUnknownOnes() throws ConfigException {
		JdbcArgs pool = (JdbcArgs) cr.getDSConfig("pool");
		assertEquals("jdbc_pool", pool.getType());
		assertEquals("mysql", pool.getDbtype());
		assertEquals("org.mariadb.jdbc.Driver", pool.getDriver());
		assertEquals("jdbc:mariadb://localhost:3306/sg_test2", pool.getUrl());
		assertEquals("", pool.getCharSet());
		assertEquals("sg", pool.getUser());
		assertEquals("sg", pool.getPassword());
		assertEquals(3, pool.getInitsize());
		assertEquals(3, pool.getMaxsize());
		assertEquals(10, pool.getTimeout());
		assertEquals("select 1", pool.getTestsql());
		assertEquals("utf-8", cr.getDSConfig("utf").getCharSet());

		DSArgs jndi = (DSArgs) cr.getDSConfig("jndi");
		assertEquals("DataSource", jndi.getType());
		assertEquals("jdbc/sg", jndi.getJndiName());
		assertEquals("org.eclipse.jetty.jndi.InitialContextFactory", jndi.getContextFactory());

		assertNull(cr.getDSConfig("off"));
		assertNull(cr.getDSConfig("nosuch"));
	}

	@Test
	public void tabnameOverridesTableAndDataSourceOfEveryMap() throws ConfigException {
		JOMap m = cr.getJObject("Person").getMaps()[0];
		try {
			JOMap.tabname = "t_other";
			JOMap.datasrc = "test2";
			assertEquals("t_other", m.getTable());
			assertEquals("test2", m.getDsname());
			JOMap.tabname = "";
			assertEquals("t_person", m.getTable());
			assertEquals("test", m.getDsname());
		}
		finally {
			JOMap.tabname = null;
			JOMap.datasrc = null;
		}
		assertEquals("t_person", m.getTable());
	}
}
