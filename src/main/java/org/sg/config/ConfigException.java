/*
 * Checked exception the configuration classes throw, carrying the message of the underlying parse
 * or lookup failure.
 */
package org.sg.config;

public class ConfigException extends Exception
{

	private static final long serialVersionUID = -1252227945203288645L;

	public ConfigException()
	{
		super();
	}

	public ConfigException(String msg)
	{
		super(msg);
	}


}
