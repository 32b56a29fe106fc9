/*
 * Tests BeanXml in both directions: beans, lists and arrays become escaped XML that parse turns
 * back into an XmlNode tree, attributes are read and unescaped, and a live request body is parsed
 * through the Echo action.
 */
package org.sg.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.sg.frame.Web;
import org.sg.orm.Dept;

public class BeanXmlTest {
	BeanXml bx = new BeanXml();

	static Dept dept(String id, String title) {
		Dept d = new Dept();
		d.setId(id);
		d.setTitle(title);
		return d;
	}

	@Test
	public void beanListAndArrayBecomeEscapedXmlThatParsesBack() throws ParseException {
		// The title holds &, <, " and >, so each entity escape is checked, and getUniNodeValue
		// must undo them all.
		String title = "R&D <\"lab\">";
		String xml = bx.getXml(dept("d1", title));
		assertTrue(xml.startsWith("<dept>"));
		assertTrue(xml.contains("<title>R&amp;D &lt;&quot;lab&quot;&gt;</title>"));
		assertTrue(xml.contains("<id>d1</id>"));
		assertEquals(title, bx.getUniNodeValue(xml, "title"));
		assertEquals("", bx.getUniNodeValue(xml, "nosuch"));

		// A list serializes as a "list" root with one "dept" element per bean.
		XmlNode list = bx.parse(BeanXml.HEADER + bx.getXml(Arrays.asList(dept("d1", title), dept("d2", "B"))));
		assertEquals("list", list.getName());
		assertEquals(2, list.subCount());
		assertEquals(title, list.getSub(0).getSubFirst("title").getContent());
		assertEquals("d2", list.getSubList("dept").get(1).getSubFirst("id").getContent());
		// Child nodes keep a link to their parent; lookups that miss return null, or an empty list
		// for getSubList.
		assertSame(list, list.getSub(1).getParent());
		assertNull(list.getSub(2));
		assertNull(list.getSubFirst("nosuch"));
		assertEquals(0, list.getSubList("nosuch").count());

		// An array and a list of the same beans give the same XML, and a null array gives an empty
		// list element.
		assertEquals(bx.getXml(Arrays.asList(dept("d1", "A"))), bx.getXml(new Object[] {dept("d1", "A")}));
		assertEquals("<list></list>", bx.getXml((Object[]) null));

		org.sg.orm.UpFile uf = new org.sg.orm.UpFile();
		uf.setName("photo.jpg".getBytes());
		uf.setPath("/tmp/a.jpg");
		xml = bx.getXml(uf);
		// The postfix element comes from the name set on the UpFile, so computed getters are
		// serialized too.
		assertTrue(xml, xml.contains("<postfix>jpg</postfix>") && xml.contains("<path>/tmp/a.jpg</path>"));
	}

	@Test
	public void attributesAreStoredUnderTheirNames() throws ParseException {
		XmlNode n = bx.parse("<items><item id=\"7\" name=\"a &amp; b\">x</item></items>");
		XmlNode item = n.getSubFirst("item");
		assertEquals("7", item.getAttribute("id"));
		assertEquals("a & b", item.getAttribute("name"));
		assertEquals("", item.getAttribute("nosuch"));
		assertEquals("x", item.getContent());
	}

	@Test
	public void requestXmlIsReadAndParsed() throws Exception {
		// The server runs for this test only and is stopped in finally, even when an assertion
		// fails.
		Web.start("echo", "org.sg.util.Echo");
		try {
			// The body holds non-ASCII text in UTF-8 and an escaped ampersand, so the reply checks
			// both decoding and unescaping.
			byte[] body = (BeanXml.UTF8HEADER + "<order><item id=\"7\">Grüße &amp; more</item></order>").getBytes("UTF-8");
			assertEquals("order|7|Grüße & more", Web.read(Web.open("echo.gl", "text/xml", body)));
		}
		finally {
			Web.server.stop();
		}
	}
}
