package org.sg.frame;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Hello implements IAction {
	static Forward write(HttpServletResponse response, String text) {
		try {
			response.getWriter().print(text);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new Nothing();
	}

	public Forward execute(HttpServletRequest request, HttpServletResponse response) {
		return write(response, "hello");
	}

	public Forward greet(HttpServletRequest request, HttpServletResponse response) {
		return write(response, "greet");
	}
}
