/*
 * Builds a static table from request path to controller class and method, then answers lookups
 * from it. handlerMapping lists the class files in one package directory and loads each class. For
 * every class annotated Controller, it registers each public method carrying RequestMapping under
 * the class-level path followed by the method-level path. The table is filled during servlet init
 * and read by HandlerAdapter with the servlet path, so keys must match that path exactly.
 */
package bw.tonysong.framework.web;

import bw.tonysong.framework.annotation.Controller;
import bw.tonysong.framework.annotation.RequestMapping;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 映射控制器中对应的方法
 * <p>
 * 请求处理器映射
 */
public class HandlerMapping {

    /**
     * Keys are concatenated paths, such as "/user" + "/add" = "/user/add", and no separator is
     * inserted or normalized.
     */
    private static final Map<String, ClassAndMethod> URL_METHOD_MAPPING = new HashMap<>();

    public static ClassAndMethod getClassAndMethod(String url) {
        // Returns null for any path that is not registered, which HandlerAdapter reports as a
        // not-found message.
        return URL_METHOD_MAPPING.get(url);
    }

    /**
     * 处理请求路径与控制层方法的映射关系
     *
     * @param packageName
     */
    public static void handlerMapping(String packageName) {
        List<String> controllerNames = parsePackage(packageName);
        parseController(controllerNames);
        System.out.println(URL_METHOD_MAPPING);
    }

    /******************************
     * 解析Controller信息
     *
     * @param controllerNames
     */

    private static void parseController(List<String> controllerNames) {
        try {
            for (String controllerName : controllerNames) {
                // 根据类名创建对应类的Class文件
                Class<?> clazz = Class.forName(controllerName);
                // 判断当前类是否被Controller注解标识
                if (clazz.isAnnotationPresent(Controller.class)) {
                    // 类路径请求
                    String urlC = "";
                    // 如果类上面加了RequestMapping注解
                    if (clazz.isAnnotationPresent(RequestMapping.class)) {
                        // 获取类级别的RequestMapping的值，此处是“urlC”
                        urlC = clazz.getAnnotation(RequestMapping.class).value();
                    }
                    // 从Class文件中获取所有的方法
                    Method[] methods = clazz.getMethods();
                    for (Method method : methods) {
                        // 当方法级别的路径是加了RequestMapping注解，相加获取完整路径
                        if (method.isAnnotationPresent(RequestMapping.class)) {
                            // 获取方法级别的RequestMapping的值，此处是“urlM”
                            String urlM = method.getAnnotation(RequestMapping.class).value();
                            // 把所有方法的请求路径与控制器类和方法建立映射关系
                            // 将类与方法由ClassAndMethod存储，然后再把请求路径和类和方法形成对应映射，put入URL_METHOD_MAPPING
                            ClassAndMethod requestMethod = new ClassAndMethod();
                            requestMethod.setClazz(clazz);
                            requestMethod.setMethod(method);
                            // Two methods mapped to the same full path overwrite each other, and
                            // the one seen last stays.
                            URL_METHOD_MAPPING.put(urlC + urlM, requestMethod);
                        }
                    }
                }
            }
        } catch (ClassNotFoundException | SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException("HandlerMapping类中，parseController解析Controller信息失败！");
        }
    }

    /**********************************
     * 根据包名获取包下所有的类路径
     *
     * @return 包下所有的类的名称
     */
    private static List<String> parsePackage(String packageName) {
        try {
            // 将包名转换为资源路径
            String path = packageName.replace(".", "/");
            // The package must resolve to a directory on the file system, since the URI is turned
            // into a File and its entries are listed.
            URL url = HandlerMapping.class.getClassLoader().getResource(path);
            URI uri = url.toURI();
            File packageFile = new File(uri);
            String[] fileNames = packageFile.list((dir, name) -> name.endsWith(".class"));
            // 用于存储将来扫描到的所有控制器对应的类的容器
            LinkedList<String> controllerNames = new LinkedList<>();
            // Every .class entry becomes a class name: "UserController.class" becomes packageName +
            // ".UserController". Subdirectories and other files are skipped, so subpackages are
            // not scanned.
            for (String fileName : fileNames) {
                // 把当前包下的所有类名存到linkedList中，并由packageName拼接
                String name = packageName + "." + fileName.replace(".class", "");
                controllerNames.add(name);
            }
            return controllerNames;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new RuntimeException("HandlerMapping中parsePackage解析配置信息，出错！");
        }
    }

    public static void main(String[] args) {
        // Standalone check of the scan. It loads a fixed package and looks up "add" and "delete",
        // which match only if the controllers there have no class-level path and use exactly those
        // method values.
        List<String> controllerNames = parsePackage("bw.song.web.controller");
        parseController(controllerNames);
        System.out.println(controllerNames);
        System.out.println(getClassAndMethod("add"));
        System.out.println(getClassAndMethod("delete"));
    }

}
