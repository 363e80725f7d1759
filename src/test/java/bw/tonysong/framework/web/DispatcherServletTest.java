/*
 * Drives the web layer end to end. The listener builds the container into the servlet context, the
 * servlet is initialized on that same context, and mock requests then go through service. The
 * tests cover injection, package scanning, parameter and JSON body binding, forwarding, redirects,
 * JSON answers and unmapped paths. The call helper builds a POST request whose servlet path is the
 * mapped path.
 */
package bw.tonysong.framework.web;

import bw.song.entity.User;
import bw.song.service.UserService;
import bw.song.web.controller.UserController;
import bw.tonysong.framework.annotation.RequestParam;
import bw.tonysong.framework.ioc.ApplicationContext;
import bw.tonysong.framework.ioc.IOCListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import javax.servlet.ServletContextEvent;

import static org.junit.Assert.*;

/**
 * The web jobs, with IOCListener and DispatcherServlet joined as web.xml joins them, on the MariaDB that .ci/run starts.
 */
public class DispatcherServletTest {
    /**
     * One context is shared by the listener and the servlet for the whole class, like a single web
     * application.
     */
    private static final MockServletContext CONTEXT = new MockServletContext();
    private static final DispatcherServlet SERVLET = new DispatcherServlet();

    @BeforeClass
    public static void start() throws Exception {
        // The listener runs first; userService() and the injection test read the container it
        // stores under the ioc attribute.
        new IOCListener().contextInitialized(new ServletContextEvent(CONTEXT));
        SERVLET.init(new MockServletConfig(CONTEXT));
    }

    @Before
    public void emptyTable() {
        for (User user : userService().list()) {
            userService().delete(user.getId());
        }
    }

    private static UserService userService() {
        // Uses the container the listener created rather than a new one, so the tests work with
        // the same bean instances as the rest of this class.
        return (UserService) ((ApplicationContext) CONTEXT.getAttribute("ioc")).getBean("userService");
    }

    private MockHttpServletResponse call(String path, String body, String... params) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(CONTEXT, "POST", path);
        // MockHttpServletRequest leaves the servlet path empty, so it is set to the mapped path
        // here.
        request.setServletPath(path);
        if (body != null) {
            request.setContentType("application/json");
            request.setContent(body.getBytes("utf-8"));
        }
        // params are read as name and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        SERVLET.service(request, response);
        return response;
    }

    @Test
    public void containerInjectsTheServiceIntoTheController() throws Exception {
        ApplicationContext ioc = (ApplicationContext) CONTEXT.getAttribute("ioc");
        Object controller = ioc.getBean("userController");
        // Reads the private field by reflection to show the controller holds the very same service
        // instance the container hands out.
        Field field = controller.getClass().getDeclaredField("userService");
        field.setAccessible(true);
        assertSame(ioc.getBean("userService"), field.get(controller));
    }

    @Test
    public void scanSkipsASubpackageAndAFileBesideTheClasses() throws Exception {
        // Resolves the compiled controller package directory. The sub directory and notes.txt
        // created beside the classes must not break scanning, and they are deleted in finally.
        File controllers = new File(UserController.class.getResource("").toURI());
        File subpackage = new File(controllers, "sub");
        File notes = new File(controllers, "notes.txt");
        assertTrue(subpackage.mkdir() && notes.createNewFile());
        try {
            // Both a fresh container and a fresh servlet init scan the package while the stray
            // entries are present.
            assertNotNull(new ApplicationContext().getBean("userController"));
            new DispatcherServlet().init(new MockServletConfig(CONTEXT));
            assertNotNull(HandlerMapping.getClassAndMethod("/user/list"));
        } finally {
            notes.delete();
            subpackage.delete();
        }
    }

    @Test
    public void addBindsThePrefixedObjectAndRedirects_getAnswersJson() throws Exception {
        // Parameters prefixed user. bind to the fields of the parameter annotated
        // @RequestParam("user").
        MockHttpServletResponse added = call("/user/add", null, "user.name", "张三", "user.age", "20");
        assertEquals("/user/list", added.getRedirectedUrl());

        // The table was emptied first, so the only user is the one just added.
        int id = userService().list().get(0).getId();
        JSONObject user = JSON.parseObject(call("/user/get", null, "id", String.valueOf(id)).getContentAsString());
        assertEquals("张三", user.getString("name"));
        assertEquals(20, user.getIntValue("age"));
    }

    @Test
    public void listForwardsWithTheModelInRequestAttributes() throws Exception {
        call("/user/add", null, "user.name", "a", "user.age", "1");
        MockHttpServletRequest request = new MockHttpServletRequest(CONTEXT, "GET", "/user/list");
        request.setServletPath("/user/list");
        MockHttpServletResponse response = new MockHttpServletResponse();
        SERVLET.service(request, response);
        // A view without the redirect: prefix is forwarded, and the model entries become request
        // attributes.
        assertEquals("/WEB-INF/user/list.jsp", response.getForwardedUrl());
        assertEquals("a", ((List<User>) request.getAttribute("users")).get(0).getName());
    }

    @Test
    public void requestBodyJsonIsReadIntoTheParameter() throws Exception {
        MockHttpServletResponse response = call("/user/addAll", "[{\"name\":\"b\",\"age\":2},{\"name\":\"c\",\"age\":3}]");
        // An int return value is written as its JSON text, here 2 for the two inserts.
        assertEquals("2", response.getContentAsString());
        assertEquals(2, userService().list().size());
    }

    @Test
    public void pageAnswersThePagerOfStoredUsers() throws Exception {
        call("/user/addAll", "[{\"name\":\"d\",\"age\":4},{\"name\":\"e\",\"age\":5},{\"name\":\"f\",\"age\":6}]");
        // pageNo 2 with the controller's page size of 2 leaves only the third user, f, on the
        // page; 3 users give 2 pages.
        JSONObject pager = JSON.parseObject(call("/user/page", null, "pageNo", "2").getContentAsString());
        assertEquals(3, pager.getIntValue("total"));
        assertEquals(2, pager.getIntValue("totalPages"));
        assertEquals("f", pager.getJSONArray("rows").getJSONObject(0).getString("name"));
    }

    @Test
    public void unmappedPathAnswersItsMessage() throws Exception {
        // An unmapped path is answered with its message as a JSON string.
        assertEquals("\"您当前请求路径/user/none不存在！请检查路径！\"", call("/user/none", null).getContentAsString());
    }

    public void plain(String name) {
    }

    public void named(@RequestParam("name") String name) {
    }

    @Test
    public void parameterWithoutAnnotationIsRefused() throws Exception {
        // getParam is private, so it is reached by reflection; it is invoked with a null target,
        // which works only for a static method.
        Method getParam = HandlerAdapter.class.getDeclaredMethod("getParam", javax.servlet.http.HttpServletRequest.class,
                javax.servlet.http.HttpServletResponse.class, Method.class);
        getParam.setAccessible(true);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("name", "x");
        // The annotated parameter takes the request value x by its name.
        assertEquals("[x]", getParam.invoke(null, request, null, getClass().getMethod("named", String.class)).toString());
        try {
            getParam.invoke(null, request, null, getClass().getMethod("plain", String.class));
            fail();
        } catch (InvocationTargetException e) {
            // Reflection wraps the thrown exception, so the message is read from its cause.
            assertTrue(e.getCause().getMessage().contains("没有使用RequestParam标识"));
        }
    }
}
