/*
 * Singleton that hands out JDBC connections by data-source name, using settings read through
 * ConfigReader. A "DataSource" entry is looked up through JNDI on every call. A "jdbc_pool" entry
 * gets one ConPool per name, created and filled on first use and cached in pools for later calls.
 * Any other type, and any failure, yields null.
 */
package org.sg.orm;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.sg.config.ConfigReader;
import org.sg.config.DSArgs;
import org.sg.config.DSConfig;
import org.sg.config.JdbcArgs;

public class ConnectionFactory {	
	private Hashtable pools = new Hashtable();     
	private static ConnectionFactory instance;	
	
	private ConnectionFactory(){}
	
	public static synchronized ConnectionFactory getInstance()
	{
		if(instance==null)
		{
			instance=new ConnectionFactory();
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private Connection getConn(String dtsource)
	{		 
		Connection ret=null;
		
		try
		{
			ConfigReader cg=ConfigReader.getInstance();
			DSConfig dc=cg.getDSConfig(dtsource);
			if(dc.getType().equals("DataSource"))
			{
				//获取数据源对象对象
				DSArgs d=(DSArgs)dc;
				//获取环境参数	                  
                Properties p=new Properties();     
                // The initial-context factory class comes from the source's configuration, not
                // from the environment.
                p.put(Context.INITIAL_CONTEXT_FACTORY,d.getContextFactory());    
                //创建初始上下文对象     
                Context ctx=new InitialContext(p);     
                //以JNDI lookup的方式获取数据源     
				DataSource ds=(DataSource)ctx.lookup(d.getJndiName());
				ctx.close();
				ret=ds.getConnection();				
			}else if(dc.getType().equals("jdbc_pool"))
			{				
				// The first request for a name builds the pool and runs initPool before borrowing
				// from it. The synchronized getConnection wrapper keeps this check and put from
				// running twice at once.
				if(pools.containsKey(dtsource))
				{					
					ConPool pool=(ConPool)pools.get(dtsource);
					ret=pool.getConnection();
				}else
				{
				    ConPool pool=new ConPool((JdbcArgs)dc);
				    pool.initPool();
					pools.put(dtsource,pool);
					ret=pool.getConnection();				
				}				
			}
			
		}catch(Exception e)
		{
			// Errors from configuration, JNDI or the pool are printed here, and the caller
			// receives null.
			e.printStackTrace();
		}
		return ret;
	}
	
	public synchronized Connection getConnection(String dtsource)
	{
		return getConn(dtsource);
	}
	
	/**
	 * Calls ConPool.closeConns for every cached pool, which closes the idle connections held in
	 * its list. The pools stay in the table afterwards.
	 */
	public void closeConns()
	{
		Set< ? > keys=pools.keySet();
		Iterator itr=null;
		Object keyobj=null;
		ConPool pool=null;
		for(itr=keys.iterator();itr.hasNext();)
		{
			keyobj=itr.next();
			pool=(ConPool)pools.get(keyobj);
			pool.closeConns();
			System.out.println(keyobj+" conections closed..");
		}
	}
}
