/*
 * Forward of type 1; ActionServlet forwards the request to its url inside the server.
 */
package org.sg.frame;

public class PageView extends Forward {
	
	public PageView(String url)
	{
		super();
		this.setUrl(url);
		this.setType(1);
	}

}
