/*
 * Turns beans into flat XML through their public no-argument getters, escaping and unescaping text
 * along the way. It can read one tag's value from a string or parse a simple XML subset into an
 * XmlNode tree with a two-pass scan over '<' marks. It also reads a request body as UTF-8 text.
 */
package org.sg.util;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class BeanXml {
	/**
	 * getXml adds neither header, so a caller that wants one must prepend it.
	 */
	public static final String HEADER="<?xml version=\"1.0\" encoding=\"GBK\"?>";
	public static final String UTF8HEADER="<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	/**
	 * A null value yields an empty element; other values go through toString and are escaped.
	 */
	public String getElement(String name,Object value){
		if(value==null)
			return "<"+name+"></"+name+">";
		return "<"+name+">"+checkValue(value.toString())+"</"+name+">";
	}
	/**
	 * Escapes &, <, > and the double quote; the single quote passes through unchanged.
	 */
	private String checkValue(String value){
		StringBuffer ret=new StringBuffer();
		for(int i=0;i<value.length();i++){
			char c=value.charAt(i);
			if(c=='&') ret.append("&amp;");
			else if(c=='<') ret.append("&lt;");
			else if(c=='>') ret.append("&gt;");
			else if(c=='"') ret.append("&quot;");
			else ret.append(c);
		}
		return ret.toString();
	}
	/**
	 * Reverses the four escapes of checkValue, checking the length before each substring so a
	 * short tail cannot overrun. Any other '&' sequence is copied as is, so "a&lt;b&amp;c" gives
	 * "a<b&c".
	 */
	private String unCheckValue(String value){
		StringBuffer ret=new StringBuffer();
		int index=0;
		while(index<value.length()){
			char c=value.charAt(index);
			if(c=='&'){
				boolean unChecked=false;
				if(value.length()>index+3){
					String sep=value.substring(index,index+4);
					if(sep.equals("&lt;")){
						ret.append('<');
						index+=4;
						unChecked=true;
					}else if(sep.equals("&gt;")){
						ret.append('>');
						index+=4;
						unChecked=true;
					}else if(value.length()>index+4){
						sep=value.substring(index,index+5);
						if(sep.equals("&amp;")){
							ret.append(c);
							index+=5;
							unChecked=true;
						}else if(value.length()>index+5 && value.substring(index,index+6).equals("&quot;")){
							ret.append('"');
							index+=6;
							unChecked=true;
						}
					}
				}
				if(!unChecked){
					ret.append(c);
					index++;
				}
			}else{
				ret.append(c);
				index++;
			}
		}
		return ret.toString();
	}

	/**
	 * The root tag is the lowercased simple class name, with one child per public no-argument
	 * getter named after the getter minus "get", lowercased. A class Person with getFirstName
	 * gives <person><firstname>…</firstname></person>. Child order follows getMethods, which is
	 * unspecified, and any failure returns "".
	 */
	public String getXml(Object o){
		StringBuffer ret=new StringBuffer();
		try{
			Class oc=o.getClass();
			String bn=oc.getName();
			int index=bn.lastIndexOf('.');
			if(index!=-1)
				bn=bn.substring(index+1);
			bn=bn.toLowerCase();
			Method[] ms=oc.getMethods();
			ret.append('<');
			ret.append(bn);
			ret.append('>');
			for(int i=0;i<ms.length;i++){
				String name=ms[i].getName();
				if(name.length()>3 && name.substring(0,3).equals("get") && !name.equals("getClass") && ms[i].getParameterTypes().length==0){
					Object value=ms[i].invoke(o);
					name=name.substring(3).toLowerCase();
					ret.append(getElement(name,value));
				}
			}
			ret.append("</");
			ret.append(bn);
			ret.append('>');
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
		return ret.toString();
	}
	/**
	 * A null list still produces "<list></list>".
	 */
	public String getXml(List l){
		StringBuffer ret=new StringBuffer();
		ret.append("<list>");
		if(l!=null)
			for(int i=0;i<l.size();i++){
				ret.append(getXml(l.get(i)));
			}
		ret.append("</list>");
		return ret.toString();
	}
	public String getXml(Object[] os){
		StringBuffer ret=new StringBuffer();
		ret.append("<list>");
		if(os!=null)
			for(int i=0;i<os.length;i++){
				ret.append(getXml(os[i]));
			}
		ret.append("</list>");
		return ret.toString();
	}
	/**
	 * Matches only the exact opening tag with no attributes, takes the text up to the first
	 * closing tag and unescapes it.
	 */
	public String getUniNodeValue(String xml,String tag)throws ParseException{
		String ret="";
		try{
			String pre="<"+tag+">";
			String end="</"+tag+">";
			int s=xml.indexOf(pre)+pre.length();
			int e=xml.indexOf(end);
			if(e>s){
				ret=xml.substring(s,e);
				ret=unCheckValue(ret);
			}
		}catch(Exception e){
			throw new ParseException(e.getMessage());
		}
		return ret;
	}
	/**
	 * Records the position of one '<' and whether it opens or closes a tag.
	 */
	private class Sign{
		private static final int START=0;
		private static final int END=1;
		private int pos;
		private int type;
	}
	/**
	 * The first pass records every '<' after the declaration. The second pass creates a node under
	 * the current parent for each opening mark. If the next mark also opens a tag, the node
	 * becomes the parent with empty content. Otherwise the text up to that mark becomes its
	 * content and the closing mark is consumed. A closing mark that was not consumed moves back up
	 * to the parent.
	 */
	public XmlNode parse(String xml)throws ParseException{
		XmlNode ret=new XmlNode();
		try{
			String end="?>";
			int start=xml.indexOf(end);
			// Starts just past "?>" when a declaration is found after position 0, otherwise at 0.
			if(start>0) start=start+2;
			else start=0;
			ArrayList l=new ArrayList();
			int pos=start;
			while(pos<xml.length()){
				pos=xml.indexOf('<',start);
				if(pos<=-1)
					break;
				Sign a=new Sign();
				a.pos=pos;
				if(xml.charAt(pos+1)=='/')
					a.type=Sign.END;
				else
					a.type=Sign.START;
				l.add(a);
				start=pos+1;
			}
			XmlNode parent=null;
			int i=0;
			while(i<l.size()){
				Sign a=(Sign)l.get(i++);
				if(a.type==Sign.START){
					XmlNode n=new XmlNode();
					n.parent=parent;
					if(parent==null) ret=n;
					else parent.subs.add(n);
					//set tag name,and attr
					int e=xml.indexOf('>',a.pos);
					String tag=xml.substring(a.pos+1,e);
					// Attributes are read as name="value" pairs, each found after a space.
					int s1=tag.indexOf(' ');
					if(s1>-1){
						n.name=tag.substring(0,s1);
						while(s1>-1){
							int s2=tag.indexOf("=\"",s1);
							int s3=tag.indexOf("\"",s2+2);
							n.attrs.setProperty(tag.substring(s1+1,s2),unCheckValue(tag.substring(s2+2,s3)));
							s1=tag.indexOf(' ',s3);
						}
					}else{
						n.name=tag;
					}
					//set content
					Sign b=(Sign)l.get(i);
					if(b.type==Sign.START){
						n.content="";
						parent=n;
					}else{
						n.content=xml.substring(e+1,b.pos);
						n.content=unCheckValue(n.content);
						i++;
					}
				}else{
					parent=parent.parent;
				}
			}
		}catch(Exception e){
			throw new ParseException(e.getMessage());
		}
		return ret;
	}
	/**
	 * Reads exactly Content-Length bytes and decodes them as UTF-8. It returns "" for zero length
	 * or on any exception, including the negative array size caused by an unknown length of -1,
	 * and null if the stream ends early.
	 */
	public String getRequestXml(HttpServletRequest request){
		String ret="";
        try {
		    DataInputStream in = new DataInputStream(request.getInputStream());
		    int formDataLength = request.getContentLength();
		    if(formDataLength==0) return ret;
		    int totalBytesRead = 0;
		    int bytesRead = 0;
		    byte dataBytes[] = new byte[formDataLength];
		    while(totalBytesRead < formDataLength) {
		    	bytesRead = in.read(dataBytes, totalBytesRead,formDataLength-totalBytesRead);
		    	if(bytesRead<0)
		    		return null;
		    	totalBytesRead += bytesRead;
		    }
		    ret = new String(dataBytes, "utf-8");
        }
        catch(Exception e) {
         
        }
		return ret;
	}
	
}
