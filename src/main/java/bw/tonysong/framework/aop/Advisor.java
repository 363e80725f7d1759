/*
 * Mutable holder for one aspect: the resolver fills it in and the bean factory looks it up by
 * pointcut string when it builds proxies.
 */
package bw.tonysong.framework.aop;

import java.lang.reflect.Method;

public class Advisor {
	private String advisorBeanId;
	private String pointcut;
	private Method beforeAdvice;
	private Method afterAdvice;
	public String getAdvisorBeanId() {
		return advisorBeanId;
	}
	public void setAdvisorBeanId(String advisorBeanId) {
		this.advisorBeanId = advisorBeanId;
	}
	public String getPointcut() {
		return pointcut;
	}
	public void setPointcut(String pointcut) {
		this.pointcut = pointcut;
	}
	public Method getBeforeAdvice() {
		return beforeAdvice;
	}
	public void setBeforeAdvice(Method beforeAdvice) {
		this.beforeAdvice = beforeAdvice;
	}
	public Method getAfterAdvice() {
		return afterAdvice;
	}
	public void setAfterAdvice(Method afterAdvice) {
		this.afterAdvice = afterAdvice;
	}
	
}
