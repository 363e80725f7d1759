/*
 * Runtime field marker; the resolver records the annotated field's name as the id of the bean to
 * inject into it.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 
 * 系统注解： IOC注解，用于标注自动注入的，用在bean属性上
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
@Documented
public @interface Autowired {
	// The resolver never reads this value, so the field name alone selects the bean.
	String value() default "";
}
