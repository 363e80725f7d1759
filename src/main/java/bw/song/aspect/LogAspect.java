/*
 * Prints one line before and one line after calls to the class named in the pointcut; through
 * AopHandler, the after line appears only when the call returns without throwing.
 */
package bw.song.aspect;

import bw.tonysong.framework.annotation.After;
import bw.tonysong.framework.annotation.Aspect;
import bw.tonysong.framework.annotation.Before;
import bw.tonysong.framework.annotation.Pointcut;

/**
 * 示例切面：在用户服务的每个方法前后各打印一行
 */
@Aspect
@Pointcut("bw.song.service.UserServiceImpl")
public class LogAspect {
	@Before
	public void before() {
		System.out.println("LogAspect before userService");
	}

	@After
	public void after() {
		System.out.println("LogAspect after userService");
	}
}
