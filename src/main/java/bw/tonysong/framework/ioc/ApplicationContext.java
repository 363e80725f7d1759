package bw.tonysong.framework.ioc;

import java.net.URL;

/**
 * IOC容器门卫类类
 *
 */
public class ApplicationContext {
	private BeanFactory beanFactory;	// 产品工厂！！！！！
	private final String LOCATION = "application.xml";	// 配置文件默认固定位置
	
	/**
	 * 构造方法， 
	 * 功能：组装零部件，成功启动IOC容器
	 */
	public ApplicationContext(){
		// Fails fast when application.xml is not on the classpath, before any parsing starts.
		URL resource = this.getClass().getClassLoader().getResource(LOCATION);
		if(resource == null || resource.getFile().isEmpty()){
			throw new RuntimeException("application.xml路径不正确");
		}
		// 容器启动过程
		refresh();
	}

	/**
	 * 容器启动方法
	 * 功能：组装零部件，最终产品：bean工厂
	 */
	private void refresh() {
		beanFactory = new BeanFactory();	// 组装一个空盒子出来
		Resolver resolver = new Resolver(beanFactory, LOCATION);	// 用工厂和xml 零件装配一个解析器引擎
		resolver.resolve();	// 启动解析器引擎，往空盒子里添加相应的零部件
		beanFactory.proxy();	// 为切面和事务生成代理，注入时使用代理
		// Must run after resolve, since injection reads the bean objects that resolve has already
		// created.
		beanFactory.inject();	// 给工厂，注入原材料
	}
	
	/**
	 * 获取IOC容器制作出来的bean 的得到方法
	 * 功能：根据beanId，获取bean
	 * @param beanId	beanId
	 * @return	在IOC容器中beanId所对应的bean实例
	 */
	public Object getBean(String beanId){
		return beanFactory.getBean(beanId);
	}
}
