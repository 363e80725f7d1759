/*
 * Holds the container's state as shared maps that the resolver fills and the application context
 * then processes. The resolver writes class names, raw instances, the injection table and advisors
 * keyed by pointcut. After that proxy must run before inject, so that fields receive the wrapped
 * beans. getBean prefers a proxy over the raw instance, while proxies and advice targets are built
 * from raw instances.
 */
package bw.tonysong.framework.ioc;

import bw.tonysong.framework.aop.Advisor;
import bw.tonysong.framework.aop.AopHandler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 
 * IOC容器核心工厂，里面存放了IOC容器启动时所拥有的所有bean
 * 
 *
 */
public class BeanFactory {
	/**
	 * Raw instances by bean id, created through each class's no-arg constructor.
	 */
	private final Map<String, Object> beanIdObjects = new ConcurrentHashMap<>(64);
	private final Map<String, String> beanIdClassMap = new ConcurrentHashMap<String, String>(64);	// 最终存放所有 要被管理的bean 的所有信息：beanId=全类名
	private final Map<String, List<String>> diMap = new HashMap<String, List<String>>(64);	// 依赖注入表
	/**
	 * Keyed by the aspect's pointcut string, which proxy compares with each bean's full class
	 * name.
	 */
	private final Map<String, Advisor> pointcutAdviorMap = new HashMap<>(64);
	private final Map<String, Object> beanIdProxies = new ConcurrentHashMap<>(64);	// 被切面或事务包装后的bean
	
	/***
	 * 
	 * 功能：全类名等于某个切面的切入点，或者类、方法上标注了@Transaction的bean，生成代理，getBean和注入时都使用代理
	 * 
	 */
	public void proxy(){
		// AopHandler.proxy receives the raw target, the advisor (null when none matches) and the
		// raw aspect instance, and a null result leaves the bean unwrapped. Example: a bean of
		// class a.b.UserService is advised only if some aspect's @Pointcut value is exactly
		// "a.b.UserService".
		for (Map.Entry<String, String> entry : beanIdClassMap.entrySet()) {
			Object target = beanIdObjects.get(entry.getKey());
			Advisor advisor = pointcutAdviorMap.get(entry.getValue());
			Object aspect = advisor == null ? null : beanIdObjects.get(advisor.getAdvisorBeanId());
			// target is null only for an id that has a class name but no instance.
			Object proxy = target == null ? null : AopHandler.proxy(target, advisor, aspect);
			if (proxy != null) {
				beanIdProxies.put(entry.getKey(), proxy);
			}
		}
	}
	
	
	// 本类的inject方法利用已获取的所有IOC对象，为各个bean注入所需要的属性的对象。。。这样也算是线型的处理方式，而不是递归的处理方式
	/***
	 * 
	 * 功能：遍历本类的属性（依赖注入表中们保存的放在IOC中，将这些bean实例者赋予到对应的beanId实例的属性中
	 * 
	 * 本次容器就利用该方法，在容器完全初始化后，为需要注入操作的bean赋予所需的属性bean对象
	 * 
	 */
	public void inject(){
		try {
			Set<Map.Entry<String, List<String>>> entrySet = diMap.entrySet();
			for (Map.Entry<String, List<String>> entry : entrySet) {	// 遍历IOC中所有 需要自动注入的bean
				// Each diMap key has an instance too, because the resolver writes both maps for
				// the same bean.
				Object object = beanIdObjects.get(entry.getKey());	// 获取到bean的对象
				Class<? extends Object> clazz = object.getClass();	// 获取到bean的class 反射对象，一遍通过 名字 反射，赋值属性
				List<String> diBeanId = entry.getValue();
				for (String beanId : diBeanId) {	// 遍历 这个bean中所有 需要注入的属性
					// Resolved through getBean, so an advised dependency is injected as its proxy;
					// an unknown id yields null, which is assigned as is.
					Object diObject = getBean(beanId);	// 拿到对应的bean实例（有代理时为代理），设置到实例的 同名属性上
					// Uses the raw instance's class, the same class whose declared fields the
					// resolver scanned, so each recorded name exists here.
					Field declaredField = clazz.getDeclaredField(beanId);
					declaredField.setAccessible(true);
					// The field is set on the raw instance, which the proxy made earlier wraps.
					declaredField.set(object, diObject);
				}
			}
		} catch (NoSuchFieldException | SecurityException
				| IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
			// Any reflection failure aborts container startup.
			throw new RuntimeException("依赖注入失败！请检查beanid相关信息！");
		}
	}
	
	/**
	 * These getters hand out the live maps so the resolver can fill them in place.
	 */
	public Map<String, Advisor> getPointcutAdviorMap() {
		return pointcutAdviorMap;
	}

	/***
	 * 
	 * 根据beanId获取IOC中的实例
	 * 
	 * @param beanId
	 * @return
	 */
	public Object getBean(String beanId){
		// The raw lookup is evaluated even when a proxy exists; an unknown id gives null.
		return beanIdProxies.getOrDefault(beanId, beanIdObjects.get(beanId));
	}

	public Map<String, Object> getBeanIdObjects() {
		return beanIdObjects;
	}

	public Map<String, String> getBeanIdClassMap() {
		return beanIdClassMap;
	}

	public Map<String, List<String>> getDiMap() {
		return diMap;
	}
	
}
