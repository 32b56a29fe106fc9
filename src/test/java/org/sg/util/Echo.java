package org.sg.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sg.frame.Forward;
import org.sg.frame.IAction;
import org.sg.frame.Nothing;

/** Test action: parses the XML body it is sent and answers its root, first item's id and content. */
public class Echo implements IAction {
	public Forward execute(HttpServletRequest request, HttpServletResponse response) {
		try {
			XmlNode n = new BeanXml().parse(new BeanXml().getRequestXml(request));
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print(n.getName() + "|" + n.getSub(0).getAttribute("id") + "|" + n.getSub(0).getContent());
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new Nothing();
	}
}
