/*
 * Fixed-size store of data-source configs; initDataSrcs must run before addDataSource, which fills
 * slots in order and drops entries beyond the capacity.
 */
package org.sg.config;

public class DbConnectionSource
{
	private DSConfig[] dataSrcs;
	private int dcs = 0;
	/**
	 * Next free slot; slots from here to the end stay null.
	 */
	private int dlast = 0;

	public DbConnectionSource()
	{

	}

	protected void initDataSrcs(int count)
	{
		dcs = count;
		dataSrcs = new DSConfig[count];
	}

	protected void addDataSource(DSConfig dataSource)
	{
		if (dlast < dcs)
		{
			dataSrcs[dlast] = dataSource;
			dlast++;
		}
	}

	protected DSConfig[] getDataSrcs()
	{
		return dataSrcs;
	}

	protected void setDataSrcs(DSArgs[] dataSrcs)
	{
		this.dataSrcs = dataSrcs;
	}

}
