/*
 * Posts a hand-built multipart form to the Upload action and checks its pipe-separated answer. The
 * answer holds the two text fields, the file name, its extension and 1, then the path where the
 * file was saved under a fresh temporary directory.
 */
package org.sg.orm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sg.frame.Web;

public class HttpUpLoadTest {
	static final String BOUNDARY = "----sgBoundary7MA4YWxk";

	@BeforeClass
	public static void start() throws Exception {
		// Set before start so every upload lands in this directory, and each answer's path must
		// begin with it.
		Upload.dir = Files.createTempDirectory("upload").toString() + "/";
		Web.start("upload", "org.sg.orm.Upload");
	}

	@AfterClass
	public static void stop() throws Exception {
		Web.server.stop();
	}

	static byte[] form(byte[] file) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[][] fields = {{"a", "first välue"}, {"b", "second"}};
		for (String[] f : fields) {
			// Text fields are written as UTF-8, so the non-ASCII value tests decoding; the file
			// part ends with CRLF before the closing boundary.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("US-ASCII"));
		out.write(file);
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("US-ASCII"));
		return out.toByteArray();
	}

	static void postAndCheck(String path, int size) throws Exception {
		byte[] file = new byte[size];
		// Seeding with the size makes the bytes repeatable; 300 and 30000 bytes cover a small and
		// a large file.
		new Random(size).nextBytes(file);
		String answer = Web.read(Web.open(path, "multipart/form-data; boundary=" + BOUNDARY, form(file)));
		String[] parts = answer.split("\\|");
		// All but the last field are compared as text; the last, parts[5], is the saved path,
		// checked by prefix and by its bytes.
		assertEquals(answer, "first välue|second|photo.jpg|jpg|1", answer.substring(0, answer.lastIndexOf('|')));
		assertTrue(parts[5].startsWith(Upload.dir));
		assertArrayEquals("size " + size, file, Files.readAllBytes(new File(parts[5]).toPath()));
	}

	@Test
	public void constructorReadsFieldsAndSmallOrLargeFile() throws Exception {
		postAndCheck("upload.gl", 300);
		postAndCheck("upload.gl", 30000);
		// After the uploads, this process no longer holds the file named 1 in the directory open.
		assertFalse(PerformerTest.open(new File(Upload.dir + "1")));
	}

	@Test
	public void parseLastFileReadsFieldsAndSmallOrLargeFile() throws Exception {
		postAndCheck("upload.gl?last", 300);
		postAndCheck("upload.gl?last", 30000);
	}
}
