/*
 * Builds SQL fragment text for the database named in dbtype: function calls, date conversions,
 * conditions and column types. Each method picks one branch by exact, case-sensitive match on
 * oracle, db2, mysql, sqlserver or sybase, appends into a fresh StringBuffer and returns the text.
 * Results can therefore be nested, passing one call's output as another's argument. Nothing in
 * this class sets dbtype, so it must be assigned before any call, or equals throws
 * NullPointerException. The db2 and sybase branches, and any unlisted name, return an empty
 * string. Arguments are pasted in as given, so column names, expressions and quoted literals come
 * from the caller.
 */
package org.sg.orm;

public class DBFunction {

	public DBFunction()
	{
		
	}
	
	/**
	 * 数据库取得连接后，在定义对象时候要指定相应的数据库标志
	 */
 
	protected String dbtype = null;
	
	protected String dbCharSet = null;	
	
		
	/** 
     * 2.算术函数(sql标准) 
     */     
      
    /** 
     * 2.1.power 幂函数 
     * @param fundus 底数(被省函数) 
     * @param exponent 指数
     * 例如 power(2,3) 
     */
    public String power(String fundus,String exponent){
		// For oracle, mysql and sqlserver, power("2","3") gives "power(2,3)"; the base comes first
		// and the exponent second.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("power(");
			re.append(fundus);
			re.append(',');
			re.append(exponent);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("power(");
			re.append(fundus);
			re.append(',');
			re.append(exponent);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("power(");
			re.append(fundus);
			re.append(',');
			re.append(exponent);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
	
    /** 
     * 2.2.sqrt 平方根函数 
     * sqrt(4) 
     */    
    public String sqrt(String value){
		// For oracle, mysql and sqlserver, the value is wrapped unchanged, as in "sqrt(4)".
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("sqrt(");
			re.append(value);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("sqrt(");
			re.append(value);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("sqrt(");
			re.append(value);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
          
    /** 
     * 2.3.mod 求模函数 
     * @param dividend 被除数 
     * @param divisor 除数 
     * mod(4,3) 
     */    
    public String mod(int dividend,int divisor){
		// The int arguments are appended as decimal text, so mod(4,3) gives "mod(4,3)" for oracle
		// and mysql. The sqlserver branch returns an empty string.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("mod(");
			re.append(dividend);
			re.append(',');
			re.append(divisor);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("mod(");
			re.append(dividend);
			re.append(',');
			re.append(divisor);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
        
    /** 
     * 2.4.ceil 向最近最大取整 
     * @param value 要处理的数值 
     * ceil(-2.5) 
     */    
    public String ceil(String value){
		// Oracle gives "ceil(-2.5)", while mysql and sqlserver spell the function "ceiling(-2.5)".
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("ceil(");
			re.append(value);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("ceiling(");
			re.append(value);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("ceiling(");
			re.append(value);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
    
    /** 
     * 2.5.floor 向最近最小取整 
     * floor(-2.5) 
     */    
    public String floor(String value){
		// All three filled branches produce the same text, for example "floor(-2.5)".
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("floor(");
			re.append(value);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("floor(");
			re.append(value);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("floor(");
			re.append(value);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
    
    /** 
     * 取整函数
     * @param value 要处理的数值
     * @param digits 保留小数位数 
     * round(8.999, 1)
     */    
    public String round(String value,int digits){
		// round("8.999",1) gives "round(8.999,1)" for oracle, mysql and sqlserver; digits is the
		// number of decimal places kept.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("round(");
			re.append(value);
			re.append(',');
			re.append(digits);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("round(");
			re.append(value);
			re.append(',');
			re.append(digits);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("round(");
			re.append(value);
			re.append(',');
			re.append(digits);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
    
    /** 
     * 把指定的数值截取
     * @param value 要处理的数值
     * @param digits 保留小数位数 
     * trunc(999.666, 2)
     */    
    public String trunc(String value,int digits){
		// trunc("999.666",2) gives "trunc(999.666,2)" for oracle and "truncate(999.666,2)" for
		// mysql. Other names give an empty string.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("trunc(");
			re.append(value);
			re.append(',');
			re.append(digits);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("truncate(");
			re.append(value);
			re.append(',');
			re.append(digits);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}      
    
    /** 
     * 3.字符函数(sql标准) 
     * @param s1 
     * @param s2 
     * 连接字符串
     */     
    public String concat(String s1,String s2){
		// Takes exactly two operands. For three, nest the calls, as in concat(concat(a,b),c),
		// which gives "concat(concat(a,b),c)" on mysql.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("Concat(");
			re.append(s1);
			re.append(',');
			re.append(s2);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("concat(");
			re.append(s1);
			re.append(',');
			re.append(s2);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
    
    /** 
     * 大写 
     * @param s 
     */    
    public String upper(String s){
		// Same text for oracle, mysql and sqlserver, such as "upper(name)". Pass a quoted literal
		// if a constant is meant.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("upper(");
			re.append(s);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("upper(");
			re.append(s);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("upper(");
			re.append(s);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
       
    /** 
     * 小写
     * @param s 
     */    
    public String lower(String s){
		// Mirrors upper with "lower(" for the same three databases.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("lower(");
			re.append(s);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("lower(");
			re.append(s);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("lower(");
			re.append(s);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}      
           
    /** 
     * 3.1.substr 取子串函数 
     * @param s 源字符串 
     * @param start 索引值 
     * @param length 取值长度 
     * substr('abcd',2,2) 
     */    
    public String substr(String s,int start,int length){
		// With s "'abcd'", start 2 and length 2, oracle gives "Substr('abcd',2,2)" and mysql and
		// sqlserver give "substring('abcd',2,2)". start is passed unchanged, so it follows the
		// database's own indexing.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("Substr(");
			re.append(s);
			re.append(',');
			re.append(start);
			re.append(',');
			re.append(length);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("substring(");
			re.append(s);
			re.append(',');
			re.append(start);
			re.append(',');
			re.append(length);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("substring(");
			re.append(s);
			re.append(',');
			re.append(start);
			re.append(',');
			re.append(length);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
    
    /** 
     * 检索子串，返回索引值 
     * @param s 源字符串 
     * @param t 要检索的子串 
     */    
    public String instr(String s,String t){
		// The source string comes first and the searched text second, as in "instr(s,t)". The
		// sqlserver branch returns an empty string.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("instr(");
			re.append(s);
			re.append(',');
			re.append(t);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("instr(");
			re.append(s);
			re.append(',');
			re.append(t);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}  
    
    /** 
     * 返回字符串长度 
     * @param s 
     */    
    public String length(String s){
		// Oracle and mysql use "Length(s)", while sqlserver uses "Len(s)".
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("Length(");
			re.append(s);
			re.append(')');
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("Length(");
			re.append(s);
			re.append(')');
		}else if(dbtype.equals("sqlserver")){
			re.append("Len(");
			re.append(s);
			re.append(')');
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	} 
    
	/**
	 * 取得系统日期时间
	 */ 
	public String sysdate(){
		// Returns a bare expression with no arguments: "SYSDATE" for oracle, "now()" for mysql and
		// "getdate()" for sqlserver.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("SYSDATE");
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("now()");
		}else if(dbtype.equals("sqlserver")){
			re.append("getdate()");
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}	
	    
    /** 
     * 返回参数字符串转换成时间格式
     * @param dt 
     */    
    public String toDateTime(String dt){
		// dt is trimmed and placed inside single quotes, so it must be a plain date-time text laid
		// out as year-month-day hour:minute:second to match the oracle and mysql masks. A null dt
		// throws NullPointerException at trim.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("to_date('");
			re.append(dt.trim());
			re.append("','yyyy-mm-dd hh24:mi:ss')");
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("date_format('");
			re.append(dt.trim());
			re.append("','%Y-%m-%d %H:%i:%s')");
		}else if(dbtype.equals("sqlserver")){
			re.append("convert(char,'");
			re.append(dt.trim());
			re.append("',112)");
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}
      
    /** 
     * 返回参数字符串转换成时间格式
     * @param yyyy 
     * @param mm 
     * @param dd 
     */    
    public String toDateTime(String yyyy,String mm,String dd){
		// The parts are joined without padding and midnight is appended, so yyyy "Y", mm "M" and
		// dd "D" become "Y-M-D 00:00:00". A one-digit month stays one digit.
		StringBuffer dt=new StringBuffer(yyyy);
		dt.append("-");
		dt.append(mm);
		dt.append("-");
		dt.append(dd);
		dt.append(" 00:00:00");

		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("to_date('");
			re.append(dt.toString());
			re.append("','yyyy-MM-dd hh24:mi:ss')");
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("date_format('");
			re.append(dt.toString());
			re.append("','%Y-%m-%d %H:%i:%s')");
		}else if(dbtype.equals("sqlserver")){
			re.append("convert(char,'");
			re.append(dt.toString());
			re.append("',112)");
		}else if(dbtype.equals("sybase")){
			
		}
		return re.toString();
	}
	
	/**
	 * 日期比较函数，当前时间与指定时间相比较，如小于等于某天数即返回true，否则为false
	 * @param datefield 日期属性
	 * @param limitdays 比较天数
	 * @return
	 * */
	public String DateCompare(String datefield,int limitdays)
	{
		// Builds a boolean condition for a where clause. With datefield "created" and 7, oracle
		// gives "sysdate-created<=7", mysql compares to_days differences and sqlserver uses
		// datediff(day, created, getdate()).
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("sysdate-");
			re.append(datefield);
			re.append("<=");
			re.append(limitdays);
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("to_days(now())-");
			re.append("to_days(");
			re.append(datefield);
			re.append(")<=");
			re.append(limitdays);
		}else if(dbtype.equals("sqlserver")){
			re.append("datediff(day,");
			re.append(datefield);
			re.append(", getdate())<=");
			re.append(limitdays);
		}else if(dbtype.equals("sybase")){
			
		}		
		return re.toString();
	}
	
	/**
	 * 将日期字段格式化，后一个参数仅在前一个参数为true时生效
	 * 	dateFormat(field,true,false,false,false) 相应的结果是 YYYY-MM   字段属性yyyy年MM月 
	 * 	dateFormat(field,true,true,false,false) 相应的结果是 YYYY-MM-DD 字段属性yyyy年MM月dd日
	 *      dateFormat(field,true,true,true,false) 相应的结果是 YYYY-MM-DD HH 字段属性yyyy年MM月dd日HH时
	 *      dateFormat(field,true,true,true,true) 相应的结果是 YYYY-MM-DD HH:mm 字段属性yyyy年MM月dd日HH时mm分
	 *      dateFormat(field,false,false,false,false) 相应的结果是 YYYY 字段属性yyyy年
	 * @param field 日期字段
	 * @param isContainMonth 结果字段是否带月份,若false,则其他字段相应为false
	 * @param isContainDay 结果字段是否带日,若false,则其他字段相应为false
	 * @param isContainHour 结果字段是否带时,若false,则其他字段相应为false
	 * @param isContainMinute 结果字段是否带分,若false,则其他字段相应为false
	 * @return
	 * */
	public String dateFormat(String field,boolean isContainMonth,boolean isContainDay,boolean isContainHour,boolean isContainMinute)
	{
		// Each flag counts only when every earlier flag is true. For example,
		// (f,true,true,false,true) on oracle gives "to_char(f,'YYYY-MM-DD')", and the minute flag
		// is ignored because hour is false.
		StringBuffer re = new StringBuffer("");
		if (dbtype.equals("oracle")) {
			re.append("to_char(");
			re.append(field);
			re.append(",'YYYY");
			if(isContainMonth)
			{
				re.append("-MM");
				if(isContainDay)
				{
					re.append("-DD");
					if(isContainHour)
					{
						re.append(" HH");
						if(isContainMinute)
						{
							re.append(":MI");
						}
					}
				}				
			}
			re.append("')");
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			re.append("DATE_FORMAT(");
			re.append(field);
			re.append(",'%Y");
			if(isContainMonth)
			{
				re.append("-%m");
				if(isContainDay)
				{
					re.append("-%d");
					if(isContainHour)
					{
						re.append(" %H");
						if(isContainMinute)
						{
							re.append(":%i");
						}
					}
				}				
			}
			re.append("')");			
		}else if(dbtype.equals("sqlserver")){
			// bits is the prefix length of style 121 text "yyyy-mm-dd hh:mi:ss.mmm" that keeps the
			// chosen parts: year 4, month 7, day 10, hour 13, minute 16.
			int bits=4;
			if(isContainMonth)
			{
				bits=7;
				if(isContainDay)
				{
					bits=10;
					if(isContainHour)
					{
						bits=13;
						if(isContainMinute)
						{
							bits=16;
						}
					}
				}				
			}
			re.append("convert(char(");
			re.append(bits);
			re.append("),");
			re.append(field);
			// This branch ends the text with "='", so the caller appends the value to compare and
			// the closing quote.
			re.append(",121)='");
		}else if(dbtype.equals("sybase")){
			
		}		
		return re.toString();
	}
	/**
	 * 取得数据库通用字符串字段数据类型
	 * @param len 字段长度
	 * @return String 字段数据描述 如 varchar(50)
	 **/
	public String getVarcharColType(String len)
	{
		// A len that does not parse as an int, including null, falls back to 50. On mysql, "300"
		// becomes "text" because it is over 255, while "100" becomes "varchar(100)"; oracle gives
		// "varchar2(100)".
		String ret="";
		int length=50;
		try{
			length=Integer.parseInt(len);
		}catch(Exception e){}
		
		if (dbtype.equals("oracle")) {
			ret="varchar2("+length+")";
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			if(length>255)
			{
				ret="text";
			}else
			{
			   ret="varchar("+length+")";
			}
		}else if(dbtype.equals("sqlserver")){
			
		}else if(dbtype.equals("sybase")){
			
		}
		
		return ret;
	}
	
	/**
	 * 取得数据库通用整型字段数据类型
	 * @param len 字段长度
	 * @return String 字段数据描述 如 int(11)
	 **/
	public String getIntColType(String len)
	{
		// A len that does not parse falls back to 4. "11" gives "number(11)" on oracle and
		// "int(11)" on mysql.
		String ret="";
		int length=4;
		try{
		  length=Integer.parseInt(len);
		}catch(Exception e){}
		
		if (dbtype.equals("oracle")) {
			ret="number("+length+")";
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			ret="int("+length+")";
		}else if(dbtype.equals("sqlserver")){
			
		}else if(dbtype.equals("sybase")){
			
		}
				
		return ret;
	}
	
	/**
	 * 取得数据库通用实型字段数据类型
	 * @param len 字段长度
	 * @return String 字段数据描述 如 double(10,2)
	 **/
	public String getRealColType(String len)
	{
		// len is pasted without parsing, so precision and scale can be passed together: "10,2"
		// gives "number(10,2)" on oracle and "DOUBLE(10,2)" on mysql.
		String ret="";
		
		if (dbtype.equals("oracle")) {
			ret="number("+len+")";
		} else if (dbtype.equals("db2")) {
			
		}else if(dbtype.equals("mysql")){
			ret="DOUBLE("+len+")";
		}else if(dbtype.equals("sqlserver")){
			
		}else if(dbtype.equals("sybase")){
			
		}
		return ret;
	}
}
