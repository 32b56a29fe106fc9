/*
 * A tree node holding an element name, text content, attributes, ordered children and a parent
 * link. Lookups search only direct children by exact name. Nothing here sets name, content or
 * parent, so they stay null until code with protected access fills them.
 */
package org.sg.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class XmlNode {
	protected Properties attrs;
	protected List subs;
	protected String name;
	protected String content;
	protected XmlNode parent;

	protected XmlNode(){
		this.subs = new ArrayList();
		this.attrs = new Properties();
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getContent(){
		return this.content;
	}
	
	public XmlNode getParent(){
		return this.parent;
	}
	
	public String getAttribute(String name){
		// A missing attribute gives "" rather than null.
		return this.attrs.getProperty(name,"");
	}
	
	public XmlNode getSubFirst(String name){
		XmlNode ret = null;
		for(int i=0;i<this.subs.size();i++){
			XmlNode a = (XmlNode)this.subs.get(i);
			// Returns the first match in child order, or null if none matches. A child whose name
			// is null makes equals throw.
			if(a.name.equals(name)){
				ret = a;
				break;
			}
		}
		return ret;
	}
	public XmlNode getSub(int index){
		XmlNode ret = null;
		// An index out of range returns null instead of throwing.
		if(index>-1&&index<this.subs.size()){
			ret = (XmlNode)this.subs.get(index);
		}
		return ret;
	}
	public int subCount(){
		return this.subs.size();
	}
	public XmlNodeList getSubList(String name){
		XmlNodeList ret = new XmlNodeList();
		for(int i=0;i<this.subs.size();i++){
			XmlNode a = (XmlNode)this.subs.get(i);
			if(a.name.equals(name)){
				// Adds to the list's protected field directly, which same-package access allows.
				// The list is empty when nothing matches.
				ret.nodes.add(a);
			}
		}
		return ret;
	}
}
