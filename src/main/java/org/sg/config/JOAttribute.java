/*
 * One mapped property: name is the key JOMap.findAttribute compares, field and dtclass are stored
 * as read, and iskey places the attribute in JOMap's keys array.
 */
package org.sg.config;

public class JOAttribute
{

	private String name;
	private String field;
	private String dtclass;
	private boolean iskey;

	public JOAttribute()
	{

	}

	public synchronized String getDtclass()
	{
		return dtclass;
	}

	public void setDtclass(String dtclass)
	{
		this.dtclass = dtclass;
	}

	public synchronized String getField()
	{
		return field;
	}

	public void setField(String field)
	{
		this.field = field;
	}

	public synchronized boolean isIskey()
	{
		return iskey;
	}

	public void setIskey(boolean iskey)
	{
		this.iskey = iskey;
	}

	public synchronized String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
