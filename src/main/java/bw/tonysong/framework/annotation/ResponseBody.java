/*
 * Runtime method marker for controller methods whose return value is written straight to the
 * response.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
/***
 * 
 * 系统注解：MVC注解，用在Control的方法上，表示直接将方法的返回结果放入到response的输出流中，一般是json
 * 
 *
 */
public @interface ResponseBody {
	// Optional, defaults to the empty string.
	String value() default "";
}
