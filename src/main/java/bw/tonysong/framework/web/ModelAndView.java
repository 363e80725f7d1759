/*
 * Carries a controller's result: callers put entries into the live model map it returns and set
 * the view path, which may start with redirect:.
 */
package bw.tonysong.framework.web;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制器返回的模型和视图：模型存入request域，视图以"redirect:"开头时重定向，否则转发
 */
public class ModelAndView {
    /**
     * Created empty, so getModel never returns null and controllers can add to it directly.
     */
    private final Map<String, Object> model = new HashMap<>();
    private String view;

    public Map<String, Object> getModel() {
        return model;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }
}
