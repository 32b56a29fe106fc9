/*
 * An ordered list of XmlNode filled by XmlNode.getSubList. get returns null for an index out of
 * range.
 */
package org.sg.util;

import java.util.ArrayList;
import java.util.List;

public class XmlNodeList {
	protected List nodes = new ArrayList();
	
	protected XmlNodeList(){}
	
	public int count(){
		return this.nodes.size();
	}
	
	public XmlNode get(int index){
		XmlNode ret = null;
		if(index>-1&&index<this.nodes.size()){
			ret = (XmlNode)this.nodes.get(index);
		}
		return ret;
	}
	
}
