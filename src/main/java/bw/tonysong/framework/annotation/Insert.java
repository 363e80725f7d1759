/*
 * Runtime method marker that carries the SQL text of an insert statement.
 */
package bw.tonysong.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 
 * 系统注解：SQL注解，标注插入动作
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface Insert {
	// Required element with no default, so every use must supply the statement.
	String insert();
}
