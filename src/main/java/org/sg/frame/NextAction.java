/*
 * Forward of type 3, whose url names the next step as "key.method".
 */
package org.sg.frame;

public class NextAction extends Forward
{
	public NextAction(String action)
	{
		super();
		this.setUrl(action);
		this.setType(3);
	}
}
