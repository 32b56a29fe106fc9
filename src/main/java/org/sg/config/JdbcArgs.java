/*
 * Settings for a directly configured JDBC pool, with its type fixed to "jdbc_pool"; ConfigReader
 * fills every field from the positional child elements of a jdbc_pool entry.
 */
package org.sg.config;

public class JdbcArgs extends DSConfig
{
	private String driver;
	private String url;
	private String user;
	private String password;
	/**
	 * These stay 0 until set; ConfigReader parses them from element text, so non-numeric text
	 * fails the whole load.
	 */
	private int initsize;
	private int maxsize;
	private int timeout;
	/**
	 * Stored as read from the file; this class does not run or check it.
	 */
	private String testsql;

	public JdbcArgs()
	{
		super();
		setType("jdbc_pool");
	}

	public synchronized String getTestsql()
	{
		return testsql;
	}

	public void setTestsql(String testsql)
	{
		this.testsql = testsql;
	}

	public synchronized String getDriver()
	{
		return driver;
	}

	public void setDriver(String driver)
	{
		this.driver = driver;
	}

	public synchronized int getInitsize()
	{
		return initsize;
	}

	public void setInitsize(int initsize)
	{
		this.initsize = initsize;
	}

	public synchronized int getMaxsize()
	{
		return maxsize;
	}

	public void setMaxsize(int maxsize)
	{
		this.maxsize = maxsize;
	}

	public synchronized String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public synchronized String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public synchronized String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public synchronized int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
}
