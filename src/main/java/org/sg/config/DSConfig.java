/*
 * Common fields for one data-source entry: type is set by each subclass constructor, and name is
 * the key that ConfigReader.getDSConfig matches.
 */
package org.sg.config;

public class DSConfig
{
	/**
	 * Holds "DataSource" or "jdbc_pool", matching the element name of the entry.
	 */
	private String type;
	private String name;
	private String dbtype;
	private String charSet;

	public DSConfig()
	{
		super();
	}

	public synchronized String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public synchronized String getName()
	{
		return name;
	}

	public synchronized String getDbtype()
	{
		return dbtype;
	}

	public void setDbtype(String dbtype)
	{
		this.dbtype = dbtype;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public synchronized String getCharSet()
	{
		return charSet;
	}

	public void setCharSet(String charSet)
	{
		this.charSet = charSet;
	}
}
