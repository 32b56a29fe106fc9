/*
 * Makes time-based string ids: the current time to the millisecond plus a per-millisecond counter,
 * synchronized over shared static state.
 */
package org.sg.orm;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Idmaker {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSSS");
	
	private static int count=0;
	private static String lastid="";
	
	synchronized public static String getId(){
		String id=sdf.format(new Date());
		if(id.equals(lastid)){
			count++;
		}else{
			count=0;
			lastid=id;
		}
		return id+count;
	}
}
