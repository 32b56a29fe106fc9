/*
 * Holds the criteria for one query. These are a singly linked chain of Condition objects starting
 * at first, an order-by field list with one direction for all fields, a group-by list, and a
 * paging window given as a 1-based start row and a row count. SqlBuilder reads these to build the
 * where, order by and paging clauses, and a recordCount below 1 means no paging.
 */
package org.sg.orm;

public class Restrictions{
	private Condition first;
	private String orderBy,groupBy;
	private boolean orderMode;
	private int recordStart,recordCount;
	/**
	 * ORDER_MODE_DSC (true) makes SqlBuilder append desc after every order-by field, since there
	 * is no per-field direction.
	 */
	public static final boolean ORDER_MODE_ASC=false,ORDER_MODE_DSC=true;
	/**
	 * 缺省不分页，不进行排序
	 */
	public Restrictions(){
		reset();
	}
	/**
	 * Only the order mode and the paging window are reset; the condition chain, orderBy and
	 * groupBy keep their values.
	 */
	public void reset(){
		orderMode=ORDER_MODE_ASC;
		recordStart=1;recordCount=0;
	}
	/**
	 * 获取排序字段列表
	 * @return
	 */
	public String getOrderBy() {
		return orderBy;
	}
	public String getGroupBy() {
		return groupBy;
	}
	/**
	 * 设置分组字段（Group by）
	 * @param groupBy
	 */
	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}
	/**
	 * 获取排序方式，ASC，DESC
	 * @return
	 */
	public boolean getOrderMode() {
		return orderMode;
	}
	/**
	 * 设置排序方式，ASC，DESC
	 * @param orderMode
	 */
	public void setOrderMode(boolean orderMode) {
		this.orderMode = orderMode;
	}
	/**
	 * 设置排序字段列表
	 * @param orderBy
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	/**
	 * 获取返回记录数
	 * @return
	 */
	public int getRecordCount() {
		return recordCount;
	}
	/**
	 * 设置返回记录数,-1为所有
	 * @param recordCount
	 */
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	/**
	 * 获取第一条记录号
	 * @return
	 */
	public int getRecordStart() {
		return recordStart;
	}
	/**
	 * 设置第一条记录号
	 * @param recordStart
	 */
	public void setRecordStart(int recordStart) {
		this.recordStart = recordStart;
	}
	/**
	 * 返回整体条件，第一项，需要注意的是，条件整体是由条件链表示，不是条件树
	 * @return
	 */
	public Condition getFirst() {
		return first;
	}
	/**
	 * 以and关系添加一个条件
	 * @param cd
	 */
	public void andCondition(Condition cd){
		// An empty chain takes cd as its head, with no and() call.
		if (first==null){
			first=cd;
			return;
		}
		// Walks to the tail on every call. Exceptions from and() are printed and not rethrown, so
		// the caller returns normally.
		Condition ret=first;
		while (ret.getNext()!=null) ret=ret.getNext();
		try {
			ret.and(cd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 以or关系添加一个条件
	 * @param cd
	 */
	public void orCondition(Condition cd){
		if (first==null){
			first=cd;
			return;
		}
		Condition ret=first;
		while (ret.getNext()!=null) ret=ret.getNext();
		try {
			ret.or(cd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置条件整体，第一项
	 * @param first
	 */
	public void setFirst(Condition first) {
		this.first = first;
	}
}
