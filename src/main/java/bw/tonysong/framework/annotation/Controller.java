/*
 * Runtime class marker that makes the resolver instantiate the class as a container bean.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With an empty value the id is the simple class name with its first letter lowercased, e.g.
 * UserController gives userController.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
/***
 * 
 * 系统注解： IOC注解，用于标注控制类的
 * 
 *
 */
public @interface Controller {
	/***
	 * 
	 * 标注控制类的beanId
	 * 
	 * @return
	 */
	String value() default "";
}
