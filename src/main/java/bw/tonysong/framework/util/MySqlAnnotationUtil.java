/*
 * Collects the SQL text from the Select, Update, Insert and Delete annotations on the methods a
 * class declares itself. The map is keyed by "select", "update", "insert" and "delete", with at
 * most one entry per key, and a kind with no annotated method has no entry.
 */
package bw.tonysong.framework.util;

import bw.tonysong.framework.annotation.Delete;
import bw.tonysong.framework.annotation.Insert;
import bw.tonysong.framework.annotation.Select;
import bw.tonysong.framework.annotation.Update;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MySqlAnnotationUtil<T> {

    public static <T> Map<String, String> getSqlAnnotation(Class<T> clazz) {
        Class<?> cls = clazz;
        Map<String, String> map = new HashMap<>();
        // getDeclaredMethods()只能获取到本类的所有方法（不包含父类方法）
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            // A method carrying several of these annotations counts only under the first match, in
            // the order Select, Update, Insert, Delete.
            if (method.isAnnotationPresent(Select.class)) {
                // 查询方法
                Select select = method.getAnnotation(Select.class);
                // With two Select methods, the later one in iteration replaces the earlier.
                // getDeclaredMethods gives no fixed order, so which one survives is not
                // predictable.
                map.put("select", select.select());
            } else if (method.isAnnotationPresent(Update.class)) {
                // 修改方法
                Update update = method.getAnnotation(Update.class);
                map.put("update", update.update());
            } else if (method.isAnnotationPresent(Insert.class)) {
                // 增加方法
                Insert insert = method.getAnnotation(Insert.class);
                map.put("insert", insert.insert());
            } else if (method.isAnnotationPresent(Delete.class)) {
                // 删除方法
                Delete delete = method.getAnnotation(Delete.class);
                map.put("delete", delete.delete());
            }
        }
        return map;
    }
}
