/*
 * Builds SQL text for a query that joins several mapped objects, each added with an alias, listed
 * comma-separated in the from clause and filtered by the Restrictions condition chain. Field
 * references are written as "alias.attr": transField resolves the alias to its object and swaps
 * the attribute name for the column name found in that object's JOMap from ConfigReader.
 * getQuerySql and getCountSql both use the first added object to fill dsname when it is unset, and
 * both run getSqlWhere, which rebuilds paras. As a result, paras (and, after getQuerySql, charset)
 * only match the SQL after one of these calls has run.
 */
package org.sg.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.sg.config.ConfigException;
import org.sg.config.ConfigReader;
import org.sg.config.DSConfig;
import org.sg.config.JOAttribute;
import org.sg.config.JOMap;

public class UniteQuery {
	
	
	/**
	 * Pairs a mapped object with the alias used both in the from clause and as the prefix of
	 * "alias.attr" references.
	 */
	class UQObj{
		private String alias;
		private Object obj;
	}
	/**
	 * One selected column: attr is the "alias.attr" reference, alias is the optional SQL output
	 * alias, and a non-null dtClass is returned by getDtClass without any lookup.
	 */
	class UQAttibute {
		private String alias;
		private String attr;
		private String dtClass;
	}
	
	private Restrictions restriction=new Restrictions();
	/**
	 * Order matters: the first entry supplies the default dsname, and entries appear in the from
	 * clause in insertion order.
	 */
	private List objs=new ArrayList();
	/**
	 * List order is the select-list order, so positions here are the column indexes used by
	 * getDtClass.
	 */
	private List attrs=new ArrayList();//format:"alias".attr
	private String dsname;
	private String charset;
	private List paras=new ArrayList();//条件中的值，按顺序绑定到Sql的参数
	
	/**
	 * Equals the number of columns in the select list that getBasicSql builds.
	 */
	public int getCols(){
		return attrs.size();
	}
	/**
	 * Uses the explicit dtClass if set; otherwise splits attr at its first dot (e.g. "u.name"
	 * gives alias "u" and attribute "name"), finds the first object with that alias and returns
	 * the matching attribute's dtclass. It returns null when nothing matches; any error, such as a
	 * bad index or no dot, is printed and also yields null.
	 */
	public String getDtClass(int fieldIndex){
		String ret=null;
		try{
			UQAttibute ua=(UQAttibute) attrs.get(fieldIndex);
			ret=ua.dtClass;
			if(ret==null){
				int index=ua.attr.indexOf('.');
				String objalias=ua.attr.substring(0,index);
				String fld=ua.attr.substring(index+1);
				for(int i=0;i<objs.size();i++){
					UQObj o=(UQObj)objs.get(i);
					if(o.alias.equals(objalias)){
						JOMap m=this.getJOMap(o.obj);
						// This local array hides the attrs field for the rest of the block.
						JOAttribute[] attrs=m.getAttributes();
						for(int k=0;k<attrs.length;k++){
							if(fld.equals(attrs[k].getName())){
								ret=attrs[k].getDtclass();
								break;
							}
						}
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	public Restrictions getRestriction() {
		return restriction;
	}
	public void setRestriction(Restrictions restriction) {
		this.restriction = restriction;
	}
	/**
	 * Alias lookups stop at the first match, so a repeated alias always resolves to the object
	 * added earlier.
	 */
	public void addObject(Object o,String alias){
		UQObj uq=new UQObj();
		uq.alias=alias;
		uq.obj=o;
		this.objs.add(uq);
	}
	/**
	 * field must be in "alias.attr" form; a null or empty alias leaves out the " as" clause.
	 */
	public void addField(String field,String alias){
		UQAttibute a=new UQAttibute();
		a.alias=alias;
		a.attr=field;
		this.attrs.add(a);
	}
	

	/**
	 * Uses the same from list and where clause as getQuerySql, without select list, order by or
	 * paging. At least one object must have been added; any failure is replaced by a generic
	 * message.
	 */
	public String getCountSql() throws Exception {
		StringBuffer basic=new StringBuffer("select count(*) from ");
		try{
			UQObj o=(UQObj)this.objs.get(0);
			JOMap m=this.getJOMap(o.obj);
			if(dsname==null)
				dsname=m.getDsname();
			for(int i=0;i<objs.size();i++){
				if(i>0) basic.append(',');
				o=(UQObj)this.objs.get(i);
				basic.append(getJOMap(o.obj).getTable());
				basic.append(' ');
				basic.append(o.alias);
			}
			String where=this.getSqlWhere();
			if(where!=null && where.length()>0){
				basic.append(" where ");
				basic.append(where);
			}
		}catch(Exception e){
			throw new Exception("can't get count(*) Sql!");
		}
		return basic.toString();
	}
	/**
	 * Assembles select list, from list, where clause and order by in that order; getSqlWhere runs
	 * here, so paras is refilled on every call.
	 */
	private String getBasicSql() throws Exception {
		StringBuffer basic=new StringBuffer("select ");
		try{
			for(int i=0;i<this.attrs.size();i++){
				if(i>0) basic.append(',');
				UQAttibute ua=(UQAttibute) this.attrs.get(i);
				basic.append(this.transField(ua.attr));
				if(ua.alias!=null && !ua.alias.equals("")){
					basic.append(" as ");
					basic.append(ua.alias);
				}
			}
			basic.append(" from ");
			for(int i=0;i<objs.size();i++){
				if(i>0) basic.append(',');
				UQObj o=(UQObj)this.objs.get(i);
				basic.append(getJOMap(o.obj).getTable());
				basic.append(' ');
				basic.append(o.alias);
			}
			String where=this.getSqlWhere();
			if(where!=null && where.length()>0){
				basic.append(" where ");
				basic.append(where);
			}
			if(restriction.getOrderBy()!=null){
				basic.append(" order by ");
				basic.append(this.tranOrderBy());
			}
				
		}catch(Exception e){
			throw new Exception("can't get Basic Sql!");
		}
		return basic.toString();
	}
	/**
	 * Splits the order-by string on commas and trims each token; every token must pass
	 * isMappedField, otherwise the whole call fails. With order mode true, " desc" goes after
	 * every column, so "u.name, u.age" becomes "u.<col> desc,u.<col> desc".
	 */
	private String tranOrderBy() throws Exception {
		StringBuffer ret=new  StringBuffer();
		try{
			
			StringTokenizer st=new StringTokenizer(restriction.getOrderBy(),",");
			while(st.hasMoreTokens()){
				if(ret.length()!=0) ret.append(",");
				String s=st.nextToken().trim();
				if(!this.isMappedField(s))
					throw new Exception("can't transation order by!");
				
				ret.append(this.transField(s));
				if(restriction.getOrderMode())
					ret.append(" desc");
								
			}
		
		}catch(Exception e){
			throw new Exception("can't transation order by!");
		}
		return ret.toString();
	}
	/**
	 * True only if the field has a dot, its prefix equals an object alias and the rest equals one
	 * of that object's attribute names. The search stops at the first object with the alias.
	 */
	private boolean isMappedField(String field) throws Exception {
		int index=field.indexOf('.');
		if(index<0) return false;
		String objalias=field.substring(0,index);
		String fld=field.substring(index+1);
		for(int i=0;i<objs.size();i++){
			UQObj o=(UQObj)objs.get(i);
			if(o.alias.equals(objalias)){
				JOAttribute[] attrs=this.getJOMap(o.obj).getAttributes();
				for(int k=0;k<attrs.length;k++){
					if(fld.equals(attrs[k].getName()))
						return true;
				}
				return false;
			}
		}
		return false;
	}
	/**
	 * Resolves dsname first, because the data source config supplies both charset and the database
	 * type that makePageSql needs. Paging wraps the basic SQL only when the record count is
	 * positive.
	 */
	public String getQuerySql() throws Exception {
		StringBuffer ret=new StringBuffer();
		try{
			UQObj o=(UQObj)this.objs.get(0);
			JOMap m=this.getJOMap(o.obj);
			if(dsname==null)
				dsname=m.getDsname();
			ConfigReader cg=ConfigReader.getInstance();
			DSConfig dc=cg.getDSConfig(dsname);
			charset=dc.getCharSet();
			String basic=this.getBasicSql();
			if(restriction.getRecordCount()>0){
				SqlBuilder sb=new SqlBuilder();
				ret.append(sb.makePageSql(basic,dc.getDbtype(), restriction));
			}else
				ret.append(basic);
			
		}catch(Exception e){
			throw new Exception(e.getMessage());
		}
		return ret.toString();
	}
	public String getDsname() {
		return dsname;
	}
	public String getCharset() {
		return charset;
	}
	protected List getParas() {
		return paras;
	}
	/**
	 * Walks the linked condition chain and puts each condition's relation text, unchanged, before
	 * the next condition, so the last condition's relation is never used. A condition of any other
	 * type adds no text, but its relation is still carried forward. paras is cleared first so that
	 * the values line up with the '?' marks in this call's output.
	 */
	protected String getSqlWhere() throws Exception {
		StringBuffer ret=new StringBuffer();
		try{
			Condition cd;
			String relation="";
			paras.clear();
			cd=restriction.getFirst();
			while(cd!=null){
				ret.append(relation);
				if(cd.getType()==Condition.PCONDITION)
					ret.append(this.getConditonSql((PCondition)cd));
				else if(cd.getType()==Condition.CONDITION_SET)
					ret.append(this.getConditionSetSql((PConditionSet)cd));
				relation=cd.getRelation();
				cd=cd.getNext();
			}
		}catch(Exception e){
			throw new Exception("can't make sql by the conditon!");
		}
		return ret.toString();
	}
	/**
	 * Looks up the mapping by the simple class name (for example "User" for com.x.User) and always
	 * takes the first map of that JObject.
	 */
	private JOMap getJOMap(Object o) throws ConfigException  {
		JOMap ret=null;
		try{
			String bn=o.getClass().getName();
			int index=bn.lastIndexOf('.');
			if(index!=-1)
				bn=bn.substring(index+1);
			ret=ConfigReader.getInstance().getJObject(bn).getMaps()[0];
		}catch(Exception e){
			e.printStackTrace();
			throw new ConfigException("getJOMap():"+e.getMessage());
		}
		return ret;
	}
	/**
	 * Splits at the first dot. The text before it is kept as written, and the last space-separated
	 * word of that text is taken as the alias, so "distinct u.name" becomes "distinct u.<column>".
	 * An unknown alias or attribute, or a missing dot, ends in "unite query field format wrong!".
	 */
	private String transField(String field)throws Exception{
		String ret="";
		try {
			int index=field.indexOf('.');
			String pre=field.substring(0,index);
			String objalias=pre;
			int space=pre.lastIndexOf(" ");
			if(space>0)
				objalias=pre.substring(space+1);
			String fld=field.substring(index+1);
			for(int i=0;i<objs.size();i++){
				UQObj o=(UQObj)objs.get(i);
				if(o.alias.equals(objalias)){
					JOMap m=this.getJOMap(o.obj);
					JOAttribute[] attrs=m.getAttributes();
					for(int k=0;k<attrs.length;k++){
						if(fld.equals(attrs[k].getName())){
							ret=attrs[k].getField();
							break;
						}
					}
					break;
				}
			}
			// An empty result means the alias or attribute was not found.
			if(ret.length()==0)
				throw new Exception("no such field:"+field);
			ret=pre+"."+ret;
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("unite query field format wrong!");
		}
		return ret;
	}
	/**
	 * With one field, appends a placeholder operator and adds the values to paras in placeholder
	 * order (BETWEEN adds two). LIKE values are shaped by getLikeStr, and START_AS appends "%", so
	 * "ab" binds "ab%". A null field1 gives an empty string.
	 */
	private String getConditonSql(PCondition p) throws Exception {
		StringBuffer ret=new StringBuffer();
		try{
			if(p.getField1()!=null){
				String f1=this.transField(p.getField1());
				if(p.getField2()==null){
					
					ret.append(f1);
					
					if(p.getComparison()==PCondition.EQUAL){
						ret.append("=?");
						paras.add(p.getValue1());
					}else if(p.getComparison()==PCondition.NOT_EQUAL){
						ret.append("<>?");
						paras.add(p.getValue1());
					}else if(p.getComparison()==PCondition.LESS_EQUAL){
						ret.append("<=?");
						paras.add(p.getValue1());
					}else if(p.getComparison()==PCondition.LESS_THAN){
						ret.append("<?");
						paras.add(p.getValue1());
					}else if(p.getComparison()==PCondition.MORE_EQUAL){
						ret.append(">=?");
						paras.add(p.getValue1());
					}else if(p.getComparison()==PCondition.MORE_THAN){
						ret.append(">?");
						paras.add(p.getValue1());
					}else if(p.getComparison()==PCondition.BETWEEN){
						ret.append(" between ? and ?");
						paras.add(p.getValue1());
						paras.add(p.getValue2());
					}else if(p.getComparison()==PCondition.LIKE){
						ret.append(" like ?");
						paras.add(new SqlBuilder().getLikeStr(p.getValue1()));
					}else if(p.getComparison()==PCondition.START_AS){
						ret.append(" like ?");
						paras.add(p.getValue1()+"%");
					}
				}else{
					// When two fields are compared, no value is bound and the columns are joined
					// by the operator. A comparison coded at or above BETWEEN produces no text
					// here.
					if(p.getComparison()<PCondition.BETWEEN){
						
						String f2=transField(p.getField2());
						ret.append(f1);
						if(p.getComparison()==PCondition.EQUAL){
							ret.append("=");
						}else if(p.getComparison()==PCondition.LESS_EQUAL){
							ret.append("<=");
						}else if(p.getComparison()==PCondition.LESS_THAN){
							ret.append("<");
						}else if(p.getComparison()==PCondition.MORE_EQUAL){
							ret.append(">=");
						}else if(p.getComparison()==PCondition.MORE_THAN){
							ret.append(">");
						}
						ret.append(f2);
					}
				}
			}
		}catch(Exception e){
			throw new Exception("can't make sql by the conditon!");
		}
		return ret.toString();
	}
	/**
	 * Wraps a nested group in parentheses and links members by relation the same way getSqlWhere
	 * does, except that any member that is not a PCONDITION is treated as another nested set.
	 */
	private String getConditionSetSql(PConditionSet ps) throws Exception {
		StringBuffer ret=new StringBuffer();
		try{
			ret.append('(');
			Condition cd;
			String relation="";
			cd=ps.getFirst();
			while(cd!=null){
				ret.append(relation);
				if(cd.getType()==Condition.PCONDITION)
					ret.append(this.getConditonSql((PCondition)cd));
				else
					ret.append(this.getConditionSetSql((PConditionSet)cd));
				relation=cd.getRelation();
				cd=cd.getNext();
			}
			ret.append(')');
		}catch(Exception e){
			throw new Exception("can't make sql by the conditon!");
		}
		return ret.toString();
	}
}
