/*
 * Data-source settings looked up through JNDI; the type is fixed to "DataSource", the element name
 * ConfigReader dispatches on.
 */
package org.sg.config;

public class DSArgs extends DSConfig
{
	private String jndiName;
	private String contextFactory;

	public DSArgs()
	{
		super();
		setType("DataSource");
	}

	public synchronized String getContextFactory()
	{
		return contextFactory;
	}

	public void setContextFactory(String contextFactory)
	{
		this.contextFactory = contextFactory;
	}

	public synchronized String getJndiName()
	{
		return jndiName;
	}

	public void setJndiName(String jndiName)
	{
		this.jndiName = jndiName;
	}
}
