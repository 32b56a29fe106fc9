package org.sg.example;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sg.frame.Forward;
import org.sg.frame.IAction;
import org.sg.frame.Nothing;
import org.sg.frame.Redirect;
import org.sg.orm.Idmaker;
import org.sg.orm.Performer;
import org.sg.util.BeanXml;
import org.sg.util.Page;

/**
 * note.gl: with a title, stores a new note and redirects to the list; without one, answers a page
 * of the stored notes as XML.
 */
public class NoteAction implements IAction {
	public Forward execute(HttpServletRequest request, HttpServletResponse response) {
		try {
			// Set before any parameter is read, so a non-ASCII title is decoded as UTF-8.
			request.setCharacterEncoding("utf-8");
			String title = request.getParameter("title");
			// An empty title counts as no title and falls through to the list.
			if (title != null && !title.equals("")) {
				Note n = new Note();
				n.setId(Idmaker.getId());
				n.setTitle(title);
				new Performer().insert(n);
				// Redirect after storing, so reloading the list does not post the note again.
				return new Redirect("/note.gl");
			}
			Page page = new Page();
			page.setEntity(new Note());
			page.getRestriction().setOrderBy("id");
			page.setThisPage(request.getParameter("page"));
			BeanXml bx = new BeanXml();
			response.setContentType("text/xml;charset=utf-8");
			response.getWriter().print(BeanXml.UTF8HEADER + bx.getXml(page.load()));
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The XML is already written, so no forward follows.
		return new Nothing();
	}
}
