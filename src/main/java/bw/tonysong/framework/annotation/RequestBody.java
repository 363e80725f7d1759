/*
 * Runtime parameter marker for a controller method argument.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Its optional value names one field of the posted body and defaults to the empty string.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Documented
/***
 * 
 * 系统注解： MVC注解，用在Control的参数上，表示从request对流中获取到post参数，一般是json数据
 * 
 *
 */
public @interface RequestBody {
	/***
	 * 
	 * 就是请求中的post参数的名字
	 * 
	 * @return
	 */
	String value() default "";
}
