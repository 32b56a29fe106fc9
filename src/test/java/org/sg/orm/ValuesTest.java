/*
 * Covers Idmaker uniqueness, FileHandle's file I/O and naming helpers, UpFile naming, and the
 * typed getters of DataBean and DBResult, including what each returns or throws for missing,
 * mistyped or out-of-range values.
 */
package org.sg.orm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ValuesTest {
	@Test
	public void idsMadeInOneMillisecondDiffer() {
		Set<String> ids = new HashSet<String>();
		// The ids are made in a tight loop so many share a millisecond; the set keeps only
		// distinct ids, so any duplicate shrinks it below 2000.
		for (int i = 0; i < 2000; i++) {
			ids.add(Idmaker.getId());
		}
		assertEquals(2000, ids.size());
	}

	@Test
	public void fileHandleWritesReadsCopiesAndNames() throws Exception {
		File dir = Files.createTempDirectory("fh").toFile();
		String from = dir + "/a.txt";
		String to = dir + "/b.txt";
		byte[] data = new byte[25000];
		for (int i = 0; i < data.length; i++) {
			// The cast wraps every 256 bytes, so the data is not uniform and an offset or
			// truncation would show in the comparisons.
			data[i] = (byte) i;
		}
		FileHandle fh = new FileHandle();
		fh.setFileName(from);
		fh.writeDataToFile(data);
		assertArrayEquals(data, fh.getFileData());
		assertEquals(25000, fh.fileLength());
		// The content type comes from the file's ".txt" extension.
		assertEquals("text/plain", fh.getContentType());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fh.writeToStream(out);
		assertArrayEquals(data, out.toByteArray());

		assertTrue(fh.copyFile(from, to));
		assertArrayEquals(data, Files.readAllBytes(new File(to).toPath()));
		// beginWrite restarts the copied 25000-byte file, and each append writes the first n bytes
		// of data: 3 then 2 gives {0,1,2} plus {0,1}.
		fh.beginWrite(to);
		fh.appendToFile(data, 3);
		fh.appendToFile(data, 2);
		fh.endWrite();
		assertArrayEquals(new byte[] {0, 1, 2, 0, 1}, Files.readAllBytes(new File(to).toPath()));
		fh.deleteFile(to);
		fh.deleteFile(from);
		assertFalse(new File(to).exists());
		// Reading a deleted file yields an empty array, not an exception.
		assertEquals(0, fh.getFileData().length);
		dir.delete();

		assertEquals("image/jpeg", fh.getContentType("jpg"));
		// Extension lookup is case-sensitive: "jpg" maps but "JPG" gives "".
		assertEquals("", fh.getContentType("JPG"));
		// getSimpleName drops the directory part, split at either '/' or '\', and the extension; a
		// bare name comes back as is.
		assertEquals("b", fh.getSimpleName("/a/b.txt"));
		assertEquals("y", fh.getSimpleName("c:\\x\\y.doc"));
		assertEquals("n", fh.getSimpleName("n"));
		UpFile uf = new UpFile();
		uf.setName("photo.jpg".getBytes());
		assertEquals("jpg", uf.getPostfix());
		assertEquals("photo.jpg", uf.getStringName());
		assertEquals("b", uf.getName("/a/b.tar"));
	}

	@Test
	public void dataBeanConvertsItsValues() {
		DataBean b = new DataBean("Person");
		b.set("i", 7);
		b.set("d", 3.9);
		b.set("s", "42");
		b.set("x", "abc");
		Timestamp ts = new Timestamp(0);
		b.set("t", ts);
		PBlob blob = new PBlob();
		b.set("b", blob);
		assertEquals(7, b.getInt("i"));
		assertEquals(7.0, b.getDouble("i"), 0);
		// Unlike DBResult, DataBean's getInt truncates a double (3.9 to 3) and parses numeric
		// strings; text, a missing key, or a Timestamp read as a number all give -1.
		assertEquals(3, b.getInt("d"));
		assertEquals(42, b.getInt("s"));
		assertEquals(42.0, b.getDouble("s"), 0);
		assertEquals(-1, b.getInt("x"));
		assertEquals(-1, b.getInt("none"));
		assertEquals(-1, b.getDouble("t"), 0);
		assertEquals("3.9", b.getString("d"));
		assertEquals("", b.getString("none"));
		assertSame(ts, b.getTs("t"));
		// The typed getters return null when the stored value has another type.
		assertNull(b.getTs("s"));
		assertSame(blob, b.getBlob("b"));
		assertNull(b.getBlob("s"));
	}

	@Test
	public void dbResultConvertsItsCells() throws Exception {
		// One row and four columns; cell (0,2) is never set, so it shows the behaviour for an
		// empty cell.
		DBResult r = new DBResult(1, 4);
		Timestamp ts = new Timestamp(0);
		r.setData(0, 0, "42");
		r.setData(0, 1, new Double(4.5));
		r.setData(0, 3, ts);
		assertEquals(42, r.getInt(0, 0));
		assertEquals(42.0, r.getDouble(0, 0), 0);
		assertEquals(4.5, r.getDouble(0, 1), 0);
		assertEquals("4.5", r.getString(0, 1));
		assertEquals("", r.getString(0, 2));
		assertSame(ts, r.getTimestamp(0, 3));
		assertNull(r.getBlob(0, 2));
		// getInt throws here both for a Double cell and for the empty cell, with the message
		// prefix "getInt():".
		for (int col : new int[] {1, 2}) {
			try {
				r.getInt(0, col);
				fail();
			}
			catch (Exception e) {
				assertTrue(e.getMessage().startsWith("getInt():"));
			}
		}
		try {
			// Row 1 is outside the single row.
			r.setData(1, 0, "x");
			fail();
		}
		catch (Exception e) {
			assertTrue(e.getMessage().startsWith("setData():"));
		}
		try {
			// A string cell is not converted to a Timestamp; the read throws.
			r.getTimestamp(0, 0);
			fail();
		}
		catch (Exception e) {
		}
	}
}
