/*
 * Runtime parameter marker that binds a controller method argument to a named request parameter.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike RequestBody, the name has no default, so each use must state it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Documented
/***
 * 
 * 系统注解：MVC注解，用在Control的参数上，表示要根据执行的名字，从request中获取参数
 * 
 *
 */
public @interface RequestParam {
	/***
	 * 
	 * 请求中所携带的参数的名字
	 * 
	 * @return
	 */
	String value();	// 必须要提供 请求参数的名字
}
