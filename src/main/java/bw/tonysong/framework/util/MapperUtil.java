/*
 * Loads SQL statements from mapper.xml on the classpath once, when the class is first initialized,
 * and serves them by id. Each direct child of the root element adds its trimmed text under its id
 * attribute, so later lookups are plain map reads.
 */
package bw.tonysong.framework.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MapperUtil {
    /**
     * key是标签属性id的值
     * value是标签中的sql的值
     */
    public static Map<String, String> SQL_MAP = new HashMap<>();
    private static Logger logger = Logger.getLogger(MapperUtil.class);

    static {
        SAXReader saxReader = new SAXReader();
        // 将需要解析的xml文件读入内存
        Document doc = null;
        try {
            doc = saxReader.read(Thread.currentThread().getContextClassLoader().getResourceAsStream("mapper.xml"));
            // 获取根标签
            Element root = doc.getRootElement();
            // 获取根标签下的所有子标签
            List<Element> list = root.elements();
            for (Element element : list) {
                String id = element.attributeValue("id");
                String sql = element.getTextTrim();
                // A repeated id overwrites the earlier statement, so the last element with that id
                // wins.
                SQL_MAP.put(id, sql);
            }
        } catch (DocumentException e) {
            // A parse failure is raised by read before the loop runs, so nothing is stored and
            // every getSqlById call returns null.
            logger.error("获取xml文件的sql错误" + e.getMessage());
        }
    }

    public static String getSqlById(String id) {
        return SQL_MAP.get(id);
    }
}
