/*
 * Maps an object onto one table in a named data source, keeping its attributes and the subset
 * flagged as keys. Attributes fill a fixed array sized by initAttributes, and the keys are
 * collected when the last slot is filled. The static tabname, when non-empty, overrides the table
 * and data-source name of every instance.
 */
package org.sg.config;

public class JOMap
{
	/**
	 * These static fields are shared by all instances; datasrc is returned only while tabname is
	 * non-empty.
	 */
	public static String tabname = null;
	public static String datasrc = null;

	private String dsname;
	private String table;
	private JOAttribute[] attributes;
	private JOAttribute[] keys;
	private int acs = 0;
	private int last = 0;
	private int keyCount = 0;

	public JOMap()
	{

	}

	public void initAttributes(int count)
	{
		acs = count;
		attributes = new JOAttribute[count];
	}

	public void addAttr(JOAttribute attribute)
	{
		if (last < acs)
		{
			attributes[last] = attribute;
			last++;
			if (attribute.isIskey())
			{
				keyCount++;
			}
			if (last == acs)
			{
				// Keys are collected only when the array becomes full, e.g. with 3 attributes
				// where only the second is a key, keys becomes that one attribute after the third
				// add; if fewer are added, getKeys returns null.
				keys = new JOAttribute[keyCount];
				int klast = 0;
				for (int i = 0; i < acs; i++)
				{
					if (attributes[i].isIskey())
					{
						keys[klast] = attributes[i];
						klast++;
					}
				}
			}
		}
	}

	public synchronized JOAttribute[] getAttributes()
	{
		return attributes;
	}

	public void setAttributes(JOAttribute[] attributes)
	{
		this.attributes = attributes;
	}

	public synchronized String getDsname()
	{
		if (tabname == null)
			return dsname;
		if (tabname.equals(""))
			return dsname;

		// Returns datasrc even when it is null.
		return datasrc;
	}

	public void setDsname(String dsname)
	{
		this.dsname = dsname;
	}

	public synchronized String getTable()
	{
		if (tabname == null)
			return table;
		if (tabname.equals(""))
			return table;
		return tabname;
	}

	public void setTable(String table)
	{
		this.table = table;
	}

	/**
	 * Linear search that returns the first attribute with this name, or null; initAttributes must
	 * have run first.
	 */
	public synchronized JOAttribute findAttribute(String name)
	{
		JOAttribute ret = null;
		for (int i = 0; i < attributes.length; i++)
		{
			if (attributes[i].getName().equals(name))
			{
				ret = getAttributes()[i];
				break;
			}
		}
		return ret;
	}

	public synchronized JOAttribute[] getKeys()
	{
		return keys;
	}
}
