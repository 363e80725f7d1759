/*
 * Reads application.xml from the classpath to get the package names under scan/path. It lists the
 * .class files directly in each package and loads every class. Classes marked @Aspect,
 * @Controller, @Dao or @Service are instantiated into the bean factory under a bean id, and the
 * names of their @Autowired fields are recorded for later injection. Aspect classes also yield an
 * advisor. resolve must run before the factory's proxy and inject steps, which read the maps it
 * fills.
 */
package bw.tonysong.framework.ioc;

import bw.tonysong.framework.annotation.After;
import bw.tonysong.framework.annotation.Aspect;
import bw.tonysong.framework.annotation.Autowired;
import bw.tonysong.framework.annotation.Before;
import bw.tonysong.framework.annotation.Controller;
import bw.tonysong.framework.annotation.Dao;
import bw.tonysong.framework.annotation.Pointcut;
import bw.tonysong.framework.annotation.Service;
import bw.tonysong.framework.aop.Advisor;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/***
 * 
 * 根据配置的扫描包路径，拿到要初始化的 bean的beanid和bean的全类名，并为 diMap的依赖注入表初始化
 * 
 *
 */
public class Resolver {
	/**
	 * Shared with the caller, which keeps using the filled factory after resolve returns.
	 */
	private BeanFactory beanFactory;	// 装配 零件结果的 半成品盒子（或者说工厂）
	/**
	 * Classpath-relative name of the XML configuration.
	 */
	private String location;	// 原始零件清单	或者理解为生产工艺图 生产资料

	
	public Resolver(BeanFactory beanFactory, String location) {	// 使用的时候传入 半成品 盒子和 生产资料
		super();
		this.beanFactory = beanFactory;	// 目前获取到的是 半成品
		this.location = location;
	}
	
	/***
	 * 
	 * 真正解析读取配置xml和读取配置package的地方注解扫描模式的地方，都包含在这里面
	 * 
	 */
	public void resolve(){
		Set<String> packageNames = resolveXML();	// 解析配置文件，获取到所有的配置package包
		Set<String> classNames= resolvePackage(packageNames);	// 将package转换成class
		// Class names come from a HashSet, so beans are created in no fixed order. Injection
		// happens later, so dependencies need no ordering. But if two classes share a bean id,
		// whichever is resolved last replaces the other.
		for (String className : classNames) {
			resolveClass(className);	// 根据class，初始化 对应的bean实例
		}
	}

	
	/***
	 * 
	 * 功能：核心同时也是根据不同类型的class，对不同的类进行不同的解析
	 * 
	 * @param className
	 */
	@SuppressWarnings("deprecation")
	private void resolveClass(String className) {
		Class<?> clazz;
		try {
			// Class.forName also initialises the class, so its static initialisers run here.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("类名找不到异常！");
		}
		
		// 开启对每一个类都进行解析
		if(clazz.isAnnotationPresent(Aspect.class) || clazz.isAnnotationPresent(Controller.class)
			|| clazz.isAnnotationPresent(Dao.class) || clazz.isAnnotationPresent(Service.class)){	// ？？利用发射排除掉不需要上帝造bean的类utils
			// Classes without any of the four markers are skipped entirely.
			String beanId = resolverBeanId(clazz);	// 尝试拿到这个类的 beanid
			try {	// 存放当前的类 属于哪个class类的信息  存放当前类的包名全类名
				// The class name is stored before instantiation; a failure then aborts startup
				// anyway.
				beanFactory.getBeanIdClassMap().put(beanId, className);
				// newInstance needs an accessible no-arg constructor; without one the container does not start.
				beanFactory.getBeanIdObjects().put(beanId, clazz.newInstance());	// 初始化对象，并放入到工厂中
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("IOC容器，无法创建bean：" + className);
			}
			
			// 添加关注项： 预留
			// 在对当前 这个bean的对象初始化时，获取相应 需要关注的东西，然后将这些东西放入到 关注表中，eg：其他bean对该controller的注入项
			// AutoWidth关注表中，因为在初始化时 没有创建 对应的bean的对象，故不能存入 该bean需要注入的对象beanid等属性，因为该对象都没有，怎么能给他的属性赋值list？？？
			// 所以 先要收集自动注入的beanid 依赖内容到 依赖表中
			Field[] declaredFields = clazz.getDeclaredFields();	// 存放自动注入的bean信息 的容器
			// The list is stored even when empty, so every bean gets a diMap entry and inject
			// visits it.
			LinkedList<String> diBeanIds = new LinkedList<>();
			for (Field field : declaredFields) {
				if(field.isAnnotationPresent(Autowired.class)){	// 如果在该属性上有自动注入，就将这个属性名字作为 注入bean对象名
					// The field name, not the annotation value, is the bean id looked up at
					// injection.
					String diBeanId = field.getName();
					diBeanIds.add(diBeanId);
				}
			}
			beanFactory.getDiMap().put(beanId, diBeanIds);	// 将当前解析类的 注入信息 放到依赖注入表中
			
			
			// 如果该类是个切面类，将该切面类 当前配置的一些信息，包装成 切面对象，放入到工厂中，留给在对各个bean进行初始化时候，使用AOP
			if(clazz.isAnnotationPresent(Aspect.class)){
				// Runs after the aspect's own instance is stored, so proxy can find it through the
				// advisor's bean id.
				resolveAspect(beanId, clazz);
			}
						
		}
	}
	
	/**
	 * 解析切面类的方法
	 * @param beanId	切面类的beanId
	 * @param aspectClass		切面配置类
	 */
	private void resolveAspect(String beanId,Class<?> aspectClass) {
		// Builds one advisor per aspect class.
		Advisor advisor = new Advisor();
		advisor.setAdvisorBeanId(beanId);
		// Without @Pointcut the pointcut stays null and the advisor is stored under a null key,
		// which no class name equals.
		if(aspectClass.isAnnotationPresent(Pointcut.class)){
			Pointcut pointcut = aspectClass.getAnnotation(Pointcut.class);
			String value = pointcut.value();
			//TODO 需要配置表达式
			advisor.setPointcut(value);
		}
		
		// getMethods sees only public methods, inherited ones included; a method carrying both
		// @Before and @After counts only as before advice.
		Method[] methods = aspectClass.getMethods();
		for (Method method : methods) {
			if(method.isAnnotationPresent(Before.class)){
				advisor.setBeforeAdvice(method);
			}else if(method.isAnnotationPresent(After.class)){
				advisor.setAfterAdvice(method);
			}
		}
		// A later aspect with the same pointcut replaces the earlier advisor.
		beanFactory.getPointcutAdviorMap().put(advisor.getPointcut(), advisor);
		
	}

	
	// 获取一个类的beanid
	public static String resolverBeanId(Class<?> clazz){
		// Example: @Service with no value on class OrderService gives orderService, while
		// @Service("svc") gives svc.
		String beanId = "";
		if(clazz.isAnnotationPresent(Controller.class)){
			Controller annotation = clazz.getAnnotation(Controller.class);
			beanId = annotation.value();
		}else if(clazz.isAnnotationPresent(Service.class)){
			Service annotation = clazz.getAnnotation(Service.class);
			beanId = annotation.value();
		}else if(clazz.isAnnotationPresent(Dao.class)){
			Dao annotation = clazz.getAnnotation(Dao.class);
			beanId = annotation.value();
		}else if(clazz.isAnnotationPresent(Aspect.class)){
			Aspect aspect = clazz.getAnnotation(Aspect.class);
			beanId = aspect.value();
		}
		// Only the first annotation found in the order Controller, Service, Dao, Aspect is read,
		// so a class marked both @Aspect and @Service takes its id from @Service.
		if(beanId.equals("")){ // beanId 未声明i时
			String simpleName = clazz.getSimpleName();
			beanId = simpleName.substring(0, 1).toLowerCase() + simpleName.substring(1);
		}
		return beanId;
	}

	/***
	 * 
	 * 将所有 配置的scan包路径 转换成 class类的包名全类名路径信息
	 * 
	 * @param packageNames
	 * @return
	 */
	private Set<String> resolvePackage(Set<String> packageNames){
		// A set, so a package listed twice adds its classes once.
		HashSet<String> classNames = new HashSet<>();
		try { 
			for (String packageName : packageNames) {
				// Example: com.app.web becomes com/app/web for the class-loader lookup.
				String realPath = packageName.replace(".", "/");
				URL resource = Resolver.class.getClassLoader().getResource(realPath);	// 包路径   .replace     /   . 
				// File(URI) accepts only file: URIs, so the package must be a directory on disk.
				File packageFile = new File(resource.toURI());	// 	org.dom4j.io/xx.class  拿到所有包下的所有class beanid ，路径？？？
				// Only the direct .class entries are listed: subpackages and other files are skipped.
				String[] currClassNames = packageFile.list((dir, name) -> name.endsWith(".class"));
				for (String className : currClassNames) {	// 将这个包下的所有class全限定起来
					// Example: UserDao.class in com.app.dao becomes com.app.dao.UserDao; nested
					// class files such as Outer$Inner.class are listed too and load by that binary
					// name.
					className = packageName + "." + className.replace(".class", "");
					classNames.add(className);
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException("IOC容器，解析器类文件信息错误，原因可能是包路径不对，或者包里面有非类的其他文件！！！！请检查相关配置信息！！");
		}
		return classNames;	// 最终可以发射出去的 类名--》 org.dom4j.io/xx
	}
	
	/***
	 * 
	 * 解析location的xml配置文件
	 * 
	 * @return
	 */
	private Set<String> resolveXML(){
		// Duplicate path entries collapse into one.
		Set<String> packageNames = new HashSet<String>();
		try {
			SAXReader saxReader = new SAXReader();
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			// Read through the class loader, so location is resolved relative to the classpath.
			InputStream resourceAsStream = Resolver.class.getClassLoader().getResourceAsStream(location);
			Document document = saxReader.read(resourceAsStream);
			Element rootElement = document.getRootElement();	// <application>  // 获取根标籤  --xml标准 只有一个
			// Expects a scan element directly under the root; elements("path") takes only its
			// direct children named path.
			Element scan = rootElement.element("scan"); 
			List<Element> elements = scan.elements("path"); // 拿到所有的 标签path元素
			for (Element path : elements) {
				// Leading and trailing whitespace is dropped, so indented path text still yields a
				// plain package name.
				String textTrim = path.getTextTrim();	// 去掉所有空格换行制表符等，只获取 内容
				packageNames.add(textTrim);
			}
		} catch (DocumentException | SAXException e) {
			// Both parse errors and errors from setting the features abort startup.
			e.printStackTrace();
			throw new RuntimeException("IOC容器，解析器解析配置文件出错，原因可能是：CLASSPATH下的application.xml文件不存在，或配置信息错误！！");
		}
		return packageNames;
	}
}
