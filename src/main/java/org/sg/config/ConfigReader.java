/*
 * Loads object-to-table mappings from the classpath resource orm.xml and data-source definitions
 * from dbs.xml into an Ormaping and a DbConnectionSource held by one shared instance. getJObject
 * and getDSConfig each parse their file on the first call, while the holder's array is still null,
 * and then search it by name. Parsing is positional: element children are read at odd child
 * indexes, so the files must keep whitespace text nodes between elements and keep their child
 * order. Any parse failure is rethrown as ConfigException.
 */
package org.sg.config;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigReader
{
	/**
	 * A null array inside orm means orm.xml has not been loaded yet, which is what getJObject
	 * checks.
	 */
	private Ormaping orm = new Ormaping();
	private DbConnectionSource dbconnsrc = new DbConnectionSource();
	private static ConfigReader instance = null;

	private ConfigReader()
	{

	}

	/**
	 * The constructor reads nothing, so no configuration file is opened here; both files are read
	 * lazily by the lookup methods.
	 */
	public static synchronized ConfigReader getInstance() throws ConfigException
	{
		if (instance == null)
		{
			try
			{
				instance = new ConfigReader();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new ConfigException("can't find config files");
			}
		}
		return instance;
	}

	private void loadOrmap() throws ConfigException
	{
		try
		{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Turning off external general and parameter entities stops the parser from resolving
			// entity references that point outside the file.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			// If the resource is missing, the stream is null and parse throws
			// IllegalArgumentException, which is rethrown below as ConfigException.
			Document doc = docBuilder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream("orm.xml"));
			// The document must start directly with the root element, because its first child is
			// taken as the root.
			Node root = doc.getFirstChild();
			NodeList nl = root.getChildNodes();
			if (nl != null)
			{
				// Capacity is half the child count, e.g. text, element, text, element, text gives
				// 5 / 2 = 2 slots.
				orm.initJObjects(nl.getLength() / 2);
				// element nodes sit at odd indexes, between whitespace text nodes
				for (int i = 1; i < nl.getLength(); i += 2)
				{
					orm.addJObject(parseJObject(nl.item(i)));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ConfigException(e.getMessage());
		}
	}

	/**
	 * Expects child 1 to be the name element, followed by one element per table mapping.
	 */
	private JObject parseJObject(Node n) throws ConfigException
	{
		JObject ret = null;
		try
		{
			if (n != null)
			{
				ret = new JObject();
				NodeList nl = n.getChildNodes();
				Node name = nl.item(1);
				ret.setName(name.getChildNodes().item(0).getNodeValue());
				// Slots exclude the leading text and the name element, e.g. 7 children (text,
				// name, text, map, text, map, text) give (7 - 2) / 2 = 2 maps.
				ret.initMaps((nl.getLength() - 2) / 2);
				// the name element is at index 1, the map elements follow at odd indexes
				for (int i = 3; i < nl.getLength(); i += 2)
				{
					ret.addMap(parseMap(nl.item(i)));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			throw new ConfigException(e.getMessage());
		}
		return ret;
	}

	/**
	 * Child 1 is the table, child 3 the data-source name and child 5 the container whose element
	 * children carry name, dtclass, field and iskey attributes.
	 */
	private JOMap parseMap(Node n) throws ConfigException
	{
		JOMap ret = null;
		try
		{
			if (n != null)
			{
				Node t;
				ret = new JOMap();
				NodeList nl = n.getChildNodes();
				t = nl.item(1);
				ret.setTable(getElementValue(t));

				t = nl.item(3);
				ret.setDsname(getElementValue(t));

				t = nl.item(5);
				nl = t.getChildNodes();
				ret.initAttributes(nl.getLength() / 2);
				for (int i = 1; i < nl.getLength(); i += 2)
				{
					t = nl.item(i);
					JOAttribute attr = new JOAttribute();
					NamedNodeMap nnm = t.getAttributes();
					// getAttributes returns null only for non-element nodes, in which case an
					// empty JOAttribute is still added.
					if (nnm != null)
					{
						attr.setName(nnm.getNamedItem("name").getNodeValue());
						attr.setDtclass(nnm.getNamedItem("dtclass").getNodeValue());
						attr.setField(nnm.getNamedItem("field").getNodeValue());
						String iskey = nnm.getNamedItem("iskey").getNodeValue();
						// Only the exact value "y" marks a key; "Y" or any other value does not.
						if (iskey.equals("y"))
						{
							attr.setIskey(true);
						}
						else
						{
							attr.setIskey(false);
						}
					}
					// Filling the last slot makes JOMap build its keys array.
					ret.addAttr(attr);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			throw new ConfigException(e.getMessage());
		}
		return ret;
	}

	/**
	 * Has the same child layout as orm.xml; an inactive or unrecognised entry yields null and is
	 * skipped, so its slot at the end of the array stays null.
	 */
	private void loadDataSrc() throws ConfigException
	{
		try
		{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(Thread.currentThread().getContextClassLoader().getResourceAsStream("dbs.xml"));
			Node root = doc.getFirstChild();
			NodeList nl = root.getChildNodes();
			if (nl != null)
			{
				dbconnsrc.initDataSrcs(nl.getLength() / 2);
				for (int i = 1; i < nl.getLength(); i += 2)
				{
					// i == 0 = "\n "
					Node n = nl.item(i);
					if (n != null)
					{
						DSConfig dc = parseDSConfig(n);
						if (dc != null)
						{
							dbconnsrc.addDataSource(dc);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			throw new ConfigException(e.getMessage());
		}
	}

	/**
	 * Returns null when active is not "y" or the element is neither DataSource nor jdbc_pool.
	 */
	private DSConfig parseDSConfig(Node n) throws ConfigException
	{
		DSConfig ret = null;
		Node t;
		try
		{
			// DataSource name="datasource" dbtype="mysql" active="y"
			// or
			// jdbc_pool
			NamedNodeMap nnm = n.getAttributes();
			String active = nnm.getNamedItem("active").getNodeValue();
			if (active.equals("y"))
			{
				String name = n.getNodeName();
				NodeList nl = n.getChildNodes();
				if (name.equals("DataSource"))
				{
					DSArgs ds = new DSArgs();
					ds.setName(nnm.getNamedItem("name").getNodeValue());
					ds.setDbtype(nnm.getNamedItem("dbtype").getNodeValue());
					// i == 0 is text
					t = nl.item(1);
					ds.setJndiName(getElementValue(t));
					t = nl.item(3);
					ds.setContextFactory(getElementValue(t));
					t = nl.item(5);
					ds.setCharSet(getElementValue(t));
					ret = ds;
				}
				else if (name.equals("jdbc_pool"))
				{
					JdbcArgs jp = new JdbcArgs();
					jp.setName(nnm.getNamedItem("name").getNodeValue());
					jp.setDbtype(nnm.getNamedItem("dbtype").getNodeValue());
					// i == 0 is text
					t = nl.item(1);
					jp.setDriver(getElementValue(t));
					t = nl.item(3);
					jp.setUrl(getElementValue(t));
					t = nl.item(5);
					jp.setCharSet(getElementValue(t));
					t = nl.item(7);
					jp.setUser(getElementValue(t));
					t = nl.item(9);
					jp.setPassword(getElementValue(t));
					t = nl.item(11);
					// An empty or missing element gives "" from getElementValue, and parseInt then
					// throws NumberFormatException, which fails the whole load.
					jp.setInitsize(Integer.parseInt(getElementValue(t)));
					t = nl.item(13);
					jp.setMaxsize(Integer.parseInt(getElementValue(t)));
					t = nl.item(15);
					jp.setTimeout(Integer.parseInt(getElementValue(t)));
					t = nl.item(17);
					jp.setTestsql(getElementValue(t));
					ret = jp;
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			throw new ConfigException(e.getMessage());
		}
		return ret;
	}

	private String getElementValue(Node n)
	{
		String ret = "";
		try
		{
			ret = n.getChildNodes().item(0).getNodeValue();
		}
		catch (Exception e)
		{
			// a missing or empty element yields an empty string
		}
		return ret;
	}

	/**
	 * Matching is exact and case-sensitive; the first match wins over any later duplicate, and
	 * null is returned when no name matches.
	 */
	public synchronized JObject getJObject(String name) throws ConfigException
	{
		JObject ret = null;
		try
		{
			JObject jobjects[] = orm.getJobjects();
			if (jobjects == null)
			{
				loadOrmap();
				jobjects = orm.getJobjects();
			}
			if (jobjects != null)
			{
				for (int i = 0; i < jobjects.length; i++)
				{
					if (jobjects[i].getName().equals(name))
					{
						ret = jobjects[i];
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new ConfigException(e.getMessage());
		}
		return ret;
	}

	/**
	 * Inactive entries are skipped during loading, so asking for one returns null.
	 */
	public synchronized DSConfig getDSConfig(String name) throws ConfigException
	{
		DSConfig ret = null;
		try
		{
			DSConfig[] ds = dbconnsrc.getDataSrcs();
			if (ds == null)
			{
				loadDataSrc();
				ds = dbconnsrc.getDataSrcs();
			}
			if (ds != null)
			{
				for (int i = 0; i < ds.length; i++)
				{
					// inactive sources leave empty slots at the end of the array
					if (ds[i] != null && ds[i].getName().equals(name))
					{
						ret = ds[i];
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new ConfigException(e.getMessage());
		}
		return ret;
	}

	/**
	 * Builds a reader directly and prints its class name; no configuration file is read.
	 */
	public static void main(String[] args)
	{
		try
		{
			ConfigReader c = new ConfigReader();
			System.out.print(c.getClass().getName());
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}

	}

}
