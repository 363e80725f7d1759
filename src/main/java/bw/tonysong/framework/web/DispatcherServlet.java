/*
 * Front controller for the framework. At startup it reads the base-package attribute from mvc.xml
 * and has HandlerMapping build the path-to-method table. On each request it sets UTF-8 encoding,
 * lets HandlerAdapter invoke the matching controller method, and renders the result. A
 * ModelAndView becomes request attributes plus a forward or a redirect, and any other value is
 * written to the response as JSON. ServletHelper.init is called before the handler runs, and
 * ServletHelper.destroy after the response is written.
 */
package bw.tonysong.framework.web;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 前端控制器
 *
 */
public class DispatcherServlet extends HttpServlet {
    public final static ModelAndView MV = new ModelAndView();
    private static final long serialVersionUID = 6985086049649528157L;

    /**
     * 关于中文乱码
     * 在读取请求参数之前设置请求的编解码
     * 对于响应产生的乱码
     * 在获取响应通道前要加上两句
     * 一句是设置编解码
     * 一句是设置响应类型
     */
    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // This must come before any parameter is read, or the parameters are already decoded with
        // the container's default charset.
        request.setCharacterEncoding("utf-8");
        response.setCharacterEncoding("utf-8");
        response.setContentType("text/html;charset=utf-8");

        ServletHelper.init(request, response);
        Object result = HandlerAdapter.handlerAdapter(request, response);
        if (result instanceof ModelAndView) {// 传统处理方式
            ModelAndView mav = (ModelAndView) result;
            // 往request域中存储数据
            Map<String, Object> model = mav.getModel();
            Set<Map.Entry<String, Object>> entrySet = model.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                // Model entries become request attributes so that the forwarded view can read
                // them, and a key already set on the request is replaced.
                request.setAttribute(entry.getKey(), entry.getValue());
            }
            String view = mav.getView();
            if (view.startsWith("redirect:")) {//重定向
                // Only the text between the first and second colon is kept. For example,
                // "redirect:/list" with context path "/app" sends the client to "/app/list".
                response.sendRedirect(request.getContextPath() + view.split(":")[1]);
            } else {
                request.getRequestDispatcher(view).forward(request, response);
            }
        } else {// RESTful风格，返回值为Json类型
            // This branch covers every result that is not a ModelAndView, including the not-found
            // message string from HandlerAdapter, which is written as a quoted JSON string.
            String jsonString = JSON.toJSONString(result);
            response.getWriter().write(jsonString);
        }
        ServletHelper.destroy();
    }

    // 内部只执行一次
    // 解析mvc.xml文件，获取base-package的值
    @Override
    public void init(ServletConfig config) throws ServletException {
        // This runs once per servlet instance, before service is called, so the mapping table
        // exists before the first request is handled.
        String controllerPackageName = parseBasePackage();
        HandlerMapping.handlerMapping(controllerPackageName);
    }

    private String parseBasePackage() {
        try {
            SAXReader saxReader = new SAXReader();
            /**
             * 这个方法可以自动到类的classpath路径开始往下找，或者说只能加载类路径下的文件
             */
            InputStream resourceAsStream =
                    DispatcherServlet.class.getClassLoader().getResourceAsStream("mvc.xml");
            // 获取Document对象
            Document document = saxReader.read(resourceAsStream);
            // 获取根标签
            Element scan = document.getRootElement();
            // 获取该标签的base-package属性
            Attribute attribute = scan.attribute("base-package");
            // 获取属性值
            return attribute.getValue();
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new RuntimeException("前端控制器DispatcherServlet，在parseBasePackage方法中，解析mvc.xml错误，" +
                    "请检查配置文件");
        }
    }

}
