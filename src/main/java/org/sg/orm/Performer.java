/*
 * Maps Java objects to database rows by reflection, using a configured JObject found by the
 * object's simple class name, whose JOMap entries each name a data source, a table, key attributes
 * and typed attributes. Public methods resolve the maps, build SQL text, bind values through
 * setPreparedStatement and read columns back through setValueFromRs, calling the object's get/set
 * methods named after each attribute. Most writers loop over every map: with useTransation set
 * they take connections from the shared tran, otherwise they open their own PTransaction and
 * commit or roll back all maps together. Most readers use the first map and a ConnectionFactory
 * connection that they close themselves. For the "oracle" db type, PBlob columns are set to
 * empty_blob() and then filled through a select ... for update.
 */
package org.sg.orm;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sql.BLOB;

import org.sg.config.ConfigException;
import org.sg.config.ConfigReader;
import org.sg.config.DSConfig;
import org.sg.config.JOAttribute;
import org.sg.config.JOMap;
import org.sg.config.JObject;

/**
执行我们的方法类
*/
public class Performer implements DbAgent {
	/**
	 * Shared transaction that hands out one connection per data source name when useTransation is
	 * true; in that mode no method here commits or rolls back, so that is left to whoever owns
	 * tran.
	 */
	private PTransaction tran;
	/**
	 * Starts false, so each write runs in a PTransaction of its own until setUseTransation(true);
	 * setTran must be called before that, since the transactional branches call tran.getConnection
	 * directly.
	 */
	private boolean useTransation = false;

	//设置事务对象及是否使用事务

	protected void setTran(PTransaction tran) {
		this.tran = tran;
	}

	/**
	 * Switches every writer between the shared transaction and a per-call PTransaction; readers
	 * such as load and select are not affected by it.
	 */
	protected void setUseTransation(boolean useTransation) {
		this.useTransation = useTransation;
	}

	/**
	 * The configuration key is the simple class name: for an instance of a.b.Item,
	 * lastIndexOf('.') finds the last dot and the key becomes Item, while a class in the default
	 * package has no dot and keeps its whole name. Any failure, a null o included, is printed and
	 * rethrown as ConfigException.
	 */
	private JObject getJObject(Object o) throws ConfigException {
		JObject ret = null;
		try {
			String bn = o.getClass().getName();
			int index = bn.lastIndexOf('.');
			if (index != -1) {
				bn = bn.substring(index + 1);
			}
			// The same ConfigReader instance serves getDsconfig and the direct data source lookups
			// further down.
			ConfigReader cr = ConfigReader.getInstance();
			ret = cr.getJObject(bn);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigException("getJObject():" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Converts XML text to the setter's single parameter type: String is passed as is, int and
	 * double are parsed through Integer and Double. A setter of any other parameter type is not
	 * called at all. A non-numeric value for int or double fails the parse, which is printed and
	 * rethrown as ConfigException.
	 */
	private void setValue(Object o, Method m, String value) throws ConfigException {
		try {
			String type = m.getParameterTypes()[0].getName();
			if (type.equals("java.lang.String")) {
				m.invoke(o, new String[] {value});
			}
			else if (type.equals("int")) {
				m.invoke(o, new Integer[] {new Integer(value)});
			}
			else if (type.equals("double")) {
				m.invoke(o, new Double[] {new Double(value)});
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ConfigException("setValue():" + e.getMessage());
		}
	}

	/**
	 * Reads a text column using the data source charset setting, the counterpart of the String
	 * branch of setPreparedStatement. Any exception, an unknown charset name included, is
	 * swallowed and leaves the result as "".
	 */
	private String getStrFromRs(ResultSet rs, int index, String charset) {
		String ret = "";
		try {
			// An empty charset leaves decoding to the driver's getString, which can return null
			// for SQL NULL; that is why callers still test the result for null.
			if (charset.equals("")) {
				ret = rs.getString(index);
			}
			else {
				byte[] b = rs.getBytes(index);
				if (b == null) { return ""; }
				// For this charset name the bytes are decoded with the JVM default charset through
				// new String(b), matching setPreparedStatement, which encodes the same name with
				// getBytes().
				if (charset.equals("ISO-8859-1")) {
					ret = new String(b);
				}
				else {
					ret = new String(b, charset);
				}
			}
		}
		catch (Exception e) {
			//ignore but be aware
		}
		return ret;
	}

	/**
	 * Reads column index of the current row into o through the setter from getSetMethod, choosing
	 * the reader by the attribute's dtclass. The setter is looked up before the type test, so a
	 * missing setter fails even for a dtclass none of the branches handles; such a dtclass is
	 * otherwise skipped. Every failure is reported as SQLException.
	 */
	private void setValueFromRs(ResultSet rs, Object o, JOAttribute ja, int index, String charset) throws SQLException {
		try {
			String type = ja.getDtclass();
			Method m = getSetMethod(o, ja);
			if (type.equals("java.lang.String")) {
				String value = getStrFromRs(rs, index, charset);
				if (value == null) { value = ""; }
				m.invoke(o, new String[] {value});
			}
			else if (type.equals("int")) {
				// getInt returns 0 for SQL NULL, so a NULL column gives the int property 0;
				// getDouble behaves the same way for the double branch.
				Integer value = new Integer(rs.getInt(index));
				if (value == null) { value = new Integer(0); }
				m.invoke(o, new Integer[] {value});
			}
			else if (type.equals("double")) {
				Double value = new Double(rs.getDouble(index));
				if (value == null) { value = new Double(0); }
				m.invoke(o, new Double[] {value});
			}
			else if (type.equals("java.sql.Timestamp")) {
				// The Timestamp is passed as read, so a SQL NULL sets the property to null.
				Timestamp value = rs.getTimestamp(index);
				m.invoke(o, new Timestamp[] {value});
			}
			else if (type.equals("org.sg.orm.PBlob")) {
				Blob b = rs.getBlob(index);
				if (b == null) { return; }
				// Blob positions start at 1, so getBytes(1, length) copies the whole value into
				// one array in memory; a NULL blob returns early and leaves the property
				// unchanged.
				byte[] data = b.getBytes(1, (int) b.length());
				if (data == null) { return; }
				PBlob value = new PBlob();
				value.setBytes(data);
				m.invoke(o, new PBlob[] {value});
			}
		}
		catch (Exception e) {
			throw new SQLException("setValueFromRs():" + e.toString());
		}
	}

	/**
	 * Produces text like " where ID=? and CODE=?" for two keys, one placeholder per key in array
	 * order, so callers must bind key values in that same order starting after any earlier
	 * placeholders. A null array is reported as SQLException.
	 */
	private String getkeySqlWhere(JOAttribute[] keys) throws SQLException {
		StringBuffer ret = new StringBuffer();
		try {
			ret.append(" where ");
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) { ret.append(" and "); } //一定是两个的时候才加and;
				ret.append(keys[i].getField());
				ret.append("=?");
			}
		}
		catch (Exception e) {
			throw new SQLException("getkeySqlWhere():" + e.getMessage());
		}
		return ret.toString();
	}

	/**
	 * Derives the public no-argument getter name by upper-casing the first letter: field userName
	 * gives getUserName, and a one-letter field x gives getX. A getter that does not exist
	 * surfaces as SQLException carrying the reflection message.
	 */
	private Method getGetMethod(Object o, String field) throws SQLException {
		Method ret = null;
		try {
			Class oc = o.getClass();
			String method = "get";
			if (field.length() > 1) { //防止出现短名的情况
				method += (field.substring(0, 1).toUpperCase() + field.substring(1));
			}
			else {
				method += (field.toUpperCase());
			}
			ret = oc.getMethod(method, new Class[0]);
		}
		catch (Exception e) {
			throw new SQLException("getGetMethod():" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Builds the setter name the same way as getGetMethod, then looks it up by exact parameter
	 * type: dtclass int and double map to the primitive types, any other value is loaded with
	 * Class.forName, so java.sql.Timestamp finds setX(Timestamp). A setter taking Integer rather
	 * than int, or a dtclass that is not a loadable class name, raises SQLException.
	 */
	private Method getSetMethod(Object o, JOAttribute ja) throws SQLException {
		Method ret = null;
		try {
			Class oc = o.getClass();
			String method = "set";
			if (ja.getName().length() > 1) {
				method += (ja.getName().substring(0, 1).toUpperCase() + ja.getName().substring(1));
			}
			else {
				method += (ja.getName().toUpperCase());
			}
			if (ja.getDtclass().equals("int")) {
				ret = oc.getMethod(method, new Class[] {Integer.TYPE});
			}
			else if (ja.getDtclass().equals("double")) {
				ret = oc.getMethod(method, new Class[] {Double.TYPE});
			}
			else {
				ret = oc.getMethod(method, new Class[] {Class.forName(ja.getDtclass())});
			}
		}
		catch (Exception e) {
			throw new SQLException("getSetMethod():" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Binds one parameter by the attribute's declared type, turning a null value into a default
	 * first: "", 0, 0.0, new Timestamp(0) (the epoch) or a new PBlob. Strings use the reverse of
	 * getStrFromRs: an empty charset uses setString, otherwise the encoded bytes are bound with
	 * setBytes. Types outside the five names leave the parameter unbound, and a value of another
	 * runtime type fails the cast as SQLException.
	 */
	private void setPreparedStatement(PreparedStatement ps, int index, String type, Object value, String charset) throws SQLException {
		try {
			if (type.equals("java.lang.String")) {
				if (value == null) { value = ""; }
				String s = (String) value;
				if (charset.equals("")) {
					ps.setString(index, s);
				}
				else if (charset.equals("ISO-8859-1")) {
					ps.setBytes(index, s.getBytes());
				}
				else {
					ps.setBytes(index, s.getBytes(charset));
				}
			}
			else if (type.equals("int")) {
				if (value == null) { value = new Integer(0); }
				ps.setInt(index, ((Integer) value).intValue());
			}
			else if (type.equals("double")) {
				if (value == null) { value = new Double(0); }
				ps.setDouble(index, ((Double) value).doubleValue());
			}
			else if (type.equals("java.sql.Timestamp")) {
				// A null Timestamp is bound as time 0, so the column receives the epoch instead of
				// staying empty.
				if (value == null) { value = new Timestamp(0); }
				ps.setTimestamp(index, (Timestamp) value);
			}
			else if (type.equals("org.sg.orm.PBlob")) {
				if (value == null) { value = new PBlob(); }
				ps.setBytes(index, ((PBlob) value).getBytes());
			}
		}
		catch (Exception e) {
			throw new SQLException("setPreparedStatement():" + e.getMessage());
		}
	}

	/**
	 * Binds values as text from index start: the condition values that SqlBuilder or UniteQuery
	 * collected, or the parameters of raw SQL.
	 */
	private void setParas(PreparedStatement ps, int start, List paras, String charset) throws SQLException {
		// Numbering continues from start, so with start 3 and two values the binds go to 3 and 4;
		// each value is handled as a String, so an element of another type fails the cast in
		// setPreparedStatement, and an empty list binds nothing.
		for (int i = 0; i < paras.size(); i++) {
			setPreparedStatement(ps, start + i, "java.lang.String", paras.get(i), charset);
		}
	}

	/**
	 * Builds a statement from the restrictions. If they produce no WHERE text, the statement
	 * deletes every row of the table.
	 */
	private void doDelete(Object o, Restrictions r, JOMap m, Connection c) throws SQLException {
		PreparedStatement st = null;
		try {
			StringBuffer sql = new StringBuffer("delete from ");
			sql.append(m.getTable());
			/////分析restrictions对象
			SqlBuilder sb = new SqlBuilder();
			// SqlBuilder collects the condition values while it writes the WHERE text, so getParas
			// must be read from this same builder after getSqlWhere.
			String where = sb.getSqlWhere(r, m);
			if ((where != null) && (where.length() > 0)) {
				sql.append(" where ");
				sql.append(where);
			}
			st = c.prepareStatement(sql.toString());
			// Binding starts at 1 because a delete has no placeholders ahead of the WHERE clause.
			setParas(st, 1, sb.getParas(), getDsconfig(m).getCharSet());
			st.execute();
		}
		catch (Exception e) {
			throw new SQLException("doDelete():" + e.getMessage());
		}
		finally {
			// The connection belongs to the caller's transaction, so only the statement is closed
			// here.
			if (st != null) {
				try { st.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Runs the restriction delete against every mapped table in turn. Without a shared
	 * transaction, all maps are committed together in one PTransaction, or rolled back together
	 * and the error thrown.
	 */
	public void delete(Object o, Restrictions r) throws SQLException {
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("update():can't find maping!");
			}

			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					// Each map gets the connection that the shared transaction holds for its data
					// source; nothing is committed here.
					conn = tran.getConnection(maps[i].getDsname());
					doDelete(o, r, maps[i], conn);
				}
			}
			else {
				// A fresh PTransaction serves every map of this call, and commit runs only after
				// all of them succeeded.
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doDelete(o, r, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					// rollback is called on the same PTransaction that served every earlier map,
					// so it covers the deletes already issued in this call, not only the failing
					// one.
					pt.rollback();
					throw new SQLException("delete():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			// The outer catch wraps again, so an inner failure reads like
			// "delete():delete():doDelete():..." with both prefixes.
			throw new SQLException("delete():" + e.getMessage());
		}
	}

	/**
	 * Deletes the single row named by the object's current key values: the key getters are invoked
	 * in key order and bound from 1 to the placeholders from getkeySqlWhere.
	 */
	private void doDelete(Object o, JOMap m, Connection c) throws SQLException {
		PreparedStatement ps = null;
		try {
			StringBuffer sql = new StringBuffer("delete from ");
			sql.append(m.getTable());
			JOAttribute[] keys = m.getKeys();
			sql.append(getkeySqlWhere(keys));
			ps = c.prepareStatement(sql.toString());
			DSConfig dc = getDsconfig(m);
			for (int j = 0; j < keys.length; j++) {
				Method md = getGetMethod(o, keys[j].getName());
				Object value = md.invoke(o, new Object[0]);
				setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
			}
			ps.executeUpdate();
		}
		catch (Exception e) {
			throw new SQLException("dodelete():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Deletes the object's row by key from every mapped table, with the same transaction handling
	 * and double error prefix as the restriction-based delete.
	 */
	public void delete(Object o) throws SQLException {
		//o是要删除的对象
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}

			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doDelete(o, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doDelete(o, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("delete():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("delete():" + e.getMessage());
		}
	}

	/**
	 * Runs the text as given through a plain Statement: nothing is bound and no charset conversion
	 * applies, unlike the prepared paths.
	 */
	private void doExecuteSql(String sql, Connection c) throws SQLException {
		Statement st = null;
		try {
			st = c.createStatement();
			st.execute(sql);
		}
		catch (Exception e) {
			throw new SQLException("doExecuteSql():" + e.getMessage());
		}
		finally {
			if (st != null) {
				try { st.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * The object only selects a data source; the SQL is run as written and is not tied to the
	 * object's table.
	 */
	public void executeSql(String sql, Object o) throws SQLException {
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("update():can't find maping!");
			}
			// Only the first map's data source is used, even when the object has several maps.
			String dbsname = maps[0].getDsname();
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				conn = tran.getConnection(dbsname);
				doExecuteSql(sql, conn);
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					conn = pt.getConnection(dbsname);
					doExecuteSql(sql, conn);
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("executeSql():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("executeSql():" + e.getMessage());
		}
	}

	/**
	 * Runs parameterised SQL on the data source named by ds. The inner catch rethrows the original
	 * exception after rollback, so the message carries one "executePSql():" prefix over the
	 * doExecutePSql text.
	 */
	public void executePSql(String psql, String[] paras, String ds) throws SQLException {
		try {
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				conn = tran.getConnection(ds);
				doExecutePSql(psql, paras, ds, conn);
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					conn = pt.getConnection(ds);
					doExecutePSql(psql, paras, ds, conn);
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw e;
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("executePSql():" + e.getMessage());
		}
	}

	private void doExecutePSql(String sql, String[] paras, String ds, Connection c) throws SQLException {
		PreparedStatement ps = null;
		try {
			ConfigReader cf = ConfigReader.getInstance();
			// The charset comes from the named data source's configuration, and every paras entry
			// is bound as a String in that encoding; a null paras array makes Arrays.asList fail,
			// reported as SQLException.
			String charset = cf.getDSConfig(ds).getCharSet();
			ps = c.prepareStatement(sql);
			setParas(ps, 1, Arrays.asList(paras), charset);
			ps.executeUpdate();
		}
		catch (Exception e) {
			throw new SQLException("doExecutePSql():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Runs the SQL from SqlBuilder.getExpressSql for the first map and returns the first column of
	 * the first row as text, or null when there is no row. It does not use tran even when
	 * useTransation is set, so it reads on a separate connection that it closes itself.
	 */
	public String expressValue(Object o, String express) throws SQLException {
		String ret = null;
		Connection c = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			st = c.createStatement();
			SqlBuilder sb = new SqlBuilder();
			String sql = sb.getExpressSql(maps[0], express);
			rs = st.executeQuery(sql);
			if (rs.next()) {
				ret = rs.getString(1);
			}
		}
		catch (Exception e) {
			throw new SQLException("expressValue():" + e.getMessage());
		}
		finally {
			// Resources close in reverse order of opening, each in its own try, so one failing
			// close does not stop the others.
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (st != null) {
				try { st.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
		return ret;
	}

	/**
	 * Checks by key whether the first map's table holds the object: it selects the first key
	 * column with the key WHERE clause and answers true when any row comes back.
	 */
	public boolean existInDb(Object o) throws SQLException {
		boolean ret = false;
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			JOAttribute[] keys = maps[0].getKeys();
			StringBuffer sql = new StringBuffer("select ");
			// The first key is indexed directly, so a map without keys ends in SQLException rather
			// than false.
			sql.append(keys[0].getField());
			sql.append(" from ");
			sql.append(maps[0].getTable());
			sql.append(getkeySqlWhere(keys));
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			ps = c.prepareStatement(sql.toString());
			//填充ps;
			DSConfig dc = getDsconfig(maps[0]);
			for (int j = 0; j < keys.length; j++) {
				Method md = getGetMethod(o, keys[j].getName());
				Object value = md.invoke(o, new Object[0]);
				setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				ret = true;
			}
		}
		catch (Exception e) {
			throw new SQLException("load():" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
		return ret;
	}

	/**
	 * Each call returns a new Restrictions instance.
	 */
	public Restrictions getRestrictions() throws SQLException {
		return new Restrictions();
	}

	/**
	 * Asks the first map's database for its own current time using the SQL from
	 * SqlBuilder.getSysdateSql, so the value is the server's clock, not the JVM's; null when no
	 * row comes back.
	 */
	public Timestamp getSystime(Object o) throws SQLException {
		Timestamp ret = null;
		Connection c = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			st = c.createStatement();
			SqlBuilder sb = new SqlBuilder();
			String sql = sb.getSysdateSql(maps[0]);
			rs = st.executeQuery(sql);
			if (rs.next()) {
				ret = rs.getTimestamp(1);
			}
		}
		catch (Exception e) {
			throw new SQLException("getSystime():" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (st != null) {
				try { st.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
		return ret;
	}

	public String getOraSeqNext(String seq, Object o) throws SQLException {
		String ret = "";
		Connection c = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			st = c.createStatement();
			// The seq text becomes part of the select list from Oracle's dual table, so the caller
			// passes the whole expression to read, and the result is its first column as text, or
			// "" with no row.
			String sql = "select " + seq + " from dual";
			rs = st.executeQuery(sql);
			if (rs.next()) {
				ret = rs.getString(1);
			}
		}
		catch (Exception e) {
			throw new SQLException("getOraSeqNext():" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (st != null) {
				try { st.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
		return ret;
	}

	/**
	 * Counts with the SQL and parameters the UniteQuery prepared, taking the charset from the
	 * configuration of uq's data source, whereas query() takes it from uq.getCharset().
	 */
	public int getRowCount(UniteQuery uq) throws SQLException {
		int ret = 0;
		Connection c = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			String sql = uq.getCountSql();
			c = ConnectionFactory.getInstance().getConnection(uq.getDsname());
			st = c.prepareStatement(sql);
			setParas(st, 1, uq.getParas(), ConfigReader.getInstance().getDSConfig(uq.getDsname()).getCharSet());
			rs = st.executeQuery();
			if (rs.next()) {
				ret = rs.getInt(1);
			}
		}
		catch (Exception e) {
			throw new SQLException("getRowCount(uq):" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (st != null) {
				try { st.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
		return ret;
	}

	/**
	 * Builds "select count(*) from TABLE" plus the restriction WHERE text for the first map,
	 * binding the builder's collected values from 1.
	 */
	public int getRowCount(Object o, Restrictions r) throws SQLException {
		int ret = 0;
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			StringBuffer sql = new StringBuffer("select count(*) from ");
			sql.append(maps[0].getTable());
			//得到where部分的sql风格语句
			//分析restrictions对象
			SqlBuilder sb = new SqlBuilder();
			String where = sb.getSqlWhere(r, maps[0]);
			// An empty where text adds no clause, so the count covers the whole table.
			if (where.length() > 0) {
				sql.append(" where ");
				sql.append(where);
			}
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			ps = c.prepareStatement(sql.toString());
			setParas(ps, 1, sb.getParas(), getDsconfig(maps[0]).getCharSet());
			rs = ps.executeQuery();
			if (rs.next()) {
				ret = rs.getInt(1);
			}
		}
		catch (Exception e) {
			throw new SQLException("load():" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
		return ret;
	}

	public int getRowCount(String from, String where) throws SQLException {
		//未实现，始终返回0
		return 0;
	}

	/**
	 * Resolves the map's data source configuration, which supplies the db type and charset used
	 * when statements are built and bound.
	 */
	private DSConfig getDsconfig(JOMap m) throws ConfigException {
		DSConfig ret = null;
		try {
			ConfigReader cf = ConfigReader.getInstance();
			ret = cf.getDSConfig(m.getDsname());
		}
		catch (Exception e) {
			throw new ConfigException("getDsconfig():" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Inserts only the attributes whose getter returns non-null, keys and PBlobs included, so
	 * omitted columns get whatever the table defines. For the "oracle" db type each PBlob is first
	 * written as empty_blob() and filled afterwards; other db types bind every column, PBlob
	 * included, as a plain parameter.
	 */
	private void doInsert(Object o, JOMap m, Connection c) throws SQLException {
		try {
			DSConfig dc = getDsconfig(m);
			StringBuffer sql = new StringBuffer("insert into ");
			sql.append(m.getTable());
			sql.append(" (");
			ArrayList l = new ArrayList();
			// attrs keeps the mapping's attribute order, which fixes both the column list and the
			// placeholder order below.
			JOAttribute[] attrs = getNotNullAllField(o, m, l);
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				sql.append(attrs[i].getField());
			}
			//下面不同的数据库需要使用不同的处理
			sql.append(") values (");
			// The db type must equal the lowercase text "oracle" for the blob handling to apply.
			if (dc.getDbtype().equals("oracle")) {
				for (int i = 0; i < attrs.length; i++) {
					if (i > 0) { sql.append(','); }
					if (attrs[i].getDtclass().equals("org.sg.orm.PBlob")) {
						sql.append("empty_blob()");
					}
					else {
						sql.append("?");
					}
				}
				sql.append(')');
				PreparedStatement ps = c.prepareStatement(sql.toString());
				int add = 1; //用于调整blob对象类型会造成索引号的变化问题
				for (int i = 0; i < attrs.length; i++) {
					Method md = getGetMethod(o, attrs[i].getName());
					Object value = md.invoke(o, new Object[0]);
					if (!attrs[i].getDtclass().equals("org.sg.orm.PBlob")) {
						// Example: for attrs A, B (PBlob), C the SQL ends in values
						// (?,empty_blob(),?); A binds at 0+1=1, B lowers add to 0, and C binds at
						// 2+0=2, which is its placeholder.
						setPreparedStatement(ps, i + add, attrs[i].getDtclass(), value, dc.getCharSet());
					}
					else {
						add--; //所以我这必须是减1
					}
				}
				// The row has to exist before its blob locator can be selected, so the insert runs
				// and its statement is closed before the blob loop reuses ps.
				ps.executeUpdate();
				ps.close();
				//接下来处理BLOB对象
				for (int i = 0; i < attrs.length; i++) {
					if (attrs[i].getDtclass().equals("org.sg.orm.PBlob")) {
						sql = new StringBuffer("select  ");
						sql.append(attrs[i].getField());
						sql.append(" from ");
						sql.append(m.getTable());
						JOAttribute[] keys = m.getKeys();
						sql.append(getkeySqlWhere(keys));
						// for update locks the row and returns a writable locator; the key values
						// bound next must be the ones just inserted for the select to find the
						// row.
						sql.append(" for update");
						ps = c.prepareStatement(sql.toString());
						for (int j = 0; j < keys.length; j++) {
							Method md = getGetMethod(o, keys[j].getName());
							Object value = md.invoke(o, new Object[0]);
							setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
						}
						//////////////////////oracle 处理二进制文件/////////////////////////////////////////////
						ResultSet rs = ps.executeQuery();
						if (rs.next()) {
							// The driver's Blob is cast to oracle.sql.BLOB to obtain its binary
							// output stream; the PBlob bytes are written through it and closing
							// the stream completes the write.
							BLOB blob = (BLOB) rs.getBlob(1);
							BufferedOutputStream out = new BufferedOutputStream(blob.getBinaryOutputStream());
							// The getter is called again here; it returned non-null for this
							// attribute when attrs was built.
							PBlob value = (PBlob) getGetMethod(o, attrs[i].getName()).invoke(o, new Object[0]);
							out.write(value.getBytes());
							out.close();
						}
						rs.close();
						ps.close();
					}
				}
				// Returning here keeps the generic path below from inserting the row a second
				// time.
				return;
			}
			//下面是auto driver
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				sql.append("?");
			}
			sql.append(')');
			PreparedStatement ps = c.prepareStatement(sql.toString());
			for (int i = 0; i < attrs.length; i++) {
				Method md = getGetMethod(o, attrs[i].getName());
				Object value = md.invoke(o, new Object[0]);
				setPreparedStatement(ps, i + 1, attrs[i].getDtclass(), value, dc.getCharSet());
			}
			ps.executeUpdate();
			ps.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("doInsert():" + e.getMessage());
		}
	}

	/**
	 * Inserts the object into every mapped table, each on its own data source's connection;
	 * without a shared transaction a failure on any map calls rollback on the PTransaction that
	 * served all of them.
	 */
	public void insert(Object o) throws SQLException {
		//o是一个新的要插入的对象
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doInsert(o, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doInsert(o, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("insert():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("insert():" + e.getMessage());
		}
	}

	/**
	 * Collects the public methods, inherited ones included, whose name is longer than three
	 * characters and starts with "set", so a method called just "set" is left out and the
	 * parameter count is not checked. Returns an empty array when nothing matches.
	 */
	private Method[] getSetMethods(Object o) {
		Method[] ret = new Method[0];
		Class oc = o.getClass();
		Method[] ms = oc.getMethods();
		ArrayList v = new ArrayList();
		try {
			for (int i = 0; i < ms.length; i++) {
				String name = ms[i].getName();
				if (name.length() > 3) {
					if (name.substring(0, 3).equals("set")) {
						v.add(ms[i]);
					}
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
		if (v.size() > 0) {
			ret = new Method[v.size()];
			for (int i = 0; i < v.size(); i++) {
				ret[i] = (Method) v.get(i);
			}
			return ret;
		}
		return ret;
	}

	/**
	 * Fills the bean from flat XML text by setter name: setUserName looks for the first
	 * <username>...</username> pair, because the tag is the setter name after "set" in lower case.
	 * The text between the tags is passed to setValue as found, with no parsing of attributes,
	 * nesting or entities.
	 */
	public void parseXmlToBean(Object o, String xml) {
		try {
			Method[] attrs = getSetMethods(o);
			for (int i = 0; i < attrs.length; i++) {
				String tagname = attrs[i].getName().substring(3).toLowerCase();
				String tag = "<" + tagname + ">";
				// s points just past the opening tag; the e > s test requires a closing tag after
				// it with some content, so an empty element such as <name></name> gives e == s and
				// leaves the property untouched.
				int s = xml.indexOf(tag) + tag.length();
				int e = xml.indexOf("</" + tagname + ">");
				if (e > s) {
					String value = xml.substring(s, e);
					// The catch sits outside the loop, so a failing conversion stops the loop: the
					// exception is printed and the remaining setters are not called.
					setValue(o, attrs[i], value);
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Updates every row matching the restrictions with the object's non-null, non-key, non-PBlob
	 * attributes.
	 */
	private void doUpdateNoBlob(Object o, JOMap m, Restrictions r, Connection c) throws SQLException {
		PreparedStatement ps = null;
		try {
			ConfigReader cf = ConfigReader.getInstance();
			DSConfig dc = cf.getDSConfig(m.getDsname());
			StringBuffer sql = new StringBuffer("update ");
			sql.append(m.getTable());
			sql.append(" set ");
			ArrayList l = new ArrayList();
			JOAttribute[] attrs = getNotNBField(o, m, l);
			//下面的一些工作,可以对所有的driver都生效
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				sql.append(attrs[i].getField());
				sql.append("=?");
			}
			//现在得到where部分的sql风格语句
			//分析restrictions对象
			SqlBuilder sb = new SqlBuilder();
			String where = sb.getSqlWhere(r, m);
			if ((where != null) && (where.length() > 0)) {
				sql.append(" where ");
				sql.append(where);
			}
			ps = c.prepareStatement(sql.toString());
			for (int i = 0; i < attrs.length; i++) {
				// The values collected in l by getNotNBField are bound here instead of calling the
				// getters again; l lines up index by index with attrs.
				setPreparedStatement(ps, i + 1, attrs[i].getDtclass(), l.get(i), dc.getCharSet());
			}
			// Condition values follow the SET values, so numbering continues at attrs.length + 1;
			// with two SET columns the first condition value binds at 3.
			setParas(ps, attrs.length + 1, sb.getParas(), dc.getCharSet());
			ps.executeUpdate();
			// ps is closed here and again in finally; JDBC allows close on a statement that is
			// already closed.
			ps.close();
		}
		catch (Exception e) {
			throw new SQLException("doUpdateNoBlob():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Applies the same restrictions to every mapped table through doUpdateNoBlob, so this path
	 * does not write PBlob attributes.
	 */
	public void update(Object o, Restrictions r) throws SQLException {
		//o是要更新的对象
		//r是更新restrictions
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("update():can't find maping!");
			}

			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doUpdateNoBlob(o, maps[i], r, conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doUpdateNoBlob(o, maps[i], r, conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("update(o,r):" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("update(o,r):" + e.getMessage());
		}
	}

	/**
	 * Returns one new object per matching row of the first map, built with the class's public
	 * no-argument constructor. Column i+1 is read into attribute i, so the select list from
	 * getLoadSql has to follow getAttributes order.
	 */
	public List load(Object o, Restrictions r) throws SQLException {
		ArrayList ret = null;
		//o是供返回类型使用--至少我现在这样使用，在别地方会产生混乱的。
		//r是查询条件
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			JOAttribute[] attrs = maps[0].getAttributes();

			SqlBuilder sb = new SqlBuilder();
			String sql = sb.getLoadSql(o, r, maps[0]);

			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			ps = c.prepareStatement(sql);
			DSConfig dc = getDsconfig(maps[0]);
			setParas(ps, 1, sb.getParas(), dc.getCharSet());
			rs = ps.executeQuery();
			Class oc = o.getClass();
			while (rs.next()) {
				// The list is created on the first row, so a query that matches nothing returns
				// null, not an empty list.
				if (ret == null) { ret = new ArrayList(); }
				Object item = oc.getConstructor().newInstance();
				for (int i = 0; i < attrs.length; i++) {
					setValueFromRs(rs, item, attrs[i], i + 1, dc.getCharSet());
				}
				ret.add(item);
			}
			return ret;
		}
		catch (Exception e) {
			throw new SQLException("load(a,r):" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * 按关键字把指定映射中的数据读入DataBean
	*/
	public void load(DataBean b, int mapIndex) throws SQLException {
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ConfigReader cr = ConfigReader.getInstance();
			JObject jo = cr.getJObject(b.getObjName());
			JOMap[] maps = jo.getMaps();
			// mapIndex + 1 > maps.length rejects an index past the end: with two maps, mapIndex 2
			// gives 3 > 2 and is refused.
			if ((maps == null) || (maps.length == 0) || (mapIndex + 1 > maps.length)) {
				throw new SQLException("delete():can't find maping!");
			}
			JOMap m = maps[mapIndex];
			StringBuffer sql = new StringBuffer("select ");
			JOAttribute[] attrs = m.getAttributes();
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				sql.append(attrs[i].getField());
			}
			sql.append(" from ");
			sql.append(m.getTable());
			//然后填充key where部分....按where在key前的情况----还好
			JOAttribute[] keys = m.getKeys();
			sql.append(getkeySqlWhere(keys));
			c = ConnectionFactory.getInstance().getConnection(m.getDsname());
			ps = c.prepareStatement(sql.toString());
			//填充ps;
			DSConfig dc = getDsconfig(m);
			for (int j = 0; j < keys.length; j++) {
				// Key values come from the bean's own get by attribute name, not from a reflected
				// getter as in the other loaders.
				Object value = b.get(keys[j].getName()); //直接取XxxBean里的实际对象get()
				setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
			}
			rs = ps.executeQuery();
			// Only the first matching row is read; with no match the bean keeps the values it had.
			if (rs.next()) {
				for (int i = 0; i < attrs.length; i++) {
					if (attrs[i].getDtclass().equals("java.lang.String")) {
						String value = getStrFromRs(rs, i + 1, dc.getCharSet());
						if (value == null) { value = ""; }
						b.set(attrs[i].getName(), value);
					}
					else {
						// Non-string columns are stored as the driver's object, with no conversion
						// to the attribute's dtclass such as setValueFromRs performs.
						b.set(attrs[i].getName(), rs.getObject(i + 1));
					}
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("load(DataBean b, int mapIndex):" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Reloads the object's properties from the first map's row that matches its current key
	 * values.
	 */
	public void load(Object o) throws SQLException {
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			//首先构造select语句
			StringBuffer sql = new StringBuffer("select ");
			JOAttribute[] attrs = maps[0].getAttributes();
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				sql.append(attrs[i].getField());
			}
			sql.append(" from ");
			sql.append(maps[0].getTable());
			//然后填充key where部分....按where在key前的情况
			JOAttribute[] keys = maps[0].getKeys();
			sql.append(getkeySqlWhere(keys));
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			ps = c.prepareStatement(sql.toString());
			//填充ps;
			DSConfig dc = getDsconfig(maps[0]);
			for (int j = 0; j < keys.length; j++) {
				Method md = getGetMethod(o, keys[j].getName());
				Object value = md.invoke(o, new Object[0]);
				setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
			}
			//生成resultSet
			rs = ps.executeQuery();
			// With no matching row the object is left as it was; otherwise every attribute, keys
			// included, is overwritten from the row.
			if (rs.next()) {
				for (int i = 0; i < attrs.length; i++) {
					setValueFromRs(rs, o, attrs[i], i + 1, dc.getCharSet());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("load(a):" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
	}

	//////////////下面的方法与上面是对应的，是为支持字段查询方面的-----------
	public List loadFields(Object o, String[] attrs, Restrictions r) throws SQLException {
		// Like load(Object, Restrictions) but reads only the named attributes: column i+1 of the
		// SQL from getLoadSql(o, attrs, r, map) goes to attrs[i], and other properties keep what
		// the no-argument constructor gave them. Returns null when no row matches.
		ArrayList ret = null;
		//o是供返回类型使用--至少我现在这样使用，在别地方会产生混乱的。
		//r是查询条件
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			SqlBuilder sb = new SqlBuilder();
			String sql = sb.getLoadSql(o, attrs, r, maps[0]);
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			ps = c.prepareStatement(sql);
			DSConfig dc = getDsconfig(maps[0]);
			setParas(ps, 1, sb.getParas(), dc.getCharSet());
			rs = ps.executeQuery();
			Class oc = o.getClass();
			while (rs.next()) {
				if (ret == null) { ret = new ArrayList(); }
				Object item = oc.getConstructor().newInstance();
				for (int i = 0; i < attrs.length; i++) {
					// findAttribute runs again for each row and column, turning the attribute name
					// into the JOAttribute that decides type and setter.
					JOAttribute ja = maps[0].findAttribute(attrs[i]);
					setValueFromRs(rs, item, ja, i + 1, dc.getCharSet());
				}
				ret.add(item);
			}
			return ret;
		}
		catch (Exception e) {
			throw new SQLException("loadFields():" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Builds a select of the named attributes' columns in attrs order over the first map's table,
	 * binds the object's key values, and copies only those columns back from the first matching
	 * row.
	 */
	public void loadFields(Object o, String[] attrs) throws SQLException {
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("delete():can't find maping!");
			}
			//首先构造select语句
			StringBuffer sql = new StringBuffer("select ");
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				JOAttribute attribute = maps[0].findAttribute(attrs[i]);
				sql.append(attribute.getField());
			}
			sql.append(" from ");
			sql.append(maps[0].getTable());
			//然后填充key where部分....按where在key前的情况
			JOAttribute[] keys = maps[0].getKeys();
			sql.append(getkeySqlWhere(keys));
			c = ConnectionFactory.getInstance().getConnection(maps[0].getDsname());
			ps = c.prepareStatement(sql.toString());
			//填充ps;
			DSConfig dc = getDsconfig(maps[0]);
			for (int j = 0; j < keys.length; j++) {
				Method md = getGetMethod(o, keys[j].getName());
				Object value = md.invoke(o, new Object[0]);
				setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
			}
			//生成resultSet
			rs = ps.executeQuery();
			if (rs.next()) { //只填充指定字段的数据
				for (int i = 0; i < attrs.length; i++) {
					JOAttribute attribute = maps[0].findAttribute(attrs[i]);
					setValueFromRs(rs, o, attribute, i + 1, dc.getCharSet());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("loadFields():" + e.getMessage());
		}
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Runs parameterised SQL on the named data source and copies the rows into a DBResult of rows
	 * by columns. Columns the driver reports as java.lang.String are decoded with the data source
	 * charset; others are stored as getObject returns them. Returns null when the query yields no
	 * rows.
	 */
	public DBResult select(String sql, String ds, String[] paras) throws SQLException {
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DBResult dbr = null;
		try {
			ConfigReader cf = ConfigReader.getInstance();
			DSConfig dc = cf.getDSConfig(ds);
			c = ConnectionFactory.getInstance().getConnection(ds);
			ps = c.prepareStatement(sql);
			setParas(ps, 1, Arrays.asList(paras), dc.getCharSet());
			rs = ps.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int cols = rsmd.getColumnCount();
			// Rows are buffered first because DBResult needs the row count when it is created, and
			// the ResultSet gives no count up front.
			ArrayList v = new ArrayList();
			while (rs.next()) {
				Object[] rowdata = new Object[cols];
				for (int i = 0; i < cols; i++) {
					String classname = rsmd.getColumnClassName(i + 1);
					if ("java.lang.String".equals(classname)) {
						rowdata[i] = getStrFromRs(rs, i + 1, dc.getCharSet());
					}
					else {
						rowdata[i] = rs.getObject(i + 1);
					}
				}
				v.add(rowdata);
			}
			int rows = v.size();
			if (rows > 0) {
				dbr = new DBResult(rows, cols);
				for (int i = 0; i < rows; i++) {
					Object rowdata[] = (Object[]) v.get(i);
					for (int j = 0; j < cols; j++) {
						dbr.setData(i, j, rowdata[j]);
					}
				}
			}
			return dbr;
		}
		catch (Exception e) { throw new SQLException("select():" + e.getMessage()); }
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Copies rows the same way as select, but the SQL, parameters, column count, column types and
	 * charset all come from the UniteQuery, which is expected to describe the result's columns.
	 */
	public DBResult query(UniteQuery uq) throws SQLException {
		Connection c = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		DBResult dbr = null;
		try {
			String sql = uq.getQuerySql();
			c = ConnectionFactory.getInstance().getConnection(uq.getDsname());
			st = c.prepareStatement(sql);
			setParas(st, 1, uq.getParas(), uq.getCharset());
			rs = st.executeQuery();
			int cols = uq.getCols();
			ArrayList v = new ArrayList();
			while (rs.next()) {
				Object[] rowdata = new Object[cols];
				for (int i = 0; i < cols; i++) {
					// uq.getDtClass takes the 0-based column number while the ResultSet reads use
					// i + 1.
					if ("java.lang.String".equals(uq.getDtClass(i))) {
						rowdata[i] = getStrFromRs(rs, i + 1, uq.getCharset());
					}
					else {
						rowdata[i] = rs.getObject(i + 1);
					}
				}
				v.add(rowdata);
			}
			int rows = v.size();
			if (rows > 0) {
				dbr = new DBResult(rows, cols);
				for (int i = 0; i < rows; i++) {
					Object rowdata[] = (Object[]) v.get(i);
					for (int j = 0; j < cols; j++) {
						dbr.setData(i, j, rowdata[j]);
					}
				}
			}
			return dbr;
		}
		catch (Exception e) { throw new SQLException("query():" + e.getMessage()); }
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (st != null) {
				try { st.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Updates the row named by the object's key values, setting each non-key attribute whose
	 * getter returns non-null, PBlob included; with none, no statement is issued.
	 */
	private void doUpdate(Object o, JOMap m, Connection c) throws SQLException {
		PreparedStatement ps = null;
		try {
			DSConfig dc = getDsconfig(m);
			StringBuffer sql = new StringBuffer("update ");
			sql.append(m.getTable());
			sql.append(" set ");
			ArrayList l = new ArrayList();
			JOAttribute[] attrs = getNotNullField(o, m, l);
			// With no non-null fields the "set" clause would be empty, so no statement is issued.
			if (attrs.length == 0) { return; }
			// On Oracle a PBlob column is reset to empty_blob() in the update and gets no
			// placeholder, which is why add lowers the numbering below.
			if (dc.getDbtype().equals("oracle")) {
				//下面的一些工作,对非对象字段一样
				for (int i = 0; i < attrs.length; i++) {
					if (i > 0) { sql.append(','); }
					sql.append(attrs[i].getField());
					sql.append("=");
					if (attrs[i].getDtclass().equals("org.sg.orm.PBlob")) {
						sql.append("empty_blob()");
					}
					else {
						sql.append('?');
					}
				}
				//处理关键字
				JOAttribute[] keys = m.getKeys();
				sql.append(getkeySqlWhere(keys));
				ps = c.prepareStatement(sql.toString());
				int add = 1; //用于调整blob对象类型会造成索引号的变化问题
				for (int i = 0; i < attrs.length; i++) {
					Method md = getGetMethod(o, attrs[i].getName());
					Object value = md.invoke(o, new Object[0]);
					if (!attrs[i].getDtclass().equals("org.sg.orm.PBlob")) {
						setPreparedStatement(ps, i + add, attrs[i].getDtclass(), value, dc.getCharSet());
					}
					else {
						add--; //所以我这必须是减1
					}
				}
				for (int j = 0; j < keys.length; j++) {
					Method md = getGetMethod(o, keys[j].getName());
					Object value = md.invoke(o, new Object[0]);
					// Keys follow the SET values; with attrs A, B (PBlob), C the placeholders are
					// 1 and 2, add has dropped to 0, and the first key binds at 0 + 3 + 0 = 3.
					setPreparedStatement(ps, j + attrs.length + add, keys[j].getDtclass(), value, dc.getCharSet());
				}
				ps.executeUpdate();
				ps.close();
				//接下来处理BLOB对象
				for (int i = 0; i < attrs.length; i++) {
					if (attrs[i].getDtclass().equals("org.sg.orm.PBlob")) {
						sql = new StringBuffer("select  ");
						sql.append(attrs[i].getField());
						sql.append(" from ");
						sql.append(m.getTable());
						sql.append(getkeySqlWhere(keys));
						sql.append(" for update");
						ps = c.prepareStatement(sql.toString());
						for (int j = 0; j < keys.length; j++) {
							Method md = getGetMethod(o, keys[j].getName());
							Object value = md.invoke(o, new Object[0]);
							setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
						}
						ResultSet rs = ps.executeQuery();
						if (rs.next()) {
							BLOB blob = (BLOB) rs.getBlob(1);
							BufferedOutputStream out = new BufferedOutputStream(blob.getBinaryOutputStream());
							PBlob value = (PBlob) getGetMethod(o, attrs[i].getName()).invoke(o, new Object[0]);
							out.write(value.getBytes());
							out.close();
						}
						rs.close();
						ps.close();
					}
				}
				return;
			}
			//下面是auto driver
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				sql.append(attrs[i].getField());
				sql.append("=?");
			}
			//处理关键字
			JOAttribute[] keys = m.getKeys();
			sql.append(getkeySqlWhere(keys));
			ps = c.prepareStatement(sql.toString());
			for (int i = 0; i < attrs.length; i++) {
				Method md = getGetMethod(o, attrs[i].getName());
				Object value = md.invoke(o, new Object[0]);
				setPreparedStatement(ps, i + 1, attrs[i].getDtclass(), value, dc.getCharSet());
			}
			for (int j = 0; j < keys.length; j++) {
				Method md = getGetMethod(o, keys[j].getName());
				Object value = md.invoke(o, new Object[0]);
				// Keys start right after the attrs.length SET placeholders; with two SET columns
				// the first key binds at 3.
				setPreparedStatement(ps, j + attrs.length + 1, keys[j].getDtclass(), value, dc.getCharSet());
			}
			ps.executeUpdate();
			ps.close();
		}
		catch (Exception e) {
			throw new SQLException("doUpdate():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Updates by key in every mapped table through doUpdate, so non-null PBlob attributes are
	 * written too, unlike updateNoBlob.
	 */
	public void update(Object o) throws SQLException {
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("update():can't find maping!");
			}
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doUpdate(o, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doUpdate(o, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("update():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("update():" + e.getMessage());
		}
	}

	/**
	 * Replaces one blob column, found by attribute name, with the contents of the file at
	 * uf.getPath(), for the row named by the object's key values.
	 */
	private void doUpdateBlobField(Object o, String field, UpFile uf, JOMap m, Connection c) throws SQLException {
		PreparedStatement ps = null;
		FileInputStream fi = null;
		try {
			DSConfig dc = getDsconfig(m);
			StringBuffer sql = new StringBuffer("update ");
			sql.append(m.getTable());
			sql.append(" set ");
			JOAttribute ja = m.findAttribute(field);
			sql.append(ja.getField());
			// Oracle needs two steps: reset the column to empty_blob(), then select it for update
			// and let FileHandle stream the file into the locator.
			if (dc.getDbtype().equals("oracle")) {
				sql.append("=empty_blob()");
				//处理关键字
				JOAttribute[] keys = m.getKeys();
				sql.append(getkeySqlWhere(keys));
				ps = c.prepareStatement(sql.toString());
				for (int j = 0; j < keys.length; j++) {
					Method md = getGetMethod(o, keys[j].getName());
					Object value = md.invoke(o, new Object[0]);
					setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
				}
				ps.executeUpdate();
				ps.close();
				//处理BLOB数据
				sql = new StringBuffer("select  ");
				sql.append(ja.getField());
				sql.append(" from ");
				sql.append(m.getTable());
				sql.append(getkeySqlWhere(keys));
				sql.append(" for update");
				ps = c.prepareStatement(sql.toString());
				for (int j = 0; j < keys.length; j++) {
					Method md = getGetMethod(o, keys[j].getName());
					Object value = md.invoke(o, new Object[0]);
					setPreparedStatement(ps, j + 1, keys[j].getDtclass(), value, dc.getCharSet());
				}
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					BLOB blob = (BLOB) rs.getBlob(1);
					BufferedOutputStream out = new BufferedOutputStream(blob.getBinaryOutputStream());
					FileHandle fh = new FileHandle();
					fh.setFileName(uf.getPath());
					fh.writeToStream(out);

					out.close();
				}
				rs.close();
				ps.close();
				return;
			}
			//autodriver
			sql.append("=?");
			//处理关键字
			JOAttribute[] keys = m.getKeys();
			sql.append(getkeySqlWhere(keys));
			ps = c.prepareStatement(sql.toString());
			//第一个参数是文件流
			File f = new File(uf.getPath());
			fi = new FileInputStream(f);
			// The file is bound as a binary stream at parameter 1 with its length cast to int; a
			// file that cannot be opened fails before the statement runs.
			ps.setBinaryStream(1, fi, (int) f.length());
			for (int j = 0; j < keys.length; j++) {
				Method md = getGetMethod(o, keys[j].getName());
				Object value = md.invoke(o, new Object[0]);
				// Keys bind from 2 because the file stream takes parameter 1.
				setPreparedStatement(ps, j + 2, keys[j].getDtclass(), value, dc.getCharSet());
			}
			ps.executeUpdate();
		}
		catch (Exception e) {
			throw new SQLException("doUpdateBlobField():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			// finally also runs after the Oracle return, so ps and fi are released on both paths.
			FileHandle.closeQuietly(fi);
		}
	}

	/**
	 * Writes the file into the named blob attribute of every mapped table, with the usual shared
	 * or per-call transaction.
	 */
	public void updateBlobField(Object o, String attr, UpFile uf) throws SQLException {
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("update():can't find maping!");
			}
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doUpdateBlobField(o, attr, uf, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doUpdateBlobField(o, attr, uf, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("updateBlobField():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("updateBlobField():" + e.getMessage());
		}
	}

	/**
	 * Returns the non-key attributes whose getter result is non-null, in mapping order, and
	 * appends those values to lv in the same order, so lv.get(i) belongs to the returned attribute
	 * i. Reflection failures surface as RuntimeException, which the callers' catch blocks turn
	 * into SQLException.
	 */
	private JOAttribute[] getNotNullField(Object o, JOMap m, ArrayList lv) throws RuntimeException {
		JOAttribute[] ret = null;
		try {
			ArrayList lm = new ArrayList();
			JOAttribute[] attrs = m.getAttributes();
			for (int i = 0; i < attrs.length; i++) {
				// Keys are left out because they belong in the WHERE clause, not the SET list.
				if (!attrs[i].isIskey()) { //只提取非关键字
					Method md = getGetMethod(o, attrs[i].getName());
					Object value = md.invoke(o, new Object[0]);
					if (value != null) {
						lm.add(attrs[i]);
						lv.add(value);
					}
				}
			}
			ret = new JOAttribute[lm.size()];
			for (int i = 0; i < lm.size(); i++) {
				ret[i] = (JOAttribute) lm.get(i);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("getNotNullField():" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Same as getNotNullField but also leaves out PBlob attributes, for update paths that bind
	 * every value as a plain parameter.
	 */
	private JOAttribute[] getNotNBField(Object o, JOMap m, ArrayList lv) throws RuntimeException {
		JOAttribute[] ret = null;
		try {
			ArrayList lm = new ArrayList();
			JOAttribute[] attrs = m.getAttributes();
			for (int i = 0; i < attrs.length; i++) {
				//不是关键字，也不是blob
				if ((!attrs[i].isIskey()) && (!attrs[i].getDtclass().equals("org.sg.orm.PBlob"))) {
					Method md = getGetMethod(o, attrs[i].getName());
					Object value = md.invoke(o, new Object[0]);
					if (value != null) {
						lm.add(attrs[i]);
						lv.add(value);
					}
				}
			}
			ret = new JOAttribute[lm.size()];
			for (int i = 0; i < lm.size(); i++) {
				ret[i] = (JOAttribute) lm.get(i);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("getNotNullField():" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Applies the same filter to the named attributes only, in the order of the attributes array;
	 * a named key or PBlob is dropped without error.
	 */
	private JOAttribute[] getNotNBField(Object o, String[] attributes, JOMap m, ArrayList lv) throws RuntimeException {
		JOAttribute[] ret = null;
		try {
			ArrayList lm = new ArrayList();
			for (int i = 0; i < attributes.length; i++) {
				JOAttribute attribute = m.findAttribute(attributes[i]);

				//只提取非关键字，且不是大对象
				if ((!attribute.isIskey()) && (!attribute.getDtclass().equals("org.sg.orm.PBlob"))) {
					Method md = getGetMethod(o, attribute.getName());
					Object value = md.invoke(o, new Object[0]);
					if (value != null) {
						lm.add(attribute);
						lv.add(value);
					}
				}
			}
			ret = new JOAttribute[lm.size()];
			for (int i = 0; i < lm.size(); i++) {
				ret[i] = (JOAttribute) lm.get(i);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("getNotNullField():" + e.getMessage());
		}
		return ret;
	}

	/**
	 * Keeps keys and PBlobs, because an insert must supply key columns; only null getter results
	 * are dropped.
	 */
	private JOAttribute[] getNotNullAllField(Object o, JOMap m, ArrayList lv) throws RuntimeException {
		JOAttribute[] ret = null;
		try {
			ArrayList lm = new ArrayList();
			JOAttribute[] attrs = m.getAttributes();
			for (int i = 0; i < attrs.length; i++) {
				Method md = getGetMethod(o, attrs[i].getName());
				Object value = md.invoke(o, new Object[0]);
				if (value != null) {
					lm.add(attrs[i]);
					lv.add(value);
				}
			}
			ret = new JOAttribute[lm.size()];
			for (int i = 0; i < lm.size(); i++) {
				ret[i] = (JOAttribute) lm.get(i);
			}
		}
		catch (Exception e) {
			throw new RuntimeException("getNotNullField():" + e.getMessage());
		}
		return ret;
	}

	//////////////////下面是update非二进制数据的一些方法////////////////////////////////////////////////////////////
	/**
	 * Returns the number of rows the key matched, or 0 when no statement was issued.
	 */
	private int doUpdateNoBlob(Object o, JOMap m, Connection c) throws SQLException {
		PreparedStatement ps = null;
		int ret = 0;
		try {
			ConfigReader cf = ConfigReader.getInstance();
			DSConfig dc = cf.getDSConfig(m.getDsname());
			StringBuffer sql = new StringBuffer("update ");
			sql.append(m.getTable());
			sql.append(" set ");
			ArrayList l = new ArrayList();
			JOAttribute[] attrs = getNotNBField(o, m, l);
			// When no attribute qualifies no statement is prepared and 0 is returned, which
			// eximport takes as a row missing from the target and then inserts.
			if ((attrs != null) && (attrs.length > 0)) {
				for (int i = 0; i < attrs.length; i++) {
					if (i > 0) { sql.append(','); }
					sql.append(attrs[i].getField());
					sql.append("=?");
				}
				//处理关键字
				JOAttribute[] keys = m.getKeys();
				sql.append(getkeySqlWhere(keys));
				ps = c.prepareStatement(sql.toString());
				for (int i = 0; i < attrs.length; i++) {
					setPreparedStatement(ps, i + 1, attrs[i].getDtclass(), l.get(i), dc.getCharSet());
				}
				for (int j = 0; j < keys.length; j++) {
					Method md = getGetMethod(o, keys[j].getName());
					Object value = md.invoke(o, new Object[0]);
					setPreparedStatement(ps, j + attrs.length + 1, keys[j].getDtclass(), value, dc.getCharSet());
				}
				ret = ps.executeUpdate();
			}
		}
		catch (Exception e) {
			throw new SQLException("doUpdateNoBlob():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
		return ret;
	}

	/**
	 * Key-based update of the non-null, non-key, non-PBlob attributes in each mapped table; the
	 * row count doUpdateNoBlob returns is not checked here.
	 */
	public void updateNoBlob(Object o) throws SQLException {
		//o是要更新的对象
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("update():can't find maping!");
			}
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doUpdateNoBlob(o, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doUpdateNoBlob(o, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("updateNoBlob():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("updateNoBlob():" + e.getMessage());
		}
	}

	/**
	 * Same statement shape as the key-based overload, limited to the named attributes; with none
	 * left after filtering, nothing runs.
	 */
	private void doUpdateNoBlob(Object o, String[] attributes, JOMap m, Connection c) throws SQLException {
		PreparedStatement ps = null;
		try {
			ConfigReader cf = ConfigReader.getInstance();
			DSConfig dc = cf.getDSConfig(m.getDsname());
			StringBuffer sql = new StringBuffer("update ");
			sql.append(m.getTable());
			sql.append(" set ");
			ArrayList l = new ArrayList();
			JOAttribute[] attrs = getNotNBField(o, attributes, m, l);
			if ((attrs != null) && (attrs.length > 0)) {
				for (int i = 0; i < attrs.length; i++) {
					if (i > 0) { sql.append(','); }
					sql.append(attrs[i].getField());
					sql.append("=?");
				}
				//处理关键字
				JOAttribute[] keys = m.getKeys();
				sql.append(getkeySqlWhere(keys));
				ps = c.prepareStatement(sql.toString());
				for (int i = 0; i < attrs.length; i++) {
					setPreparedStatement(ps, i + 1, attrs[i].getDtclass(), l.get(i), dc.getCharSet());
				}
				for (int j = 0; j < keys.length; j++) {
					Method md = getGetMethod(o, keys[j].getName());
					Object value = md.invoke(o, new Object[0]);
					setPreparedStatement(ps, j + attrs.length + 1, keys[j].getDtclass(), value, dc.getCharSet());
				}
				ps.executeUpdate();
			}
		}
		catch (Exception e) {
			throw new SQLException("doUpdateNoBlob():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Updates only the named attributes by key in every mapped table, with the usual shared or
	 * per-call transaction.
	 */
	public void updateNoBlob(Object o, String[] attrs) throws SQLException {
		//o是要更新的对象
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) {
				throw new SQLException("update():can't find maping!");
			}
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doUpdateNoBlob(o, attrs, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doUpdateNoBlob(o, attrs, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("updateNoBlob():" + e.getMessage());
				}
			}
		}
		catch (Exception e) {
			throw new SQLException("updateNoBlob():" + e.getMessage());
		}
	}

	///////对单一属性按关键字进行更改处理，值为null时也更改/////////////////////////////////////////
	private void doUpdateNotBlobField(Object o, String attr, JOMap m, Connection c) throws SQLException {
		PreparedStatement ps = null;
		try {
			StringBuffer sql = new StringBuffer("update ");
			sql.append(m.getTable());
			sql.append(" set ");
			JOAttribute ja = m.findAttribute(attr);
			// When findAttribute returns null nothing is executed and no error is raised.
			if (ja != null) {
				sql.append(ja.getField());
				sql.append("=?");
				//处理关键字
				JOAttribute[] keys = m.getKeys();
				sql.append(getkeySqlWhere(keys));
				ps = c.prepareStatement(sql.toString());
				Method md = getGetMethod(o, ja.getName());
				Object newValue = md.invoke(o, new Object[0]);
				DSConfig dc = getDsconfig(m);
				// The new value binds at 1 through setPreparedStatement, so a null getter result
				// is written as the type's default such as "" or 0; the keys follow from 2.
				setPreparedStatement(ps, 1, ja.getDtclass(), newValue, dc.getCharSet());
				for (int j = 0; j < keys.length; j++) {
					md = getGetMethod(o, keys[j].getName());
					Object value = md.invoke(o, new Object[0]);
					setPreparedStatement(ps, j + 2, keys[j].getDtclass(), value, dc.getCharSet());
				}
				ps.executeUpdate();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("doUpdateNotBlobField():" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Sets one attribute by key in every mapped table, with the usual shared or per-call
	 * transaction.
	 */
	public void updateNotBlobField(Object o, String attr) throws SQLException {
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) { throw new SQLException("update():can't find maping!"); }
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doUpdateNotBlobField(o, attr, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doUpdateNotBlobField(o, attr, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("updateNotBlobField():" + e.getMessage());
				}
			}
		}
		catch (Exception e) { throw new SQLException("updateNotBlobField():" + e.getMessage()); }
	}

	/**通过一个restrictions的方式来修改字段值，可能修改一条或多条。*/
	private void doUpdateNotBlobField(Object o, String attr, Restrictions r, JOMap m, Connection c) throws SQLException {
		PreparedStatement ps = null;
		try {
			StringBuffer sql = new StringBuffer("update ");
			sql.append(m.getTable());
			sql.append(" set ");
			JOAttribute ja = m.findAttribute(attr);
			if (ja != null) {
				sql.append(ja.getField());
				sql.append("=?");
				//得到where部分的sql风格语句
				//分析restrictions对象
				SqlBuilder sb = new SqlBuilder();
				String where = sb.getSqlWhere(r, m);
				// Without a where text every row of the table receives the new value.
				if ((where != null) && (where.length() > 0)) {
					sql.append(" where ");
					sql.append(where);
				}
				ps = c.prepareStatement(sql.toString());
				Method md = getGetMethod(o, ja.getName());
				Object newValue = md.invoke(o, new Object[0]);
				DSConfig dc = getDsconfig(m);
				setPreparedStatement(ps, 1, ja.getDtclass(), newValue, dc.getCharSet());
				// Condition values start at 2, right after the single SET placeholder.
				setParas(ps, 2, sb.getParas(), dc.getCharSet());
				ps.executeUpdate();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("doUpdateNotBlobField(r):" + e.getMessage());
		}
		finally {
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
		}
	}

	/**
	 * Sets one attribute on every row matching the restrictions in each mapped table.
	 */
	public void updateNotBlobField(Object o, String attr, Restrictions r) throws SQLException {
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			if ((maps == null) || (maps.length == 0)) { throw new SQLException("update():can't find maping!"); }
			Connection conn = null;
			if (useTransation) { //优先使用事务对象，在事务对象中有异常处理。
				for (int i = 0; i < maps.length; i++) {
					conn = tran.getConnection(maps[i].getDsname());
					doUpdateNotBlobField(o, attr, r, maps[i], conn);
				}
			}
			else {
				PTransaction pt = new PTransaction();
				try {
					for (int i = 0; i < maps.length; i++) {
						conn = pt.getConnection(maps[i].getDsname());
						doUpdateNotBlobField(o, attr, r, maps[i], conn);
					}
					pt.commit();
				}
				catch (Exception e) {
					pt.rollback();
					throw new SQLException("updateNotBlobField(r):" + e.getMessage());
				}
			}
		}
		catch (Exception e) { throw new SQLException("updateNotBlobField(r):" + e.getMessage()); }
	}

	/////////////////////////////下面是为数据库跨数据库使用进行开发的代码///////////////////////////////////
	public void eximport(Object o, String fromDs, String toDs) throws SQLException {
		// Copies each row of the source map's table into the target map's table, matching maps by
		// data source name. Each row is read into a new instance of the object's class, then
		// written by key: an update of non-PBlob fields, followed by an insert when that update
		// touched no row. It uses two ConnectionFactory connections and never commits or rolls
		// back itself.
		Connection c = null;
		Connection tc = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			JObject jo = getJObject(o);
			JOMap[] maps = jo.getMaps();
			// Source and target must be different maps, so fewer than two maps is refused at once.
			if ((maps == null) || (maps.length < 2)) { throw new SQLException("update():can't find maping!"); }
			JOMap fm = null;
			JOMap tm = null;
			for (int i = 0; i < maps.length; i++) {
				// A map matching both names is taken as the source only, because the else-if skips
				// the target test; equal fromDs and toDs therefore leave tm null and raise the
				// error.
				if (maps[i].getDsname().equals(fromDs)) { fm = maps[i]; }
				else if (maps[i].getDsname().equals(toDs)) { tm = maps[i]; }
			}
			if ((fm == null) || (tm == null)) { throw new SQLException("update():can't find maping!"); }

			JOAttribute[] attrs = fm.getAttributes();
			StringBuffer sql = new StringBuffer("select ");
			for (int i = 0; i < attrs.length; i++) {
				if (i > 0) { sql.append(','); }
				sql.append(attrs[i].getField());
			}
			sql.append(" from ");
			sql.append(fm.getTable());
			c = ConnectionFactory.getInstance().getConnection(fm.getDsname());
			tc = ConnectionFactory.getInstance().getConnection(tm.getDsname());
			ps = c.prepareStatement(sql.toString());
			// The source select has no WHERE clause, so the whole table is copied.
			rs = ps.executeQuery();
			Class oc = o.getClass();
			// The source charset decodes the rows read here; the target's charset is applied
			// inside doUpdateNoBlob and doInsert.
			DSConfig dc = getDsconfig(fm);
			while (rs.next()) {
				Object item = oc.getConstructor().newInstance();
				for (int i = 0; i < attrs.length; i++) {
					setValueFromRs(rs, item, attrs[i], i + 1, dc.getCharSet());
				}
				// A row the target does not hold yet is inserted.
				if (doUpdateNoBlob(item, tm, tc) == 0) { doInsert(item, tm, tc); }
			}
		}
		catch (Exception e) { throw new SQLException("eximport():" + e.getMessage()); }
		finally {
			if (rs != null) {
				try { rs.close(); }
				catch (SQLException e) { }
			}
			if (ps != null) {
				try { ps.close(); }
				catch (SQLException e) { }
			}
			if (c != null) {
				try { c.close(); }
				catch (SQLException e) { }
			}
			if (tc != null) {
				try { tc.close(); }
				catch (SQLException e) { }
			}
		}
	}
}
