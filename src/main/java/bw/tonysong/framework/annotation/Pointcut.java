/*
 * Class marker read only on aspect classes; its value selects the bean to be advised.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * AOP注解，注入切入点
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Pointcut {
	// Must equal the target bean's fully qualified class name exactly.
	String value();
}
