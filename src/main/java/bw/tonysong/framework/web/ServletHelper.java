/*
 * Keeps the current request in a thread-local so code outside the controllers can read it. init
 * must run before, and destroy after, each request on the same thread.
 */
package bw.tonysong.framework.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 为当前线程保存本次请求，供控制器以外的代码（例如GenericDao分页时读取pageNo）使用
 */
public class ServletHelper {
    private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

    /**
     * The response is accepted but not stored.
     */
    public static void init(HttpServletRequest request, HttpServletResponse response) {
        REQUEST.set(request);
    }

    /**
     * Removing the request stops a later task on a pooled thread from seeing a stale one; after
     * this, getRequest returns null.
     */
    public static void destroy() {
        REQUEST.remove();
    }

    public static HttpServletRequest getRequest() {
        return REQUEST.get();
    }
}
