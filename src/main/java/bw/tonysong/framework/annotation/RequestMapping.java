package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 
 * 系统注解：MVC注解，用在Controller类和方法上，类上的路径与方法上的路径直接相连，组成请求路径
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
public @interface RequestMapping {
	// 请求路径，例如类上 "/user"，方法上 "/add"
	String value();
}
