/*
 * Describes a table by name, data source name (dns) and an ordered column list, and builds a
 * CREATE TABLE statement when the data source's dbtype is mysql. Every other case, including drop,
 * yields an empty string.
 */
package org.sg.orm;

import java.util.ArrayList;

import org.sg.config.ConfigReader;
import org.sg.config.DSConfig;

public class Table {
	private String name,dns;
	/**
	 * Insertion order is the column order in the generated SQL.
	 */
	private ArrayList columns=new ArrayList();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDns() {
		return dns;
	}
	public void setDns(String dns) {
		this.dns = dns;
	}
	public int columnCount(){
		return columns.size();
	}
	public void addColumn(Column col){
		columns.add(col);
	}
	/**
	 * An index at or beyond the size returns null; a negative index passes the check and get then
	 * throws.
	 */
	public Column getColumn(int index){
		Column ret=null;
		if (columns.size()>index) ret=(Column)columns.get(index);
		return ret;
	}
	/**
	 * Types 0 to 3 map to varchar(50) or varchar(len), and any other type writes only the name.
	 * Example: a of type 0 and b of type 1 with len 20 give "create table t(a  varchar(50),b
	 * varchar(20))". Exceptions are swallowed, returning partial or empty text.
	 */
	protected String getCreateSql(){
		StringBuffer ret=new StringBuffer();
		try {
			ConfigReader cf=ConfigReader.getInstance();
			DSConfig dc=cf.getDSConfig(dns);
			if (dc.getDbtype().equals("oracle")){
			}else if (dc.getDbtype().equals("mysql")){
				ret.append("create table ");
				ret.append(name);
				ret.append("(");
				for (int i=0;i<columns.size();i++){
					Column c=(Column)columns.get(i);
					ret.append(c.getName());
					ret.append(" ");
					if (c.getType()==0){
						ret.append(" varchar(50)");
					}else if (c.getType()==1){
						ret.append(" varchar(");
						ret.append(c.getLen());
						ret.append(")");
					}else if (c.getType()==2){
						ret.append(" varchar(");
						ret.append(c.getLen());
						ret.append(")");
					}else if (c.getType()==3){
						ret.append(" varchar(");
						ret.append(c.getLen());
						ret.append(")");					
					}
					// A comma goes after every column but the last.
					if (i<columns.size()-1){
						ret.append(",");
					}
				}
				ret.append(")");
			}else if (dc.getDbtype().equals("sqlserver")){
			}
		} catch (Exception e) {}
		return ret.toString();
	}
	protected String getDropSql(){
		StringBuffer ret=new StringBuffer();
		return ret.toString();
	}
}
