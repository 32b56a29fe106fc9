/*
 * Starts one embedded Jetty server with ActionServlet and sends plain HTTP requests to it for the
 * tests. start must run first, because it sets the static server and base fields that open, read
 * and get use. Each test class stops the server when it ends.
 */
package org.sg.frame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/** Test helper: an embedded Jetty on a free localhost port with ActionServlet under /app, on *.gl and /do/*. */
public class Web {
	public static Server server;
	public static String base;

	/** Starts the server with init-params given as name, class, name, class... */
	public static void start(String... initParams) throws Exception {
		server = new Server();
		// No port is set, so the bound port can only be read after start, when base is built.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		ServletHolder holder = new ServletHolder(ActionServlet.class);
		// Needs an even count of arguments, each name followed by its value.
		for (int i = 0; i < initParams.length; i += 2) {
			holder.setInitParameter(initParams[i], initParams[i + 1]);
		}
		context.getServletHandler().addServletWithMapping(holder, "*.gl");
		context.getServletHandler().addServletWithMapping(holder, "/do/*");
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + connector.getLocalPort() + "/app/";
	}

	public static HttpURLConnection open(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so tests see the 302 itself.
		c.setInstanceFollowRedirects(false);
		if (body != null) {
			c.setDoOutput(true);
			// With a body the request becomes a POST of that fixed length and content type;
			// without one it stays a GET.
			c.setFixedLengthStreamingMode(body.length);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		return c;
	}

	public static String read(HttpURLConnection c) throws Exception {
		// getInputStream throws for error statuses, so only successful answers can be read.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies until read returns zero or less, then decodes the whole answer as UTF-8.
		for (int n = in.read(b); n > 0; n = in.read(b)) {
			out.write(b, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	public static String get(String path) throws Exception {
		return read(open(path, null, null));
	}

	/** Writes text as the UTF-8 answer of a test action, which then returns Nothing. */
	public static Forward answer(HttpServletResponse response, String text) {
		try {
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print(text);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new Nothing();
	}
}
