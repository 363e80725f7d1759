/*
 * Pairs the controller class with the handler method that a request path maps to; both fields
 * start as null and are filled through the setters.
 */
package bw.tonysong.framework.web;

import java.lang.reflect.Method;

/**
 * 请求路径所映射的控制器类和方法
 */
public class ClassAndMethod {
    private Class<?> clazz;
    private Method method;

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }
}
