/*
 * Runtime class marker that makes the resolver create a bean for the class.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 
 * 系统注解： IOC注解，用于标注dao的
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
public @interface Dao {
	// Bean id; checked after Controller and Service, so it counts only when neither is present.
	String value() default "";
}
