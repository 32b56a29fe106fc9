/*
 * Forward of type 2; ActionServlet redirects to the context path plus its url.
 */
package org.sg.frame;

public class Redirect extends Forward 
{
	public Redirect(String url)
	{
		super();
		this.setUrl(url);
		this.setType(2);
	}

}
