/*
 * Resolves a request path to a controller method, builds its argument list from the request, and
 * invokes it on the controller instance held in the IOC container stored in the ServletContext
 * under "ioc". getParam walks the method's parameters in declaration order. It fills each one from
 * a request parameter, the JSON body, or the raw request or response. Scalar strings are converted
 * by castStringToBaseType, which castParamToObject also reuses for each field of an object
 * parameter. Any failure during lookup, conversion or invocation reaches the caller as a
 * RuntimeException.
 */
package bw.tonysong.framework.web;

import bw.tonysong.framework.annotation.Controller;
import bw.tonysong.framework.annotation.RequestBody;
import bw.tonysong.framework.annotation.RequestParam;
import bw.tonysong.framework.ioc.ApplicationContext;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 主要目的是根据需求适配相应的处理方法，以及对参数进行解析等
 *
 */
public class HandlerAdapter {
    private Logger logger = Logger.getLogger(HandlerAdapter.class);

    public static Object handlerAdapter(HttpServletRequest request, HttpServletResponse response) {
        try {
            // 获取请求的路径
            String servletPath = request.getServletPath();
            // 获取路径所对应的类和方法
            ClassAndMethod requestMethod = HandlerMapping.getClassAndMethod(servletPath);
            if (requestMethod == null) {
                // An unknown path is not an error here: the message string is returned as the
                // handler result, and the dispatcher writes it out as JSON.
                return "您当前请求路径" + servletPath + "不存在！请检查路径！";
            }
            Class clazz = requestMethod.getClazz();
            // 获取请求路径中对应的方法
            Method method = requestMethod.getMethod();
            System.out.println("method:  ..... " + method.getName());
            // 解析方法中的参数
            List<Object> scParams = getParam(request, response, method);
            ServletContext servletContext = request.getServletContext();
            // 读取IOC容器
            ApplicationContext ioc = (ApplicationContext) servletContext.getAttribute("ioc");
            // 获取Controller的标识id
            Controller annotation = (Controller) clazz.getAnnotation(Controller.class);
            // 该id属性即为IOC容器中的键
            String beanId = annotation.value();
            // 当beanId为空字符串的时候，默认取类名首字母小写的形式
            if (beanId.equals("")) {
                String simpleName = clazz.getSimpleName();
                // Only the first character is lower-cased, so "UserController" becomes
                // "userController".
                beanId = simpleName.substring(0, 1).toLowerCase() + simpleName.substring(1);
            }
            // 获取具备Controller的类对应的实例，这里从IOC容器中获取
            Object obj = ioc.getBean(beanId);// obj是controller的类的实例
            System.out.println("obj........................" + obj);
            // 把解析出的所有参数传入控制器方法中进行调用
            return method.invoke(obj, scParams.toArray());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("HandlerAdapter中的handlerAdapter发生异常！");
        }
    }

    private static List<Object> getParam(HttpServletRequest request, HttpServletResponse response, Method method) {
        // 用于存储方法参数列表
        LinkedList<Object> scParams = new LinkedList<>();
        // 获取方法的所有参数形参列表
        Parameter[] parameters = method.getParameters();
        // Each parameter must carry RequestParam or RequestBody, or have the type
        // HttpServletRequest or HttpServletResponse. Any other parameter stops the call with a
        // RuntimeException.
        for (Parameter parameter : parameters) {
            Class<?> type = parameter.getType();
            // 判断形参是否被RequestParam注解标注
            if (parameter.isAnnotationPresent(RequestParam.class)) {
                RequestParam requestParam = parameter.getAnnotation(RequestParam.class);
                String paramName = requestParam.value();
                // 判断参数是否是基本类型的参数
                if (isBaseType(type)) {// 基本类型参数
                    // 通过参数名称paramName获取类型值
                    String value = request.getParameter(paramName);
                    // 将value中存储的string值转型成基本类型后放入到params中
                    Object castStringToBaseType = castStringToBaseType(value, type);
                    scParams.add(castStringToBaseType);
                } else {//当参数类型为对象类型，需要把request中的参数值封装成对象
                    // For an object parameter, the RequestParam value is used as a name prefix
                    // rather than as a parameter name.
                    Object castParamToObject = castParamToObject(request, type, paramName);
                    scParams.add(castParamToObject);
                }
            } else if (parameter.isAnnotationPresent(RequestBody.class)) {
                // 请求体为json：value为空时整个请求体转成参数类型，否则只取请求体中名为value的成员
                String bodyName = parameter.getAnnotation(RequestBody.class).value();
                String body = readBody(request);
                // With an empty value, a body such as {"id":1} maps onto the whole parameter type.
                // With value "user", the body {"user":{"id":1}} yields only its user member. Using
                // the parameterized type keeps generic element types such as List<User>.
                scParams.add(bodyName.isEmpty() ? JSON.parseObject(body, parameter.getParameterizedType())
                        : JSON.parseObject(body).getObject(bodyName, parameter.getParameterizedType()));
            } else if (type == HttpServletRequest.class) {//param与request是否相等 可以采用==来判断
                scParams.add(request);
            } else if (type == HttpServletResponse.class) {
                scParams.add(response);
            } else {
                throw new RuntimeException("当前" + method.getName() + "的参数列表中，" + parameter.getName() + "没有使用RequestParam标识！");
            }
        }
        return scParams;
    }

    private static String readBody(HttpServletRequest request) {
        StringBuilder body = new StringBuilder();
        try {
            BufferedReader reader = request.getReader();
            // Lines are joined without separators. Raw line breaks in JSON can only sit between
            // tokens, so parsing is unaffected.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                body.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("在HandlerAdapter中，readBody读取请求体出错了！");
        }
        return body.toString();
    }

    private static boolean isBaseType(Class paramType) {
        // This covers the seven wrapper and primitive pairs plus String. char, Character and every
        // other type fall to the object-binding branch.
        if (paramType == Byte.class || paramType == byte.class
                || paramType == Short.class || paramType == short.class
                || paramType == Integer.class || paramType == int.class
                || paramType == Long.class || paramType == long.class
                || paramType == Float.class || paramType == float.class
                || paramType == Double.class || paramType == double.class
                || paramType == Boolean.class || paramType == boolean.class
                || paramType == String.class) {
            return true;
        }
        return false;
    }

    /***************************************
     * 将请求参数封装成对象
     *
     * @param request
     * @param clazz   参数类型
     * @param prefix  请求参数名的前缀
     */
    private static <T> T castParamToObject(HttpServletRequest request, Class<T> clazz, String prefix) {
        try {
            // 获取浏览器端传递过来的参数列表
            Map<String, String[]> parameterMap = request.getParameterMap();
            // getDeclaredFields excludes inherited fields, so superclass fields are never bound.
            Field[] fields = clazz.getDeclaredFields();
            // The class needs an accessible no-argument constructor, or newInstance throws and the
            // call fails.
            T newInstance = clazz.newInstance();
            for (Field field : fields) {
                // 对象参数，需要加前缀，格式为 前缀.字段名
                String paramName = prefix + "." + field.getName();
                // A field with no matching request parameter keeps the value its constructor gave
                // it.
                if (parameterMap.get(paramName) == null || parameterMap.get(paramName).length == 0) {
                    continue;
                }
                // For prefix "user" and field "age", the request parameter "user.age" is read, and
                // when it repeats only the first value is used.
                String paramValue = parameterMap.get(paramName)[0];
                // For a field type outside the supported scalars, the converted value is null.
                Object value = castStringToBaseType(paramValue, field.getType());
                field.setAccessible(true);
                field.set(newInstance, value);
            }
            return newInstance;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("在HandlerAdapter中，castParamToObject出错了！");
        }
    }

    /**
     * Uses the wrapper constructors, which parse like parseX: "12" gives 12, "abc" throws
     * NumberFormatException, and Boolean is true only for "true" in any letter case. Unsupported
     * types return null.
     */
    private static Object castStringToBaseType(String value, Class type) {
        Object t = null;
        if (type == Byte.class || type == byte.class) {
            t = new Byte(value);
        } else if (type == Short.class || type == short.class) {
            t = new Short(value);
        } else if (type == Integer.class || type == int.class) {
            t = new Integer(value);
        } else if (type == Long.class || type == long.class) {
            t = new Long(value);
        } else if (type == Float.class || type == float.class) {
            t = new Float(value);
        } else if (type == Double.class || type == double.class) {
            t = new Double(value);
        } else if (type == Boolean.class || type == boolean.class) {
            t = new Boolean(value);
        } else if (type == String.class) {
            t = value;
        }
        return t;
    }

}
