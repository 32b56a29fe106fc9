/*
 * Builds SQL text for a mapped object from a JOMap. The select list comes from its attributes, the
 * where clause from a Restrictions condition chain, and order by from property names mapped to
 * columns, and a paging wrapper is chosen by the data source's dbtype. Condition values are never
 * inlined: each ? placeholder's value is appended to paras in textual order. Callers must
 * therefore bind paras in list order after building. Nothing shown clears paras, so values
 * accumulate across builds on one instance.
 */
package org.sg.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.sg.config.ConfigReader;
import org.sg.config.DSConfig;
import org.sg.config.JOAttribute;
import org.sg.config.JOMap;
import org.sg.config.JObject;

public class SqlBuilder{
	//条件中的值，按在Sql中出现的顺序作为参数绑定
	private List paras=new ArrayList();
	protected List getParas(){
		return paras;
	}
	//获得条件集合Sql
	private String getConditionSetSql(PConditionSet ps,JOMap m) throws ConditonException{
		StringBuffer ret=new StringBuffer();
		try {
			ret.append('(');
			// Starts empty so nothing precedes the first member. After each member, that member's
			// relation is kept and written before the next one, giving "(A" + A's relation + "B)".
			String relation="";
			Condition cd=ps.getFirst();
			while (cd!=null){
				ret.append(relation);
				// Any node that is not PCONDITION is cast to PConditionSet.
				if (cd.getType()==Condition.PCONDITION){
					ret.append(getConditonSql((PCondition)cd,m));
				}else{
					ret.append(getConditionSetSql((PConditionSet)cd,m));
				}
				relation=cd.getRelation();
				cd=cd.getNext();
			}
			ret.append(')');
		} catch (Exception e) {
			throw new ConditonException("can't make sql by the conditon!");
		}
		return ret.toString();
	}
	//获得单个条件Sql
	private String getConditonSql(PCondition p,JOMap m) throws ConditonException{
		StringBuffer ret=new StringBuffer();
		try {
			if (p.getField1()!=null){
				String f1=m.findAttribute(p.getField1()).getField();
				if (p.getField2()==null){
					ret.append(f1);
					if (p.getComparison()==PCondition.EQUAL){
						ret.append("=?");
						paras.add(p.getValue1());
					}else if (p.getComparison()==PCondition.NOT_EQUAL){
						ret.append("<>?");
						paras.add(p.getValue1());
					}else if (p.getComparison()==PCondition.LESS_EQUAL){
						ret.append("<=?");
						paras.add(p.getValue1());						
					}else if (p.getComparison()==PCondition.LESS_THAN){
						ret.append("<?");
						paras.add(p.getValue1());
					}else if (p.getComparison()==PCondition.MORE_EQUAL){
						ret.append(">=?");
						paras.add(p.getValue1());
					}else if (p.getComparison()==PCondition.MORE_THAN){
						ret.append(">?");
						paras.add(p.getValue1());
					}else if (p.getComparison()==PCondition.BETWEEN){
						// Binds two values, value1 then value2, matching the two placeholders.
						ret.append(" between ? and ?");
						paras.add(p.getValue1());
						paras.add(p.getValue2());
					}else if (p.getComparison()==PCondition.LIKE){
						ret.append(" like ?");
						// The value is turned into a fuzzy pattern, e.g. "ab cd" binds "%ab%cd%".
						paras.add(getLikeStr(p.getValue1()));
					}else if (p.getComparison()==PCondition.START_AS){
						ret.append(" like ?");
						// Prefix match: "ab" binds "ab%".
						paras.add(p.getValue1()+"%");
					}
				}else{
					// Column-to-column form: only the operators listed here write text between f1
					// and f2.
					String f2=m.findAttribute(p.getField2()).getField();
					ret.append(f1);
					if (p.getComparison()==PCondition.EQUAL){
						ret.append("=");
					}else if (p.getComparison()==PCondition.LESS_EQUAL){
						ret.append("<=");
					}else if (p.getComparison()==PCondition.LESS_THAN){
						ret.append("<");
					}else if (p.getComparison()==PCondition.MORE_EQUAL){
						ret.append(">=");
					}else if (p.getComparison()==PCondition.MORE_THAN){
						ret.append(">");
					}else if (p.getComparison()==PCondition.NOT_EQUAL){
						ret.append("<>");
					}else if (p.getComparison()==PCondition.LIKE){
						ret.append(" like ");
					}
					ret.append(f2);
				}

			}
		} catch (Exception e) {
			throw new ConditonException("can't make sql by the conditon!");
		}
		return ret.toString();
	}
	/**
	 * Selects every mapped attribute's column from m's table, then adds where, order by and
	 * optional paging. Any exception, including a bad order field from tranOrderBy, becomes a
	 * RuntimeException with a fixed message.
	 */
	protected String getLoadSql(Object o,Restrictions r,JOMap m) throws RuntimeException{
		String ret="";
		try {
			ConfigReader cg=ConfigReader.getInstance();
			DSConfig dc=cg.getDSConfig(m.getDsname());
			StringBuffer basic=new StringBuffer("select ");
			JOAttribute[] attrs=m.getAttributes();
			for (int i=0;i<attrs.length;i++){
				// A comma goes before every column but the first.
				if (i>0) basic.append(',');basic.append(attrs[i].getField());
			}
			basic.append(" from ");
			basic.append(m.getTable());
			// Also fills paras, so bind values are ready only after this returns.
			String where=getSqlWhere(r,m);
			if (where!=null&&where.length()>0) {
				basic.append(" where ");
				basic.append(where);
			}
			if (r.getOrderBy()!=null){
				basic.append(" order by ");
				basic.append(tranOrderBy(r,m));
			}
			// recordCount 0 (the default) or -1 returns the unpaged query.
			if (r.getRecordCount()<1){
				return basic.toString();
			}else{
				ret=makePageSql(basic.toString(),dc.getDbtype(),r);
			}
		} catch (Exception e) {
			throw new RuntimeException("can't get sql for load!");
		}
		return ret;
	}
	/**
	 * Like the other getLoadSql, but selects only the given property names, in the given order,
	 * and keeps the cause's message.
	 */
	protected String getLoadSql(Object o, String[] fields,Restrictions r,JOMap m) throws RuntimeException{
		String ret="";
		try {
			ConfigReader cg=ConfigReader.getInstance();
			DSConfig dc=cg.getDSConfig(m.getDsname());
			StringBuffer basic=new StringBuffer("select ");
			for (int i=0;i<fields.length;i++){
				if (i>0) basic.append(',');
				JOAttribute a=m.findAttribute(fields[i]);
				basic.append(a.getField());
			}
			basic.append(" from ");
			basic.append(m.getTable());
			String where=getSqlWhere(r,m);
			if (where!=null&&where.length()>0) {
				basic.append(" where ");
				basic.append(where);
			}
			if (r.getOrderBy()!=null){
				basic.append(" order by ");
				basic.append(tranOrderBy(r,m));
			}
			if (r.getRecordCount()<1){
				return basic.toString();
			}else{
				ret=makePageSql(basic.toString(),dc.getDbtype(),r);
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return ret;
	}
	public String getPageSql(String basicSql,String dataSource,Restrictions r) throws Exception{
		ConfigReader cg=ConfigReader.getInstance();
		DSConfig dc=cg.getDSConfig(dataSource);
		return makePageSql(basicSql,dc.getDbtype(),r);
	}
	/**
	 * Limits basic to rows recordStart through recordStart+recordCount-1, counted from 1. An
	 * unmatched dbtype returns an empty string. Example with start 11 and count 10: Oracle and DB2
	 * keep r<21 and r>=11, and MySQL gets "limit 10,10".
	 */
	protected String makePageSql(String basic,String dbtype,Restrictions r) throws Exception{
		StringBuffer ret=new StringBuffer();
		if (dbtype.equals("oracle")){
			int recEnd=r.getRecordStart()+r.getRecordCount();
			// rownum is taken over the already-ordered inner query, so ordering happens before
			// numbering.
			ret.append("select * from(select t.*,rownum r from (");
			ret.append(basic);
			ret.append(") t) where r<");
			ret.append(recEnd);
			ret.append(" and r>=");
			ret.append(r.getRecordStart());
		}else if (dbtype.equals("mysql")){
			ret.append(basic);
			ret.append(" limit ");
			// MySQL offsets start at 0, hence the -1.
			ret.append(r.getRecordStart()-1);
			ret.append(',');
			ret.append(r.getRecordCount());
		}else if (dbtype.equals("sqlserver")) {
			// SQL Server uses nested top: the inner query takes the first start+count-1 rows, the
			// middle takes the last count of them by reversed order, and the outer restores the
			// order. Without an order by, "order by 1" is added so there is a column to reverse.
			if (basic.indexOf("order by")<0) basic=basic+" order by 1";
			int firstlen=r.getRecordStart()+r.getRecordCount()-1;
			ret.append(basic);
			// Offset 6 puts " top N" right after a leading six-letter "select".
			ret.insert(6, " top "+firstlen);
			ret.insert(0, "select * from (select top "+r.getRecordCount()+" * from (");
			ret.append(") as a order by ");
			ret.append(this.reverseOrderBy(basic));
			ret.append(") as b order by");
			// The outer order reuses the text after the first "order by" in basic.
			ret.append(basic.substring(basic.indexOf("order by")+8));
		}else if (dbtype.equals("db2")){
			int recEnd=r.getRecordStart()+r.getRecordCount();
			// ROW_NUMBER() gives the same 1-based numbering as Oracle's rownum, with the same
			// bounds.
			ret.append("select u.* from(select t.*,ROW_NUMBER() OVER() AS r from (");
			ret.append(basic);
			ret.append(") t) u where u.r<");
			ret.append(recEnd);
			ret.append(" and u.r>=");
			ret.append(r.getRecordStart());
		}
		return ret.toString();
	}
	/**
	 * 反转排序,用于生成sql server的查询
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	private String reverseOrderBy(String sql) throws Exception{
		StringBuffer ret=new StringBuffer();
		int i=sql.indexOf("order by");		
		String ob=sql.substring(i+8);
		StringTokenizer st=new StringTokenizer(ob,",");
		int count=0;
		while (st.hasMoreTokens()){
			String s=st.nextToken();
			if (count>0){ret.append(",");}
			count++;
			int index=s.indexOf("desc");
			if (index>0)
				ret.append(s.substring(0, index));
			else{
				ret.append(s);
				ret.append(" desc");
			}			
		}
		return ret.toString();
	}
	/**
	 * Each comma-separated name is trimmed and mapped to its column if it is a known property.
	 * Otherwise it is kept as written only if isColumnName accepts it, else
	 * IllegalArgumentException is rethrown. Other exceptions are swallowed and the text built so
	 * far is returned. With orderMode true, "x,y" becomes "X desc,Y desc".
	 */
	private String tranOrderBy(Restrictions r, JOMap m) {
		StringBuffer ret=new StringBuffer();
		try {
			StringTokenizer st=new StringTokenizer(r.getOrderBy(),",");
			while (st.hasMoreTokens()){
				if (ret.length()!=0) ret.append(",");
				String s=st.nextToken();
				JOAttribute jo=m.findAttribute(s.trim());
				if (jo!=null){
					ret.append(jo.getField());
				}else{
					String col=s.trim();
					if (!isColumnName(col)) throw new IllegalArgumentException("invalid order by field: "+col);
					ret.append(col);
				}
				if (r.getOrderMode()) ret.append(" desc");
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {}
		return ret.toString();
	}
	//判断是否为字段名（字母、数字、下划线、点号、$）
	private boolean isColumnName(String s){
		if (s==null||s.length()==0) return false;
		for (int i=0;i<s.length();i++){
			char c=s.charAt(i);
			if (!Character.isLetterOrDigit(c)&&c!='_'&&c!='.'&&c!='$') return false;
		}
		return true;
	}
	/**
	 * Top-level chain, not wrapped in parentheses. An empty chain returns "", so callers skip
	 * where. A node of neither type adds no text, but its relation is still written.
	 */
	protected String getSqlWhere(Restrictions r, JOMap m) throws ConditonException {
		StringBuffer ret=new StringBuffer();
		try {
			String relation="";
			Condition cd=r.getFirst();
			while (cd!=null){
				ret.append(relation);
				if (cd.getType()==Condition.PCONDITION){
					ret.append(this.getConditonSql((PCondition)cd,m));
				}else if (cd.getType()==Condition.CONDITION_SET){
					ret.append(this.getConditionSetSql((PConditionSet)cd,m));
				}
				relation=cd.getRelation();
				cd=cd.getNext();
			}

		} catch (Exception e) {
			throw new ConditonException("can't make sql by the conditon!");
		}
		return ret.toString();
	}
	/**
	 * Chooses a current-time query by dbtype; an unmatched type returns "". Config failures
	 * surface as RuntimeException.
	 */
	protected String getSysdateSql(JOMap m) throws ConditonException {
		String ret="";
		try {
			ConfigReader cg=ConfigReader.getInstance();
			DSConfig dc=cg.getDSConfig(m.getDsname());
			if (dc.getDbtype().equals("oracle")){
				ret="select sysdate from dual";
			}else if (dc.getDbtype().equals("mysql")){
				ret="select now()";
			}else if (dc.getDbtype().equals("sqlserver")){
				ret="select getdate()";
			}else if (dc.getDbtype().equals("db2")){
				ret="SELECT CURRENT TIMESTAMP FROM SYSIBM.SYSDUMMY1";
			}
		} catch (Exception e) {
			throw new RuntimeException("can't get sysdate sql!");
		}
		return ret;
	}
	/**
	 * Trims, keeps non-space characters and turns each run of spaces into one %, then wraps the
	 * result in %. Example: "  ab   cd " becomes "%ab%cd%". A null or blank input gives just "%".
	 */
	protected String getLikeStr(String s){
		StringBuffer ret=new StringBuffer("%");
		if (s!=null){
			String temp=s.trim();
			if (!temp.equals("")){
				char c;
				boolean seriespace=false;
				for (int i=0;i<temp.length();i++){
					c=temp.charAt(i);
					if (c!=' '){
						ret.append(c);
						seriespace=false;
					}else{
						if (!seriespace){ret.append('%');seriespace=true;}
					}
				}
			}
		}
		if (ret.length()>1){ret.append('%');}
		return ret.toString();
	}
	/**
	 * The expression text goes into the select as is, and each dbtype adds its own dummy table
	 * where needed. An unmatched type returns "".
	 */
	public String getExpressSql(JOMap m,String express) throws ConditonException{
		String ret="";
		try {
			ConfigReader cg=ConfigReader.getInstance();
			DSConfig dc=cg.getDSConfig(m.getDsname());
			if (dc.getDbtype().equals("oracle")){
				ret="select "+express+" from dual";
			}else if (dc.getDbtype().equals("mysql")){
				ret="select "+express;
			}else if (dc.getDbtype().equals("sqlserver")){
				ret="select "+express;
			}else if (dc.getDbtype().equals("db2")){
				ret="select "+express+" from SYSIBM.SYSDUMMY1";
			}
		} catch (Exception e) {
			throw new RuntimeException("can't get sysdate sql!");
		}
		return ret;
	}
	/**
	 * 获取对象属性的实际字段名称
	 * @param o 
	 * @param attr 属性名
	 * @param ormIndex 
	 * @return
	 * @throws Exception
	 */
	public String getField(Object o,String attr,int ormIndex) throws Exception{
		String bn=o.getClass().getName();
		int index=bn.lastIndexOf('.');
		if (index!=-1) bn=bn.substring(index+1);
		JObject j=ConfigReader.getInstance().getJObject(bn);
		JOAttribute a=j.getMaps()[ormIndex].findAttribute(attr);
		return a.getField();
	}
	/**
	 * Uses the same class-name key and ormIndex choice as getField.
	 */
	public String getTable(Object o,int ormIndex) throws Exception{
		String bn=o.getClass().getName();
		int index=bn.lastIndexOf('.');
		if (index!=-1) bn=bn.substring(index+1);
		JObject j=ConfigReader.getInstance().getJObject(bn);
		return j.getMaps()[ormIndex].getTable();	
	}
}
