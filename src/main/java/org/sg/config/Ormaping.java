/*
 * Fixed-size array of mapped objects filled by ConfigReader; a null array means orm.xml is not
 * loaded, and addJObject drops entries beyond the initJObjects capacity.
 */
package org.sg.config;

public class Ormaping
{
	private JObject[] jobjects;
	private int acs = 0;
	private int last = 0;

	public Ormaping()
	{

	}

	protected void initJObjects(int count)
	{
		acs = count;
		jobjects = new JObject[count];
	}

	protected void addJObject(JObject jObject)
	{
		if (last < acs)
		{
			jobjects[last] = jObject;
			last++;
		}
	}

	protected JObject[] getJobjects()
	{
		return jobjects;
	}

	protected void setJobjects(JObject[] jos)
	{
		jobjects = jos;
	}

}
