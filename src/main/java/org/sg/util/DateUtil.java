/*
 * Gives the current date and time, or a date shifted by days, months or years, as text in one of
 * four fixed styles chosen by the mode constants, or in a caller-supplied SimpleDateFormat
 * pattern. It also parses date strings to re-format them, count whole days between them, and give
 * month lengths. Each call builds its own Calendar and SimpleDateFormat, so calls share no state.
 * Parse failures are caught and turn into null, "" or 0, depending on the method.
 */
package org.sg.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * The mode constants choose the output style in getDateTimeStr, addDate, addMonth and addYear;
	 * any other value gives null.
	 */
	public static final int STR_MODE_COMPART_NONE = 0;
	public static final int STR_MODE_COMPART_CHINESE = 1;
	public static final int STR_MODE_COMPART_SYMBOL = 2;
	public static final int STR_MODE_ALL_CHINESE = 3;
	
	/**
	 * 获取今年
	 * @return
	 */
	public int getThisYear(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}
	/**
	 * 获取本月
	 * @return
	 */
	public int getThisMonth(){
		// Calendar.MONTH counts from zero, so January gives 0 and December gives 11.
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MONTH);
	}
	/**
	 * 获取本月天
	 * @return
	 */
	public int getDayOfMonth(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * 获取本周天
	 * @return
	 */
	public int getDayOfWeek(){
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7.
		return c.get(Calendar.DAY_OF_WEEK);
	}
	/**
	 * 获取本天的小时
	 * @return
	 */
	public int getHourOfDay(){
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY is the 24-hour value, 0 to 23.
		return c.get(Calendar.HOUR_OF_DAY);
	}
	/**
	 * 获取本小时的分钟
	 * @return
	 */
	public int getMinute(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MINUTE);
	}
	/**
	 * 获取本分钟的秒
	 * @return
	 */
	public int getSecond(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.SECOND);
	}

	private String getChinaDateTime(Date d){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH点mm分ss秒");
		return sdf.format(d);
	}
	private String getSymbolDateTime(Date d){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}
	private String getOnlyDateTime(Date d){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(d);
	}
	/**
	 * Reads the fields from the Calendar rather than from a Date, so callers must pass a Calendar
	 * already moved to the wanted instant. The year is spelled digit by digit with 0 as 零, while
	 * month through second use the tens form.
	 */
	private String getAllChinaDateTime(Calendar c){
		StringBuffer ret = new StringBuffer();
		int n = c.get(Calendar.YEAR);
		String s = String.valueOf(n);
		for(int i=0;i<s.length();i++){
			ret.append(getChineseNumber(s.charAt(i)));
		}
		ret.append("年");
		// The +1 turns the zero-based Calendar month into 1 to 12.
		n = c.get(Calendar.MONTH) + 1;
		ret.append(getChineseNumber(n));
		ret.append("月");
		n = c.get(Calendar.DAY_OF_MONTH);
		ret.append(getChineseNumber(n));
		ret.append("日");
		n = c.get(Calendar.HOUR_OF_DAY);
		ret.append(getChineseNumber(n));
		ret.append("点");
		n = c.get(Calendar.MINUTE);
		ret.append(getChineseNumber(n));
		ret.append("分");
		n = c.get(Calendar.SECOND);
		ret.append(getChineseNumber(n));
		ret.append("秒");
		return ret.toString();
	}
	
	/**
	 * Spells 0 to 59 in tens form: 7 gives 七, 10 gives 十 because a tens digit of 1 is dropped, 15
	 * gives 十五 and 20 gives 二十. Any value outside 0 to 59 gives an empty string.
	 */
	private String getChineseNumber(int i){
		StringBuffer ret = new StringBuffer();
		if(i>=0&&i<60){
			int a = i / 10;
			int b = i % 10;
			if(a==0){
				ret.append(getChineseNumber(String.valueOf(b).charAt(0)));
			}else{
				if(a>1) ret.append(getChineseNumber(String.valueOf(a).charAt(0)));
				ret.append("十");
				if(b>0) ret.append(getChineseNumber(String.valueOf(b).charAt(0)));
			}
		}
		return ret.toString();
	}
	/**
	 * Maps one digit character to its Chinese numeral; '0' and any non-digit fall through to 零.
	 */
	private char getChineseNumber(char n){
		char ret = '零';
		if(n=='1'){
			ret = '一';
		}else if(n=='2'){
			ret = '二';
		}else if(n=='3'){
			ret = '三';
		}else if(n=='4'){
			ret = '四';
		}else if(n=='5'){
			ret = '五';
		}else if(n=='6'){
			ret = '六';
		}else if(n=='7'){
			ret = '七';
		}else if(n=='8'){
			ret = '八';
		}else if(n=='9'){
			ret = '九';
		}
		return ret;
	}
	
	/**
	 * 获取当前时间
	 * strMode:0为yyyyMMddHHmmss格式;1为yyyy年MM月dd日HH点mm分ss秒格式;2为yyyy-MM-dd HH:mm:ss格式;3为yyyy年MM月dd日HH点mm分ss秒（都为汉字）格式
	 */
	public String getDateTimeStr(int strMode){
		String ret = null;
		if(strMode==DateUtil.STR_MODE_COMPART_SYMBOL){
			ret = this.getSymbolDateTime(new Date());
		}else if(strMode==DateUtil.STR_MODE_COMPART_CHINESE){
			ret = this.getChinaDateTime(new Date());
		}else if(strMode==DateUtil.STR_MODE_COMPART_NONE){
			ret = this.getOnlyDateTime(new Date());
		}else if(strMode==DateUtil.STR_MODE_ALL_CHINESE){
			// This mode needs a Calendar rather than a Date because getAllChinaDateTime reads its
			// fields.
			Calendar c = Calendar.getInstance();
			ret = getAllChinaDateTime(c);
		}
		return ret;
	}
	/**
	 * 获取当前时间
	 * 格式为 format
	 */
	public String getDateTimeStr(String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());
	}
	public String format(Date d,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}
	
	/**
	 * 在当前时间增加i天
	 * strMode:0为yyyyMMddHHmmss格式;1为yyyy年MM月dd日HH点mm分ss秒格式;2为yyyy-MM-dd HH:mm:ss格式;3为yyyy年MM月dd日HH点mm分ss秒（都为汉字）格式
	 */
	public String addDate(int i,int strMode){
		Calendar c = Calendar.getInstance();
		// A negative i moves backward. Calendar.add rolls over month and year ends, so adding one
		// day to the last day of a month gives the 1st of the next month.
		c.add(Calendar.DATE, i);
		Date d = c.getTime();
		String ret = null;
		if(strMode==DateUtil.STR_MODE_COMPART_SYMBOL){
			ret = this.getSymbolDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_COMPART_CHINESE){
			ret = this.getChinaDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_COMPART_NONE){
			ret = this.getOnlyDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_ALL_CHINESE){
			// Passes c, which has already been moved by i days, so all four modes show the same
			// instant.
			ret = getAllChinaDateTime(c);
		}
		return ret;
	}
	/**
	 * 在给定时间增加i天
	 * format 为日期格式
	 */
	public String addDays(String date,int i,String format){
		String ret = null;
		try{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Input and output use the same pattern. A parse failure is swallowed and the method
			// returns null.
			c.setTime(sdf.parse(date));
			c.add(Calendar.DATE, i);
			Date d = c.getTime();
			ret = sdf.format(d);
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * 在当前日期增加i月
	 * strMode:0为yyyyMMddHHmmss格式;1为yyyy年MM月dd日HH点mm分ss秒格式;2为yyyy-MM-dd HH:mm:ss格式;3为yyyy年MM月dd日HH点mm分ss秒（都为汉字）格式
	 */
	public String addMonth(int i,int strMode){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// If the target month is shorter, Calendar.add clamps the day: the 31st plus one month
		// into a 30-day month lands on the 30th.
		c.add(Calendar.MONTH, i);
		// One more day is added after the months, so with i=1 the result is one month and one day
		// ahead. The overload taking a format string does not add it.
		c.add(Calendar.DATE, 1);
		Date d = c.getTime();
		String ret = null;
		if(strMode==DateUtil.STR_MODE_COMPART_SYMBOL){
			ret = this.getSymbolDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_COMPART_CHINESE){
			ret = this.getChinaDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_COMPART_NONE){
			ret = this.getOnlyDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_ALL_CHINESE){
			ret = getAllChinaDateTime(c);
		}
		return ret;
	}
	/**
	 * 在当前日期增加i月
	 * format 为日期格式
	 */
	public String addMonth(int i,String format){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.MONTH, i);
		Date d = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}
	
	/**
	 * 在给定日期增加i月
	 * strMode:0为yyyyMMddHHmmss格式;1为yyyy年MM月dd日HH点mm分ss秒格式;2为yyyy-MM-dd HH:mm:ss格式;3为yyyy年MM月dd日HH点mm分ss秒（都为汉字）格式
	 */
	public String addMonth(String date,String dformat,int i,int strMode){
		String ret = null;
		try{
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(dformat);
			c.setTime(sdf.parse(date));
			// Unlike the current-date overloads taking a mode, no extra day is added here, and any
			// failure returns null.
			c.add(Calendar.MONTH, i);
			Date d = c.getTime();
			if(strMode==DateUtil.STR_MODE_COMPART_SYMBOL){
				ret = this.getSymbolDateTime(d);
			}else if(strMode==DateUtil.STR_MODE_COMPART_CHINESE){
				ret = this.getChinaDateTime(d);
			}else if(strMode==DateUtil.STR_MODE_COMPART_NONE){
				ret = this.getOnlyDateTime(d);
			}else if(strMode==DateUtil.STR_MODE_ALL_CHINESE){
				ret = getAllChinaDateTime(c);
			}
		}catch(Exception e){}
		return ret;
	}
	
	/**
	 * 在当前时间增加i年
	 * strMode:0为yyyyMMddHHmmss格式;1为yyyy年MM月dd日HH点mm分ss秒格式;2为yyyy-MM-dd HH:mm:ss格式;3为yyyy年MM月dd日HH点mm分ss秒（都为汉字）格式
	 */
	public String addYear(int i,int strMode){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.YEAR, i);
		// Adds the same extra day as addMonth(int,int), so i=1 gives one year and one day ahead.
		c.add(Calendar.DATE, 1);
		Date d = c.getTime();
		String ret = null;
		if(strMode==DateUtil.STR_MODE_COMPART_SYMBOL){
			ret = this.getSymbolDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_COMPART_CHINESE){
			ret = this.getChinaDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_COMPART_NONE){
			ret = this.getOnlyDateTime(d);
		}else if(strMode==DateUtil.STR_MODE_ALL_CHINESE){
			ret = getAllChinaDateTime(c);
		}
		return ret;
	}
	
	/**
	 * Parses with fromFormat and formats again with toFormat. Any failure returns "" rather than
	 * null.
	 */
	public String transDateStr(String date,String fromFormat,String toFormat){
		String ret = "";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(fromFormat);
			Date d = sdf.parse(date);
			sdf = new SimpleDateFormat(toFormat);
			ret = sdf.format(d);
		}catch(Exception e){}
		return ret;
	}

	/**
	 * 比较两个日期的误差，date2 减去 date1
	 * 返回误差的天数
	 */
	public long compareDate(String date1,String date2,String format){
		long ret = 0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);
			long l1 = d1.getTime();
			long l2 = d2.getTime();
			// 86400000 is the number of milliseconds in a day. Integer division truncates toward
			// zero, so 36 hours gives 1 and minus 36 hours gives -1. A parse failure returns 0,
			// which looks the same as "same day".
			ret = (l2-l1)/86400000;
		}catch(Exception e){}
		return ret;
	}
	public long compareDateToNow(String date,String format){
		long ret = 0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date d1 = sdf.parse(date);
			Date d2 = new Date();
			long l1 = d1.getTime();
			long l2 = d2.getTime();
			// A past date gives a positive count, because the current time is the minuend.
			ret = (l2-l1)/86400000;
		}catch(Exception e){}
		return ret;
	}
	// 根据指定月份获取天数, month form 0 to 11
	public int getDaysByMonth(int year,int month){
		int ret = 0;
		// Non-leap month lengths indexed 0 to 11. A month outside that range throws inside the
		// try, and the method returns 0.
		int[] md = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		try{
			ret = md[month];
			// Gregorian leap rule, applied to February (index 1) only: a year divisible by 4 is a
			// leap year unless it is divisible by 100 but not by 400.
			if(month == 1 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)){
				ret ++;
			}
		}catch(Exception e){}
		return ret;
	}
	
	public String[] getHours(){
		// Zero-padded two-digit labels, where each index equals the hour it shows.
		String[] ret = new String[24];
		ret[0] = "00";
		ret[1] = "01";
		ret[2] = "02";
		ret[3] = "03";
		ret[4] = "04";
		ret[5] = "05";
		ret[6] = "06";
		ret[7] = "07";
		ret[8] = "08";
		ret[9] = "09";
		ret[10] = "10";
		ret[11] = "11";
		ret[12] = "12";
		ret[13] = "13";
		ret[14] = "14";
		ret[15] = "15";
		ret[16] = "16";
		ret[17] = "17";
		ret[18] = "18";
		ret[19] = "19";
		ret[20] = "20";
		ret[21] = "21";
		ret[22] = "22";
		ret[23] = "23";
		return ret;
	}
	public String[] getMinutes(){
		String[] ret = new String[60];
		ret[0] = "00";
		ret[1] = "01";
		ret[2] = "02";
		ret[3] = "03";
		ret[4] = "04";
		ret[5] = "05";
		ret[6] = "06";
		ret[7] = "07";
		ret[8] = "08";
		ret[9] = "09";
		// Minutes 10 to 59 already have two digits, so String.valueOf needs no padding.
		for(int i=10;i<60;i++){
			ret[i] = String.valueOf(i);
		}
		return ret;
	}
	
}
