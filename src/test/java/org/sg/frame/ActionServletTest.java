/*
 * Runs ActionServlet in the embedded Web server with Hello, Flow and an entry with an empty class.
 * Checks which paths reach an action and how each kind of Forward is carried out.
 */
package org.sg.frame;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ActionServletTest {
	@BeforeClass
	public static void start() throws Exception {
		Web.start("hello", "org.sg.frame.Hello", "flow", "org.sg.frame.Flow", "none", "");
	}

	@AfterClass
	public static void stop() throws Exception {
		Web.server.stop();
	}

	@Test
	public void nameBeforeGlRunsTheActionOfThatInitParam() throws Exception {
		assertEquals("hello", Web.get("hello.gl"));
		assertEquals("hello", Web.get("do/hello.gl"));
		assertEquals("", Web.get("nosuch.gl"));
		assertEquals("", Web.get("none.gl"));
		// Paths that reach the servlet still answer empty unless the last segment is an action
		// name followed by .gl.
		assertEquals("", Web.get("do/hello"));
		assertEquals("", Web.get("do/hello.gl/x"));
	}

	@Test
	public void forwardsAreFollowed() throws Exception {
		assertEquals("flow", Web.get("flow.gl"));
		assertEquals("hello", Web.get("flow.gl?to=view"));
		assertEquals("second;greet", Web.get("flow.gl?to=next"));
		// The connection does not follow redirects, so the 302 and its Location header can be
		// read.
		HttpURLConnection c = Web.open("flow.gl?to=redirect", null, null);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").endsWith("/app/hello.gl"));
	}
}
