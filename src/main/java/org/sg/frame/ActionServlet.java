/*
 * Dispatches a request to an action class by reflection. The name between the last '/' and ".gl"
 * in the URI is looked up as a servlet init parameter holding a class name, and that class's
 * execute(request, response) is called on a new instance. The returned Forward's type decides what
 * happens next: 3 chains to another action and method, 1 forwards inside the server, and 2
 * redirects under the context path.
 */
package org.sg.frame;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActionServlet extends HttpServlet
{

	private static final long serialVersionUID = 2031436510369778008L;


	@SuppressWarnings("unchecked")
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String uri=request.getRequestURI();		
		String actid=null;
		int s=uri.lastIndexOf('/');
		// Example: "/app/shop/login.gl" puts s at the last '/' and e at ".gl", giving actid
		// "login". With no ".gl", or with ".gl" before the last '/', e is not past s and no
		// response is written.
		int e=uri.indexOf(".gl");	
		if(e>s)
		{
			actid=uri.substring(s+1,e);
		}
		if(actid!=null)
		{			
			try
			{
			String exer=this.getInitParameter(actid);

			if(exer!=null&&!exer.equals(""))
			{
				Class c=Class.forName(exer);	
				Class req=Class.forName("javax.servlet.http.HttpServletRequest");//返回Class对象，包括类名,成员变量，方法名和参数数据类型
				Class rep=Class.forName("javax.servlet.http.HttpServletResponse");
				// getMethod finds only public methods, so the action class needs a public
				// execute(request, response), the signature IAction declares.
				Method m=c.getMethod("execute",new Class [] {req,rep}); 
				
				Forward fw=(Forward)m.invoke(c.newInstance(),new Object[]{request,response});
				
				// 3: 继续执行下一个动作，url 形如 "动作名.方法名"
				while(fw.getType()==3)
				{
					// A url of "user.save" splits into class key "user" and method "save", and the
					// key is looked up as another init parameter.
					int pos=fw.getUrl().indexOf(".");
					String sc=fw.getUrl().substring(0,pos);
					String sm=fw.getUrl().substring(pos+1);
		
					c=Class.forName(this.getInitParameter(sc));
					m=c.getMethod(sm, new Class [] {req,rep}); 
					
					fw=(Forward)m.invoke(c.newInstance(),new Object[]{request,response});
					
				}
				if(fw.getType()==1)
				{	RequestDispatcher rd=request.getRequestDispatcher(fw.getUrl());
					rd.forward(request,response);
				}else if(fw.getType()==2)
				{
					response.sendRedirect(request.getContextPath()+fw.getUrl());
				}
				
				return;				
			}
			
			}
			catch(Exception ex)
			{
				// Any failure in the lookup, the reflection calls or the action is printed, and
				// the method returns without forwarding or redirecting.
				ex.printStackTrace();
			}
		}

	
	}

	
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request,response);
		
	}

}
