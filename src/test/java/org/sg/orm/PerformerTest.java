/*
 * Exercises Performer against the test, test2 and utf data sources. It covers beans by key and by
 * Restrictions, raw SQL, UniteQuery joins, pages, blobs, transactions, copying between sources and
 * charset handling. Tables are made once per class and emptied before every test, so each test
 * starts with no rows and adds its own through insertPeople and insertDepts. The static sql, open
 * and NONE helpers are also used by the other orm tests.
 */
package org.sg.orm;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PerformerTest {
	static final String[] NONE = new String[0];
	Performer pf = new Performer();

	/**
	 * Runs each statement in order on the named data source, each through a new Performer.
	 */
	static void sql(String ds, String... statements) throws SQLException {
		for (String s : statements) {
			new Performer().executePSql(s, NONE, ds);
		}
	}

	@BeforeClass
	public static void createTables() throws SQLException {
		sql("test", "drop table if exists t_person", "drop table if exists t_dept", "drop table if exists t_copy",
				"create table t_person (person_id varchar(40) primary key, name varchar(100), age int, score double,"
						+ " born datetime null, photo longblob, dept_id varchar(40))",
				"create table t_dept (dept_id varchar(40) primary key, title varchar(100))",
				"create table t_copy (id varchar(40) primary key, name varchar(100))");
		sql("test2", "drop table if exists t_copy", "create table t_copy (id varchar(40) primary key, name varchar(100))");
	}

	@AfterClass
	public static void dropTables() throws SQLException {
		sql("test", "drop table t_person", "drop table t_dept", "drop table t_copy");
		sql("test2", "drop table t_copy");
	}

	@Before
	public void empty() throws SQLException {
		// Runs before every test, so counts and names depend only on what that test inserts.
		sql("test", "delete from t_person", "delete from t_dept", "delete from t_copy");
		sql("test2", "delete from t_copy");
	}

	/** True while this process holds the file open, as /proc/self/fd shows. */
	static boolean open(File f) throws Exception {
		// Each entry is a link to an open file, and entries that cannot be read are skipped; this
		// needs a /proc file system, as on Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(f.toPath().toAbsolutePath())) {
					return true;
				}
			}
			catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Loads by key, with only the id set beforehand.
	 */
	Person person(String id) throws SQLException {
		Person p = new Person();
		p.setId(id);
		pf.load(p);
		return p;
	}

	void insertPeople() throws SQLException {
		// Five people, p1 to p5, aged 20 to 24; Ann and Bob are in d1 and the other three in d2.
		String[] names = {"Ann", "Bob", "Cid", "Dan", "Eve"};
		for (int i = 0; i < names.length; i++) {
			Person p = new Person("p" + (i + 1), names[i], 20 + i);
			p.setDeptId(i < 2 ? "d1" : "d2");
			pf.insert(p);
		}
	}

	/**
	 * Joins the names with spaces; a null list gives an empty string, since load gives null when
	 * no row matches.
	 */
	static String names(List<?> people) {
		StringBuilder sb = new StringBuilder();
		if (people != null) {
			for (Object o : people) {
				sb.append(((Person) o).getName()).append(' ');
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Ten loads in a row must end within the timeout, so a load that kept its connection would
	 * fail the test rather than hang it.
	 */
	@Test(timeout = 10000)
	public void insertedBeanLoadsBackThroughThePoolMoreThanOnce() throws SQLException {
		pf.insert(new Person("p1", "Ann", 30));
		for (int i = 0; i < 10; i++) {
			Person p = person("p1");
			assertEquals("Ann", p.getName());
			assertEquals(30, p.getAge());
		}
	}

	@Test
	public void beansByKey() throws Exception {
		Person p = new Person("p1", "Ann", 30);
		p.setScore(4.5);
		Timestamp born = Timestamp.valueOf("2001-02-03 04:05:06");
		p.setBorn(born);
		pf.insert(p);
		assertTrue(pf.existInDb(p));
		assertFalse(pf.existInDb(new Person("p9", null, 0)));
		Person back = person("p1");
		assertEquals(4.5, back.getScore(), 0);
		assertEquals(born, back.getBorn());

		Person some = new Person("p1", null, 0);
		// loadFields sets only the named fields, so age keeps its zero.
		pf.loadFields(some, new String[] {"name", "score"});
		assertEquals("Ann", some.getName());
		assertEquals(4.5, some.getScore(), 0);
		assertEquals(0, some.getAge());

		// update writes all fields and updateNoBlob all but the blob, or only the listed ones:
		// with only name listed, age stays 32 from the call before.
		pf.update(new Person("p1", "Amy", 31));
		assertEquals("Amy", person("p1").getName());
		pf.updateNoBlob(new Person("p1", "Ada", 32));
		assertEquals(32, person("p1").getAge());
		pf.updateNoBlob(new Person("p1", "Abe", 40), new String[] {"name"});
		back = person("p1");
		assertEquals("Abe", back.getName());
		assertEquals(32, back.getAge());
		// Updating name from a null value stores an empty string.
		pf.updateNotBlobField(new Person("p1", null, 0), "name");
		assertEquals("", person("p1").getName());

		// A DataBean named after the mapped object works like the bean: set the key, load, then
		// read fields by name. The score reads 0 because the full update above wrote the zero
		// score.
		DataBean db = new DataBean("Person");
		db.set("id", "p1");
		pf.load(db, 0);
		assertEquals(32, db.getInt("age"));
		assertEquals("p1", db.getString("id"));
		assertEquals(0, db.getDouble("score"), 0);

		pf.delete(new Person("p1", null, 0));
		assertFalse(pf.existInDb(new Person("p1", null, 0)));

		assertNotNull(pf.getSystime(p));
		assertEquals("3", pf.expressValue(p, "1+2"));
		Person parsed = new Person();
		// parseXmlToBean fills fields from child elements named after them and leaves absent ones,
		// like id, null.
		pf.parseXmlToBean(parsed, "<person><name>Zoe</name><age>7</age><score>1.5</score></person>");
		assertEquals("Zoe", parsed.getName());
		assertEquals(7, parsed.getAge());
		assertEquals(1.5, parsed.getScore(), 0);
		assertNull(parsed.getId());
	}

	@Test
	public void beansByRestrictions() throws Exception {
		insertPeople();
		Restrictions r = new Restrictions();
		// Both conditions are ANDed: ages 21 up to 23 give Bob, Cid and Dan, listed by name
		// descending.
		r.andCondition(new PCondition("age", PCondition.MORE_EQUAL, "21"));
		r.andCondition(new PCondition("age", PCondition.LESS_THAN, "24"));
		r.setOrderBy("name");
		r.setOrderMode(Restrictions.ORDER_MODE_DSC);
		assertEquals("Dan Cid Bob", names(pf.load(new Person(), r)));
		assertEquals(3, pf.getRowCount(new Person(), r));
		// recordStart counts from 1, so start 2 with count 2 skips Dan and returns Cid then Bob.
		r.setRecordStart(2);
		r.setRecordCount(2);
		assertEquals("Cid Bob", names(pf.load(new Person(), r)));
		List<?> l = pf.loadFields(new Person(), new String[] {"name"}, r);
		assertEquals("Cid Bob", names(l));
		assertEquals(0, ((Person) l.get(0)).getAge());
		Restrictions first = new Restrictions();
		first.setOrderBy("name");
		first.setRecordCount(2);
		assertEquals("Ann Bob", names(pf.load(new Person(), first)));

		assertEquals("Ann Bob Cid Dan Eve", names(load(new PCondition("name", PCondition.NOT_EQUAL, "x"))));
		assertEquals("Eve", names(load(new PCondition("age", PCondition.MORE_THAN, "23"))));
		assertEquals("Ann", names(load(new PCondition("age", PCondition.LESS_EQUAL, "20"))));
		assertEquals("Bob Cid", names(load(new PCondition("age", PCondition.BETWEEN, "21", "22"))));
		// The value is split into words joined by wildcards, so e and v match Eve.
		assertEquals("Eve", names(load(new PCondition("name", PCondition.LIKE, " e  v "))));
		assertEquals("Bob", names(load(new PCondition("name", PCondition.START_AS, "Bo"))));
		// A condition on two field names compares columns: no deptId equals its own id, so all
		// five match.
		assertEquals("Ann Bob Cid Dan Eve", names(load(new PCondition("deptId", "id", PCondition.NOT_EQUAL))));
		// The quotes are compared as part of the text, so no row matches and load gives null.
		assertNull(load(new PCondition("name", PCondition.EQUAL, "x' or 'a'='a")));

		// The set is one term: deptId d2 and (Ann or Eve) gives Eve, then OR name Bob adds Bob.
		PConditionSet set = new PConditionSet();
		set.andCondition(new PCondition("name", PCondition.EQUAL, "Ann"));
		set.orCondition(new PCondition("name", PCondition.EQUAL, "Eve"));
		r = new Restrictions();
		r.andCondition(new PCondition("deptId", PCondition.EQUAL, "d2"));
		r.andCondition(set);
		r.orCondition(new PCondition("name", PCondition.EQUAL, "Bob"));
		r.setOrderBy("name");
		assertEquals("Bob Eve", names(pf.load(new Person(), r)));

		Person change = new Person(null, "Dee", 50);
		r = new Restrictions();
		r.andCondition(new PCondition("deptId", PCondition.EQUAL, "d2"));
		// update with Restrictions writes the bean's fields to every matching row, here the three
		// in d2.
		pf.update(change, r);
		assertEquals(3, pf.getRowCount(new Person("x", "Dee", 0), whereName("Dee")));
		pf.updateNotBlobField(new Person(null, "Fay", 0), "name", whereName("Ann"));
		assertEquals("Fay", person("p1").getName());
		// Deleting with the same d2 restriction leaves only the two d1 rows.
		pf.delete(new Person(), r);
		assertEquals(2, pf.getRowCount(new Person(), new Restrictions()));
		// A backslash and a quote in a value survive insert and an equal match.
		pf.insert(new Person("p6", "D:\\Bob's", 1));
		assertEquals("D:\\Bob's", names(load(new PCondition("name", PCondition.EQUAL, "D:\\Bob's"))));
	}

	Restrictions whereName(String name) {
		Restrictions r = new Restrictions();
		r.andCondition(new PCondition("name", PCondition.EQUAL, name));
		return r;
	}

	List<?> load(PCondition c) throws SQLException {
		Restrictions r = new Restrictions();
		r.andCondition(c);
		r.setOrderBy("name");
		return pf.load(new Person(), r);
	}

	@Test
	public void rawSql() throws Exception {
		insertPeople();
		pf.executeSql("update t_person set score=2.5 where person_id='p1'", new Person());
		// executePSql binds parameters, so the quote in O'Neil needs no escaping.
		pf.executePSql("update t_person set name=? where person_id=?", new String[] {"O'Neil", "p2"}, "test");
		// select returns cells by row, then column, both from 0, and gives null when no row
		// matches.
		DBResult r = pf.select("select name, age, score from t_person where age<? order by age", "test", new String[] {"22"});
		assertEquals(2, r.getRows());
		assertEquals(3, r.getCols());
		assertEquals("Ann", r.getString(0, 0));
		assertEquals(20, r.getInt(0, 1));
		assertEquals(2.5, r.getDouble(0, 2), 0);
		assertEquals("O'Neil", r.getString(1, 0));
		assertNull(pf.select("select name from t_person where age>?", "test", new String[] {"99"}));
	}

	/**
	 * Joins Person p and Dept d on p.deptId = d.id and selects name, title and age by alias,
	 * ordered by p.name.
	 */
	UniteQuery join() {
		UniteQuery uq = new UniteQuery();
		uq.addObject(new Person(), "p");
		uq.addObject(new Dept(), "d");
		uq.addField("p.name", "pname");
		uq.addField("d.title", "dtitle");
		uq.addField("p.age", "");
		uq.getRestriction().andCondition(new PCondition("p.deptId", "d.id", PCondition.EQUAL));
		uq.getRestriction().setOrderBy("p.name");
		return uq;
	}

	void insertDepts() throws SQLException {
		for (String id : new String[] {"d1", "d2"}) {
			Dept d = new Dept();
			d.setId(id);
			d.setTitle("T\\" + id);
			pf.insert(d);
		}
	}

	@Test
	public void uniteQueryJoinsTwoBeans() throws Exception {
		insertPeople();
		insertDepts();
		UniteQuery uq = join();
		// Cid, Dan and Eve match; descending order gives Eve, Dan, Cid, so start 2 with count 2
		// returns Dan and Cid, while the row count ignores paging.
		uq.getRestriction().andCondition(new PCondition("d.title", PCondition.EQUAL, "T\\d2"));
		uq.getRestriction().setOrderMode(Restrictions.ORDER_MODE_DSC);
		uq.getRestriction().setRecordStart(2);
		uq.getRestriction().setRecordCount(2);
		assertEquals(3, pf.getRowCount(uq));
		DBResult r = pf.query(uq);
		assertEquals(2, r.getRows());
		assertEquals("Dan", r.getString(0, 0));
		assertEquals("T\\d2", r.getString(0, 1));
		assertEquals(23, r.getInt(0, 2));
		assertEquals("Cid", r.getString(1, 0));
	}

	@Test
	public void pagesOfBeansJoinsAndSql() throws Exception {
		insertPeople();
		insertDepts();
		// With two rows per page, page 3 holds only Eve; page 4 is empty, and a page that is not a
		// number gives page 1.
		org.sg.util.Page page = new org.sg.util.Page();
		page.setEntity(new Person());
		page.getRestriction().setOrderBy("name");
		page.setRowsPerPage(2);
		page.setThisPage("3");
		Object[] rows = page.load();
		assertEquals(1, rows.length);
		assertEquals("Eve", ((Person) rows[0]).getName());
		assertEquals(3, page.getSearchPages());
		assertEquals(5, page.getSearchRows());
		page.setThisPage("4");
		assertEquals(0, page.load().length);
		page.setThisPage("x");
		assertEquals("Ann", ((Person) page.load()[0]).getName());

		page = new org.sg.util.Page();
		page.setUniteQuery(join());
		page.setRowsPerPage(2);
		// For a join, a page past the end is brought back to the last page, 3.
		page.setThisPage("9");
		DBResult r = page.query();
		assertEquals(3, page.getThisPage());
		assertEquals("Eve", r.getString(0, 0));

		// A Page over parameterised SQL: four people are older than 20 and three fit a page, so
		// page 2 holds Eve alone.
		page = new org.sg.util.Page();
		page.setDsName("test");
		page.setPSql("select name from t_person where age>? order by name");
		page.setParas(new String[] {"20"});
		page.setRowsPerPage(3);
		page.setThisPage("2");
		r = page.search();
		assertEquals(2, page.getSearchPages());
		assertEquals(1, r.getRows());
		assertEquals("Eve", r.getString(0, 0));
	}

	@Test
	public void blobsGoInAndComeBackByteForByte() throws Exception {
		// Multiplying by 7 cycles through all 256 byte values, so every value goes in and must
		// come back unchanged.
		byte[] data = new byte[70000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		Person p = new Person("p1", "Ann", 1);
		p.setPhoto(new PBlob());
		p.getPhoto().setBytes(data);
		pf.insert(p);
		assertArrayEquals(data, person("p1").getPhoto().getBytes());

		File f = File.createTempFile("blob", ".bin");
		f.deleteOnExit();
		byte[] other = "other bytes".getBytes("UTF-8");
		Files.write(f.toPath(), other);
		UpFile uf = new UpFile();
		uf.setPath(f.getPath());
		// updateBlobField reads the new bytes from the file an UpFile points at, and must leave
		// the file closed afterwards.
		pf.updateBlobField(p, "photo", uf);
		assertArrayEquals(other, person("p1").getPhoto().getBytes());
		assertFalse(open(f));
	}

	@Test
	public void transactionCommitsOrRollsBackBothPerformers() throws Exception {
		Performer a = new Performer();
		Performer b = new Performer();
		PTransaction t = new PTransaction();
		// Both Performers join one transaction, so rollback undoes both inserts; after they are
		// inserted again, commit keeps both.
		t.beginTransation(a);
		t.beginTransation(b);
		a.insert(new Person("p1", "Ann", 1));
		b.insert(new Person("p2", "Bob", 2));
		t.rollback();
		assertFalse(pf.existInDb(new Person("p1", null, 0)));
		assertFalse(pf.existInDb(new Person("p2", null, 0)));
		a.insert(new Person("p1", "Ann", 1));
		b.insert(new Person("p2", "Bob", 2));
		t.commit();
		assertTrue(pf.existInDb(new Person("p1", null, 0)));
		assertTrue(pf.existInDb(new Person("p2", null, 0)));
	}

	@Test
	public void eximportCopiesRowsToTheOtherDataSource() throws Exception {
		Copy c = new Copy();
		c.setId("c1");
		c.setName("old");
		// Inserting a Copy also puts the row in test2, as the select there shows.
		pf.insert(c);
		assertEquals("old", pf.select("select name from t_copy", "test2", NONE).getString(0, 0));
		sql("test", "update t_copy set name='new'", "insert into t_copy values ('c2','two')");
		// eximport copies rows from test to test2, updating c1 and adding c2.
		pf.eximport(c, "test", "test2");
		DBResult r = pf.select("select name from t_copy order by id", "test2", NONE);
		assertEquals("new", r.getString(0, 0));
		assertEquals("two", r.getString(1, 0));
	}

	@Test
	public void charsetSourceSendsAndReadsTextAsBytes() throws Exception {
		// The table made through utf is read back through test too, so both entries reach one
		// database.
		sql("utf", "drop table if exists t_word", "create table t_word (id varchar(40) primary key, name varchar(100))");
		String text = "Grüße, 你好";
		Word w = new Word();
		w.setId("w1");
		w.setName(text);
		pf.insert(w);
		Word back = new Word();
		back.setId("w1");
		pf.load(back);
		assertEquals(text, back.getName());
		assertEquals(text, pf.select("select name from t_word", "test", NONE).getString(0, 0));
		sql("utf", "drop table t_word");
	}

	@Test
	public void missingKeyUnknownOrderByAndUnmappedBeanFail() throws Exception {
		insertPeople();
		Nokey n = new Nokey();
		n.setId("p1");
		// Nokey has no key, so loading by key throws SQLException.
		try {
			pf.load(n);
			fail("no key");
		}
		catch (SQLException e) {
		}
		Restrictions r = new Restrictions();
		// An order-by that is not a single field name makes load throw.
		r.setOrderBy("name;drop table t_person");
		try {
			pf.load(new Person(), r);
			fail("order by");
		}
		catch (SQLException e) {
		}
		try {
			// Named itself has no mapping, so insert throws.
			pf.insert(new Named());
			fail("unmapped");
		}
		catch (SQLException e) {
		}
		try {
			pf.delete(n);
			fail("delete by no key");
		}
		catch (SQLException e) {
		}
		r = new Restrictions();
		// A condition on an unmapped field makes delete throw.
		r.andCondition(new PCondition("nosuch", PCondition.EQUAL, "x"));
		try {
			pf.delete(new Person(), r);
			fail("delete by an unknown field");
		}
		catch (SQLException e) {
		}
		// None of the failing calls changed the five rows.
		assertEquals(5, pf.getRowCount(new Person(), new Restrictions()));
	}
}
