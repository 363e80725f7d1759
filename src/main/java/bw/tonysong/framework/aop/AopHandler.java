/*
 * Wraps a bean in a JDK dynamic proxy that runs the aspect's before advice, then the target
 * method, then the after advice. The target method runs inside a JDBC transaction when
 * @Transaction is on its class or on the method. proxy decides whether a wrapper is needed at all,
 * invoke maps the interface method to the implementation method, and invokeInTransaction hands its
 * connection to GenericDao through the TRANSACTION thread-local.
 */
package bw.tonysong.framework.aop;

import bw.tonysong.framework.annotation.Transaction;
import bw.tonysong.framework.dao.GenericDao;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

/**
 * bean的代理：先执行切面的前置增强，再执行目标方法（目标类或其方法标注了@Transaction时在事务中执行），最后执行后置增强
 */
public class AopHandler implements InvocationHandler {
	private final Object target;
	private final Advisor advisor;	// 没有切面时为null
	private final Object aspect;	// 切面类的bean

	private AopHandler(Object target, Advisor advisor, Object aspect) {
		this.target = target;
		this.advisor = advisor;
		this.aspect = aspect;
	}

	/**
	 * 按目标类实现的接口生成代理；既没有切面、类和方法上也没有@Transaction时返回null
	 */
	public static Object proxy(Object target, Advisor advisor, Object aspect) {
		Class<?> clazz = target.getClass();
		boolean transactional = clazz.isAnnotationPresent(Transaction.class);
		// getMethods includes public inherited methods, so one annotated public method is enough
		// to make the whole bean proxied.
		for (Method method : clazz.getMethods()) {
			transactional |= method.isAnnotationPresent(Transaction.class);
		}
		if (advisor == null && !transactional) {
			return null;
		}
		// The proxy implements only the interfaces the target class declares directly, so callers
		// must use the bean through an interface such as UserService, never through its class.
		return Proxy.newProxyInstance(clazz.getClassLoader(), clazz.getInterfaces(), new AopHandler(target, advisor, aspect));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (advisor != null && advisor.getBeforeAdvice() != null) {
			advisor.getBeforeAdvice().invoke(aspect);
		}
		// Swaps the interface Method for the implementation's, because @Transaction sits on the
		// implementation method and the interface method does not carry it.
		Method targetMethod = target.getClass().getMethod(method.getName(), method.getParameterTypes());
		Object result;
		if (target.getClass().isAnnotationPresent(Transaction.class) || targetMethod.isAnnotationPresent(Transaction.class)) {
			result = invokeInTransaction(targetMethod, args);
		} else {
			result = invokeTarget(targetMethod, args);
		}
		// This is reached only when the target returns normally; an exception from the target
		// skips the after advice.
		if (advisor != null && advisor.getAfterAdvice() != null) {
			advisor.getAfterAdvice().invoke(aspect);
		}
		return result;
	}

	private Object invokeTarget(Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwrapping keeps the target's own exception type, such as the RuntimeException from
			// GenericDao, instead of the reflection wrapper.
			throw e.getCause();	// 调用者得到目标方法自己的异常
		}
	}

	/**
	 * 当前线程持有一个关闭了自动提交的连接，期间GenericDao都用它；正常返回时提交，抛出异常时回滚
	 */
	private Object invokeInTransaction(Method method, Object[] args) throws Throwable {
		Connection connection = GenericDao.openConnection();
		try {
			// Auto-commit is turned off before the connection is published, so every GenericDao
			// statement on this thread joins the same transaction.
			connection.setAutoCommit(false);
			GenericDao.TRANSACTION.set(connection);
			Object result = invokeTarget(method, args);
			connection.commit();
			return result;
		} catch (Throwable e) {
			connection.rollback();
			throw e;
		} finally {
			// Cleared before closing, so later calls on this thread open their own connections
			// instead of picking up a closed one.
			GenericDao.TRANSACTION.remove();
			connection.close();
		}
	}
}
