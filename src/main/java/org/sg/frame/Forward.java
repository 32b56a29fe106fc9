package org.sg.frame;

/**
 * What an action returns to ActionServlet: type 0 nothing, 1 forward, 2 redirect, 3 next action,
 * with the url that type needs.
 */
public class Forward
{
	private String url;
	/**
	 * One of the four codes above; a new Forward has type 0.
	 */
	private int type;

	public Forward()
	{
		super();
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
