/*
 * Named object with a fixed-size array of table mappings; initMaps must be called before addMap,
 * which appends in order and ignores extra maps.
 */
package org.sg.config;

public class JObject
{

	private String name;
	private JOMap[] maps;
	private int acs = 0;
	private int last = 0;

	public JObject()
	{

	}

	public void initMaps(int count)
	{
		acs = count;
		maps = new JOMap[count];
	}

	public void addMap(JOMap map)
	{
		if (last < acs)
		{
			maps[last] = map;
			last++;
		}
	}

	public synchronized JOMap[] getMaps()
	{
		return maps;
	}

	public void setMaps(JOMap[] maps)
	{
		this.maps = maps;
	}

	public synchronized String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
