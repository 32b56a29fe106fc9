/*
 * Test action that answers hello from execute and greet from greet, each through Web.answer.
 */
package org.sg.frame;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Hello implements IAction {
	public Forward execute(HttpServletRequest request, HttpServletResponse response) {
		return Web.answer(response, "hello");
	}

	public Forward greet(HttpServletRequest request, HttpServletResponse response) {
		return Web.answer(response, "greet");
	}
}
