/*
 * Forward of type 0, for which ActionServlet neither forwards nor redirects.
 */
package org.sg.frame;

public class Nothing extends Forward  {

	public Nothing() {
		super();
		this.setType(0);
	}

}
