/*
 * Parses an upload request with HttpUpLoad into the static dir and answers one pipe-joined line:
 * fields a and b, then the "file" part's name, postfix and path, with the count of uploaded files
 * between them. The query string "last" switches to parseLastFile on an empty instance.
 */
package org.sg.orm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sg.frame.Forward;
import org.sg.frame.IAction;
import org.sg.frame.Web;

/** Test action: reads a multipart form with HttpUpLoad and answers what it found. */
public class Upload implements IAction {
	static String dir;

	public Forward execute(HttpServletRequest request, HttpServletResponse response) {
		HttpUpLoad up;
		try {
			// The encoding must be set before any parameter or body is read, or form values are
			// not decoded as UTF-8.
			request.setCharacterEncoding("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		if ("last".equals(request.getQueryString())) {
			up = new HttpUpLoad();
			up.parseLastFile(request, dir);
		}
		else {
			up = new HttpUpLoad(request, dir);
		}
		return Web.answer(response, up.getParameter("a") + "|" + up.getParameter("b") + "|" + up.getFilename("file") + "|"
				+ up.getFilePostfix("file") + "|" + up.getUpFiles().length + "|" + up.getUpFile("file").getPath());
	}
}
