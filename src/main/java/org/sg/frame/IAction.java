/*
 * Contract for the action classes that ActionServlet instantiates and calls by reflection.
 */
package org.sg.frame;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IAction {
	 Forward execute(HttpServletRequest request,HttpServletResponse response); 
}
