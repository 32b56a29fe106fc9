package org.sg.orm;

import static org.junit.Assert.*;

import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PerformerTest {
	static final String[] NONE = new String[0];
	Performer pf = new Performer();

	@BeforeClass
	public static void createTables() throws SQLException {
		Performer p = new Performer();
		p.executePSql("drop table if exists t_person", NONE, "test");
		p.executePSql("create table t_person (person_id varchar(40) primary key, name varchar(100),"
				+ " age int, score double, born datetime null, photo longblob, dept_id varchar(40))", NONE, "test");
	}

	@AfterClass
	public static void dropTables() throws SQLException {
		new Performer().executePSql("drop table t_person", NONE, "test");
	}

	@Before
	public void empty() throws SQLException {
		pf.executePSql("delete from t_person", NONE, "test");
	}

	@Test
	public void insertedBeanLoadsBackThroughThePoolMoreThanOnce() throws SQLException {
		pf.insert(new Person("p1", "Ann", 30));
		for (int i = 0; i < 10; i++) {
			Person p = new Person();
			p.setId("p1");
			pf.load(p);
			assertEquals("Ann", p.getName());
			assertEquals(30, p.getAge());
		}
	}
}
