/*
 * Servlet context listener that builds the container when the web application starts and stores it
 * under the context attribute "ioc".
 */
package bw.tonysong.framework.ioc;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/***
 * 
 * IOC容器监听启动
 * 
 *
 */
public class IOCListener implements ServletContextListener{

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// 启动ioc容器
		ApplicationContext ioc = new ApplicationContext();
		// Any exception from building the container propagates out of contextInitialized.
		ServletContext servletContext = sce.getServletContext();
		servletContext.setAttribute("ioc", ioc);
	}

	/**
	 * Nothing is released on shutdown.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
	
}
