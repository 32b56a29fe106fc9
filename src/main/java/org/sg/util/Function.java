/*
 * Small helpers for a servlet layer: they read the user id from the session, convert plain text to
 * and from a simple HTML form, and strip text for use as a script value.
 */
package org.sg.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 一些常用的方法
 */
public class Function{

	public String getUidBySession(HttpServletRequest request){
		// Returns null when the session has no "userId". getSession() with no argument creates a
		// session if none exists.
		return (String)request.getSession().getAttribute("userId");
	}
	public String checkEnter(String s){
		StringBuffer r = new StringBuffer();
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			if(c=='\n'){
				r.append("<br>");
			}else if(c==' '){
				r.append("&nbsp;&nbsp;");
			}else{
				r.append(s.charAt(i));
			}
		}
		return r.toString();
	}
	public String unCheckEnter(String s){
		StringBuffer r = new StringBuffer();
		String ss = s;
		// 12 is the length of the double-&nbsp; marker and 4 below is the length of "<br>". Spaces
		// are restored first, then line breaks.
		int b = ss.indexOf("&nbsp;&nbsp;");
		while(b>-1){
			r.append(ss.substring(0,b));
			r.append(' ');
			ss = ss.substring(b+12);
			b = ss.indexOf("&nbsp;&nbsp;");
		}
		r.append(ss);
		ss = r.toString();
		r = new StringBuffer();
		b = ss.indexOf("<br>");
		while(b>-1){
			r.append(ss.substring(0,b));
			r.append('\n');
			ss = ss.substring(b+4);
			b = ss.indexOf("<br>");
		}
		r.append(ss);
		return r.toString();
	}

	public String transHtmlToJsValue(String html){
		StringBuffer sb = new StringBuffer("");
		int bv;
		for(int i=0;i<html.length();i++){
			char c = html.charAt(i);
			bv = c;
			// 39 is the single quote, which is replaced by a double quote. 13 and 10, carriage
			// return and line feed, are dropped.
			if(bv==39){
				sb.append('"');
			}else{
				if(bv!=13&&bv!=10){
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
