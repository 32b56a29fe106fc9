/*
 * Checks the SQL text that SqlBuilder and DBFunction produce: paging for oracle, mysql, sqlserver
 * and db2, LIKE patterns, function calls per database type, column types, and a Table's create
 * statement. The mysql functions and the created table also run on the test data source, to show
 * the database accepts them.
 */
package org.sg.orm;

import static org.junit.Assert.*;

import org.junit.Test;

public class SqlTextTest {
	static final String BASIC = "select a from t order by a";

	static Restrictions page(int start, int count) {
		Restrictions r = new Restrictions();
		r.setRecordStart(start);
		r.setRecordCount(count);
		return r;
	}

	static DBFunction function(String dbtype) {
		DBFunction f = new DBFunction();
		f.dbtype = dbtype;
		return f;
	}

	@Test
	public void pageSqlForEachDbtype() throws Exception {
		SqlBuilder sb = new SqlBuilder();
		// Start 11 with 10 rows means rows 11 to 20. Oracle and db2 filter a row number with r<21
		// and r>=11, mysql uses the zero-based offset in limit 10,10, and sqlserver takes the top
		// 20, reverses them to take 10, then restores the order.
		Restrictions r = page(11, 10);
		assertEquals("select * from(select t.*,rownum r from (" + BASIC + ") t) where r<21 and r>=11",
				sb.makePageSql(BASIC, "oracle", r));
		assertEquals(BASIC + " limit 10,10", sb.makePageSql(BASIC, "mysql", r));
		assertEquals("select * from (select top 10 * from (select top 20 a from t order by a) as a order by  a desc)"
				+ " as b order by a", sb.makePageSql(BASIC, "sqlserver", r));
		assertEquals("select u.* from(select t.*,ROW_NUMBER() OVER() AS r from (" + BASIC
				+ ") t) u where u.r<21 and u.r>=11", sb.makePageSql(BASIC, "db2", r));
		// getPageSql finds the dbtype from the data-source name; test gives the mysql form, with
		// start 1 becoming offset 0.
		assertEquals(BASIC + " limit 0,2", sb.getPageSql(BASIC, "test", page(1, 2)));
		// Without an order by, the sqlserver form orders by column 1.
		assertEquals("select * from (select top 10 * from (select top 20 a from t order by 1) as a order by  1 desc)"
				+ " as b order by 1", sb.makePageSql("select a from t", "sqlserver", r));
	}

	@Test
	public void likeStringJoinsWordsWithWildcards() {
		SqlBuilder sb = new SqlBuilder();
		// Words are split on spaces and wrapped in %, the quote is kept as it is, and a blank or
		// null value gives a single %.
		assertEquals("%a%b'c%", sb.getLikeStr("  a   b'c "));
		assertEquals("%", sb.getLikeStr(" "));
		assertEquals("%", sb.getLikeStr(null));
	}

	@Test
	public void mysqlFunctionsRunInMariaDb() throws Exception {
		DBFunction f = function("mysql");
		String sql = "select " + f.power("2", "3") + "," + f.sqrt("16") + "," + f.mod(7, 3) + "," + f.ceil("1.2") + ","
				+ f.floor("1.8") + "," + f.round("1.25", 1) + "," + f.trunc("1.29", 1) + ","
				+ f.concat("'a'", f.upper("'b'")) + "," + f.lower("'C'") + "," + f.substr("'hello'", 2, 3) + ","
				+ f.instr("'hello'", "'l'") + "," + f.length("'abc'") + ","
				+ f.dateFormat(f.toDateTime("2024", "1", "5"), true, true, true, true) + ","
				+ f.dateFormat(f.toDateTime(" 2024-03-04 05:06:07 "), false, true, true, true) + ","
				+ "(" + f.DateCompare(f.sysdate(), 0) + ")";
		DBResult r = new Performer().select(sql, "test", PerformerTest.NONE);
		String[] expected = {"8", "4", "1", "2", "1", "1.3", "1.2", "aB", "c", "ell", "3", "3", "2024-01-05 00:00", "2024", "1"};
		for (int i = 0; i < expected.length; i++) {
			// Numeric expectations are compared as doubles, so the database's number formatting
			// does not matter; the rest are compared as strings.
			if (expected[i].matches("[0-9.]+")) {
				assertEquals(sql, Double.parseDouble(expected[i]), r.getDouble(0, i), 1e-9);
			}
			else {
				assertEquals(sql, expected[i], r.getString(0, i));
			}
		}
		// A width of 20 stays varchar while 300 becomes text; the int type ignores its argument.
		assertEquals("varchar(20)", f.getVarcharColType("20"));
		assertEquals("text", f.getVarcharColType("300"));
		assertEquals("int(4)", f.getIntColType("x"));
		assertEquals("DOUBLE(10,2)", f.getRealColType("10,2"));
	}

	@Test
	public void oracleSqlserverAndDb2FunctionText() {
		DBFunction o = function("oracle");
		assertEquals("ceil(x)", o.ceil("x"));
		assertEquals("trunc(x,2)", o.trunc("x", 2));
		assertEquals("SYSDATE", o.sysdate());
		assertEquals("sysdate-d<=3", o.DateCompare("d", 3));
		assertEquals("to_date('2024-01-02','yyyy-mm-dd hh24:mi:ss')", o.toDateTime(" 2024-01-02 "));
		assertEquals("to_char(d,'YYYY-MM-DD HH:MI')", o.dateFormat("d", true, true, true, true));
		assertEquals("varchar2(50)", o.getVarcharColType("x"));
		assertEquals("number(10,2)", o.getRealColType("10,2"));
		DBFunction s = function("sqlserver");
		assertEquals("ceiling(x)", s.ceil("x"));
		assertEquals("Len(x)", s.length("x"));
		assertEquals("getdate()", s.sysdate());
		// For these types, mod on sqlserver and power and sysdate on db2 give an empty string.
		assertEquals("", s.mod(7, 3));
		assertEquals("convert(char,'2024-1-5 00:00:00',112)", s.toDateTime("2024", "1", "5"));
		assertEquals("convert(char(7),d,121)='", s.dateFormat("d", true, false, true, true));
		assertEquals("datediff(day,d, getdate())<=3", s.DateCompare("d", 3));
		DBFunction d = function("db2");
		assertEquals("", d.power("2", "3"));
		assertEquals("", d.sysdate());
	}

	@Test
	public void createSqlMakesATableMariaDbTakes() throws Exception {
		Table t = new Table();
		t.setName("t_made");
		t.setDns("test");
		// Column type 0 with length 0 and type 1 with length 5; getColumn past the last index
		// gives null.
		t.addColumn(new Column("a", 0, 0));
		t.addColumn(new Column("b", 1, 5));
		assertEquals("b", t.getColumn(1).getName());
		assertNull(t.getColumn(2));
		Performer pf = new Performer();
		PerformerTest.sql("test", "drop table if exists t_made", t.getCreateSql());
		// The created table must take the five-character value 12345 in b and give it back.
		pf.executePSql("insert into t_made values (?,?)", new String[] {"x", "12345"}, "test");
		assertEquals("12345", pf.select("select b from t_made", "test", PerformerTest.NONE).getString(0, 0));
		PerformerTest.sql("test", "drop table t_made");
	}
}
