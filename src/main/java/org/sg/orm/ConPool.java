package org.sg.orm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import org.sg.config.JdbcArgs;
import org.sg.util.DateUtil;

/**
 * Holds idle connections in conns; checkout counts connections handed out and not yet freed, and
 * stays at or below maxsize while callers wait.
 */
public class ConPool 
{
	private Vector conns;
	private int checkout=0;
	private JdbcArgs dp;   
	   /**
	    * 构造函数
	    * @param jag 数据参数
	    * @throws ConectionException
	    */
	   protected ConPool(JdbcArgs jag) throws ConectionException
	   {
	      dp=jag;   
	      conns=new Vector();   
	   }
	   /**
	    * 初始化连接池
	    * @throws ConectionException
	    */
	   protected void initPool() throws ConectionException
	   {	  
		   Connection c=null;
			// Connections that come back null are skipped, so the pool may hold fewer than
			// initsize.
			for(int i=0;i<dp.getInitsize();i++)
			{
				c=newConnection();
				if(c!=null)
				{
					conns.addElement(c);
				}
			}		   
	   }
	   
	   /**
	    * 从连接池内取得连接，
	    * 三种情况：1.连接池中空闲连接小于等于0，新增一个数据连接
	    *         2.新连接返回后为失效连接，返回为空
	    *         3.连接有效，封装连接后返回
	    * @return Rconnection  连接对象
	    * @throws ConectionException 数据库连接异常(sql类异常)或连接池无效(class类异常)
	    */
	   private Rconnection getOneConnection() throws ConectionException 
	   {
		    Rconnection c=null;
			if(conns.size()>0)
			{
				// Idle connections are reused without testing; only newly created ones are tested.
				c=(Rconnection)conns.firstElement();
				conns.remove(0);
			}else
			{
				c=newConnection();
				if(c!=null)
				{
					 // A new connection that fails the test query is closed and gives null, and the
					 // caller then returns null without raising checkout.
					 if(!testConnection(c))
					 {
						 c.closeConn();
						 return null;
					 }
				}				
			}
		   return c;
	   }

	   /**
	    * 测试连接是否可用
	    * @param c 待测数据连接
	    * @return boolean 是否可用
	    */
	   protected boolean testConnection(Connection c) throws ConectionException 
	   {
		   boolean ret=false;		   
		   Statement st=null;	
		   DateUtil du=new DateUtil();
		   try
		   {
			   st = c.createStatement();
			   // Timeout is in seconds, as JDBC setQueryTimeout expects.
			   st.setQueryTimeout(this.dp.getTimeout());
			   st.executeQuery(this.dp.getTestsql());	
			   ret=true;
		   }catch(Exception e)
		   {  
			   // A failed test is logged and reported as false; it is never thrown.
			   System.out.println("testConnection exception--"+du.getDateTimeStr("HH:mm:ss S")+e.getMessage());
		   }finally
		   {
			    if (st != null) 
		        {
		            try 
		            {
		                st.close();
		            }
		            catch (SQLException e){}
		        }		   
		   }
		   return ret;
	   }
	   
	   /**
	    * 检测已有的连接数是否达到最大值
	    * 如果未达到，尝试取得数据连接
	    * 如返回为空，说明连接池无效
	    * @return 可用的数据连接
	    * @throws ConectionException 
	    */
	   public synchronized Connection getConnection() throws ConectionException
	   {
		   Connection c=null;
		   // Blocks while every allowed connection is out; an interrupt leaves the loop, so the
		   // pool may then go past maxsize.
		   while (checkout == dp.getMaxsize())
		   {
		        try
		        {
		            wait();
		        } 
		        catch (InterruptedException e) {break;}
		   }
		   c=getOneConnection();
		   if(c==null)
		   {
			   return null;
		   }
		   // Raised only after a connection is really obtained, so a null result never uses up a
		   // slot.
		   checkout++;   
		   return c;
	   }
	   /**
	    *  检测已有的连接数是否达到最大值
	    *  如果未达到，尝试取得数据连接
	    *  如果未取到，继续尝试取得数据连接，直到超过规定的超时时间
	    * @param timeout 期望最大超时时间
	    * @return 可用的数据连接
	    * @throws ConectionException 
	    */
	   public synchronized Connection getConnection(long timeout) throws ConectionException
	   {
	      long startTime = (new java.util.Date()).getTime();
	      Connection c=null;
	      while (checkout == dp.getMaxsize() && (new java.util.Date()).getTime() - startTime < timeout) 
	      {
	         try 
	         {
	            // Stops waiting once the timeout has passed; the elapsed time check below decides
	            // whether the call gave up.
	            wait(timeout);
	         } catch (InterruptedException e) {break;}
	      }
	      // Gives null once timeout milliseconds have passed, even when a slot has freed in the
	      // meantime.
	      if ((new java.util.Date()).getTime() - startTime >= timeout)return null;
	      c=getOneConnection();
	      if(c==null)
	      {return null;}
	      checkout++;
	      return c;
	   }

	   /**
	    * 还原释放一个连接，并放回连接池，最后发出通知
	    * @param conn 需要放回的连接对象
	    */
	   public synchronized void freeConn(Connection conn) 
	   {
		   try
		   {
			   // Closed connections are dropped instead of being pooled, but checkout still goes
			   // down so a waiter can make a new one.
			   if(!conn.isClosed())
		      conns.addElement(conn);  
			}catch(Exception e){}
		   checkout--;
		   // Wakes every waiter, since any of them may now take the freed slot.
		   notifyAll();
	   }   
	   
	   /**
	    * 封装一个数据连接对象，仅在数据连接不为空时封装
	    * @return Rconnection 封装后的连接
	    * @throws ConectionException 可能接收到来自Class.forName和DriverManager.getConnection抛出的异常
	    */
	   private Rconnection newConnection() throws ConectionException 
	   {
		   Rconnection ret=null; 
		   Connection c=null;
		   try
		   {  
			    // Loads the driver class so DriverManager can resolve the url; every failure is
			    // wrapped in ConectionException.
			    Class.forName(dp.getDriver());
			   c = DriverManager.getConnection(dp.getUrl(), dp.getUser(),dp.getPassword());
		}catch(java.lang.ClassNotFoundException e){
			throw new ConectionException(e.toString());
		}
		catch(java.sql.SQLException e){
		throw new ConectionException(e.toString());
		}
		catch(Exception e){
		throw new ConectionException(e.toString());
		}
		
		if(c!=null)
		{
			ret=new Rconnection(c,this);
		}
	     return ret;
	   }
	   
	   /**
	    * 关闭连接池中所有连接，仅在销毁连接池时调用
	    */
	   public void closeConns()
	   {
		   Rconnection c=null;
		   while(conns.size()>0)
		   {
				c=(Rconnection)conns.firstElement();
				c.closeConn();				
				conns.remove(0);
		   }
	   }
	}
