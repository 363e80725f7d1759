/*
 * Class-level runtime marker that makes a class a container bean and the source of an advisor.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AOP表示注入切面
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Aspect {
	// Bean id; when empty the id is derived from the class name.
	String value() default "";
}
