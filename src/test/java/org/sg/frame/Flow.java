/*
 * Test action whose to parameter picks the Forward: a page view, a redirect, a next action naming
 * flow.second, or its own text.
 */
package org.sg.frame;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Flow implements IAction {
	public Forward execute(HttpServletRequest request, HttpServletResponse response) {
		String to = request.getParameter("to");
		if ("view".equals(to)) {
			return new PageView("/hello.gl");
		}
		if ("redirect".equals(to)) {
			return new Redirect("/hello.gl");
		}
		if ("next".equals(to)) {
			return new NextAction("flow.second");
		}
		return Web.answer(response, "flow");
	}

	public Forward second(HttpServletRequest request, HttpServletResponse response) {
		Web.answer(response, "second;");
		// After writing its text it hands on to Hello.greet, so the answer is second;greet.
		return new NextAction("hello.greet");
	}
}
