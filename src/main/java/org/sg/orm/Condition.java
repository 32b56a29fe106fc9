/*
 * One node of a singly linked chain of query conditions. The relation text on each node tells how
 * it joins its next node, as " and " or " or ". Only a node with no next link of its own can be
 * attached, so a chain grows one node per call.
 */
package org.sg.orm;

public class Condition {
	public static final String AND = " and ";

	public static final String OR = " or ";

	public static final int CONDITION_SET=2;
	
	public static final int PCONDITION =1;	
		
	private int type;
	
	private Condition next; // 下一个条件

	private String relation;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A null argument changes nothing. Calling and or or again on the same node replaces its
	 * earlier next link and relation.
	 */
	public void and(Condition cd) throws ConditonException
	{	
		if(cd!=null)
		{
			if (cd.next != null) {
				throw new ConditonException("not a independent condition!");		
			} else {
				this.next = cd;
				this.relation = AND;
			}
		}		
	}

	public void or(Condition cd) throws ConditonException 
	{
		if(cd!=null)
		{
			if (cd.next != null) 
			{
				throw new ConditonException("not a independent condition!");
			} else {
				this.next = cd;
				this.relation = OR;
			}
		}	
	}

	public Condition getNext() {
		return next;
	}

	public void setNext(Condition next) {
		this.next = next;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}	
 
}
