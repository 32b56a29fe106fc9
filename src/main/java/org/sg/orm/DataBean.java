/*
 * Stores named attribute values for one object name in a map and reads them back with lenient
 * conversions. The typed getters never throw for a missing or mismatched value. Instead they
 * return a fallback of "", -1 or null, so callers must treat those values as possibly meaning
 * absent.
 */
package org.sg.orm;

import java.sql.Timestamp;
import java.util.HashMap;

public class DataBean {
	/**
	 * Keyed by attribute name, so a later set with the same name replaces the earlier value.
	 */
	private   HashMap map;
	private String objName;
	public String getObjName() {
		return objName;
	}
	public DataBean(String name){
		objName = name;
		map = new HashMap();
	}
	public void set(String attr,Object value){
		map.put(attr,value);
	}
	/**
	 * The int and double overloads store boxed Integer and Double, which are the types getInt and
	 * getDouble check for.
	 */
	public void set(String attr,int value){
		map.put(attr,new Integer(value));
	}
	public void set(String attr,double value){
		map.put(attr,new Double(value));
		
	}
	public String getString(String attr){
		String ret = "";
		Object v = map.get(attr);
		if(v!=null){
			ret = map.get(attr).toString();
		}
		return ret;
	}
	/**
	 * Double 3.9 gives 3 by truncation, and String "12" gives 12. String "1.5" fails to parse,
	 * prints a stack trace and gives -1, the same as a missing or unsupported value. A stored -1
	 * looks identical.
	 */
	public int getInt(String attr){
		int ret = -1;
		Object v = map.get(attr);
		if(v!=null){
			String type = v.getClass().getSimpleName();
			if(type.equals("Integer")){
				ret = ((Integer)v).intValue();
			}
			else if(type.equals("Double")){
				ret = ((Double)v).intValue();
			}
			else if(type.equals("String")){
				try{
					ret = Integer.parseInt((String)v);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
		return ret;
	}
	/**
	 * Integer 5 gives 5.0, and a missing or unsupported value gives -1.0.
	 */
	public double getDouble(String attr){
		double ret = -1;
		Object v = map.get(attr);
		if(v!=null){
			String type = v.getClass().getSimpleName();
			if(type.equals("Double")){
				ret = ((Double)v).doubleValue();
			}
			else if(type.equals("Integer")){
				ret = ((Integer)v).intValue();
			}
			else if(type.equals("String")){
				try{
				ret = Double.parseDouble((String)v);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	/**
	 * Matches on the simple class name only. Any other type returns null, as a missing attribute
	 * does.
	 */
	public Timestamp getTs(String attr){
		Timestamp ret = null;
		Object v = map.get(attr);
		if(v!=null){
			String type = v.getClass().getSimpleName();
			if(type.equals("Timestamp"))
				ret = (Timestamp)v;
		}
		return ret;
		
	}
	public PBlob getBlob(String attr){
		PBlob ret = null;
		Object v = map.get(attr);
		if(v!=null){
			String type = v.getClass().getSimpleName();
			if(type.equals("PBlob"))
				ret = (PBlob)v;
		}
		return ret;
		
	}
	/**
	 * Returns the raw value with no conversion: null for an absent attribute or a stored null.
	 */
	public Object get(String attr){
		return map.get(attr);
		
	}

}
