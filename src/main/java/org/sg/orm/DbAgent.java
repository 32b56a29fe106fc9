/*
 * Declares the persistence operations a database backend supplies for mapped objects: insert,
 * load, update, delete, row counting, existence checks, and a query that returns a DBResult. The
 * list-returning load overloads and the filtered delete and count take a Restrictions, which
 * getRestrictions supplies. Constants name field types, database kinds and character sets.
 */
package org.sg.orm;

import java.sql.SQLException;
import java.util.List;

public interface DbAgent {
	  /**
	   * Type constants are Java type names as Class.getName gives them, so the primitive int and
	   * double appear as bare names.
	   */
	  public static final String DATA_TYPE_STRING =  "java.lang.String";
	  public static final String DATA_TYPE_INT    =  "int";
	  public static final String DATA_TYPE_DOUBLE =  "double";
	  public static final String DATA_TYPE_TIMESTAMP = "java.sql.Timestamp";
	  /**
	   * Names PBlob, the type that DataBean.getBlob returns.
	   */
	  public static final String DATA_TYPE_BLOB   = "org.sg.orm.PBlob";
	  public final static String DBTYPE_ORACLE = "oracle";
	  public final static String DBTYPE_MYSQL = "mysql";
	  public final static String DBTYPE_SQLSERVER = "sqlserver";
	  public final static String DBTYPE_DB2 = "db2";
	  public final static String CHARSET_ISO88591 = "ISO-8859-1";
	  public final static String CHARSET_GBK = "gbk";
	  public final static String CHARSET_UTF8 = "utf-8";
	  public final static String CHARSET_UNICODE = "unicode";
	  
	
	void insert(Object obj) throws SQLException;
	Restrictions getRestrictions() throws SQLException;
	
	void load(Object obj) throws SQLException;	
	void loadFields(Object obj,String[] fields) throws SQLException;

    List load(Object obj,Restrictions rstr) throws SQLException;
    List loadFields(Object obj,String[] fields,Restrictions rstr) throws SQLException;

	void updateBlobField(Object obj,String fName,UpFile uf) throws SQLException;
	void updateNoBlob(Object obj,String[] fields) throws SQLException;
    void updateNoBlob(Object obj) throws SQLException;
    void updateNotBlobField(Object obj,String fName) throws SQLException;
    void update(Object obj) throws SQLException;
    
    void delete(Object obj) throws SQLException;
    void delete(Object obj,Restrictions rstr) throws SQLException;
    int getRowCount(Object obj,Restrictions rstr) throws SQLException;
	DBResult query(UniteQuery uq) throws SQLException ;
	boolean existInDb(Object obj) throws SQLException;
}
