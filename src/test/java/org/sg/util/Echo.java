package org.sg.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sg.frame.Forward;
import org.sg.frame.IAction;
import org.sg.frame.Web;

/** Test action: parses the XML body it is sent and answers its root, first item's id and content. */
public class Echo implements IAction {
	public Forward execute(HttpServletRequest request, HttpServletResponse response) {
		try {
			// If the root has no children, getSub(0) is null and building the answer throws.
			XmlNode n = new BeanXml().parse(new BeanXml().getRequestXml(request));
			return Web.answer(response, n.getName() + "|" + n.getSub(0).getAttribute("id") + "|" + n.getSub(0).getContent());
		}
		catch (ParseException e) {
			// execute declares no checked exceptions, so the parse failure is wrapped.
			throw new RuntimeException(e);
		}
	}
}
