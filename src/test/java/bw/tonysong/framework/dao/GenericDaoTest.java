/*
 * Exercises GenericDao directly through UserDao, without the container, so no transaction is
 * active and each call opens and closes its own connection. Every test first empties the table
 * with a delete statement.
 */
package bw.tonysong.framework.dao;

import bw.song.dao.UserDao;
import bw.song.entity.User;
import bw.tonysong.framework.util.MapperUtil;
import bw.tonysong.framework.util.MySqlAnnotationUtil;
import bw.tonysong.framework.util.Pager;
import bw.tonysong.framework.web.ServletHelper;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import java.util.Map;

import static org.junit.Assert.*;

/**
 * GenericDao through the example's UserDao, on the MariaDB that .ci/run starts.
 */
public class GenericDaoTest {
    private final UserDao dao = new UserDao();

    @Before
    public void emptyTable() {
        // A non-query through executeScalre returns its update count, which is ignored here.
        dao.executeScalre("delete from user");
    }

    private int add(String name, int age) {
        User user = new User();
        user.setName(name);
        user.setAge(age);
        assertEquals(1, dao.add(user));
        // Reads back the id of the row just added, assuming the generated ids increase.
        return dao.executeScalre("select max(id) from user");
    }

    @Test
    public void insertThenFindById_findAll() {
        int id = add("a", 1);
        User found = dao.get(id);
        assertEquals(Integer.valueOf(id), found.getId());
        assertEquals("a", found.getName());
        assertEquals(Integer.valueOf(1), found.getAge());
        // An id with no row gives null from findObject rather than an exception.
        assertNull(dao.get(id + 1));
        add("b", 2);
        // The list statement orders by id, so the second element is the second insert.
        assertEquals("b", dao.list().get(1).getName());
    }

    @Test
    public void updateAndDeleteCountTheirRows() {
        int id = add("a", 1);
        User user = dao.get(id);
        user.setName("c");
        // edit writes name and age back by id, and one matching row gives a count of 1.
        assertEquals(1, dao.edit(user));
        assertEquals("c", dao.get(id).getName());
        assertEquals(1, dao.remove(id));
        // Deleting an id that is already gone reports 0 affected rows.
        assertEquals(0, dao.remove(id));
        assertTrue(dao.list().isEmpty());
    }

    @Test
    public void executeScalreAndGetTotal() {
        add("a", 1);
        add("b", 2);
        assertEquals(2, dao.executeScalre("select count(*) from user"));
        // A query that finds no row yields 0.
        assertEquals(0, dao.executeScalre("select id from user where id < ?", 0));
        // getTotal puts select count(*) in front of the from clause, so only the user aged 2
        // matches.
        assertEquals(1, dao.getTotal("from user where age > ?", 1));
        // A non-query in executeScalre returns its update count, here both rows.
        assertEquals(2, dao.executeScalre("update user set age = ? where age > ?", new Object[] { 9, 0 }));
    }

    @Test
    public void pagelistReadsPageNoFromTheRequest() {
        for (int i = 1; i <= 5; i++) {
            add("u" + i, i);
        }
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("pageNo", "2");
        // Puts the mock request on this thread so pagelist reads pageNo 2.
        ServletHelper.init(request, null);
        try {
            Pager<User> page = dao.page(2);
            assertEquals(2, page.getPageNo());
            assertEquals(5, page.getTotal());
            assertEquals(3, page.getTotalPages());
            // Page 2 with size 2 uses limit 2, 2, which skips u1 and u2.
            assertEquals("u3", page.getRows().get(0).getName());
            assertEquals(2, page.getRows().size());
        } finally {
            // Removed so the next call, and other tests on this thread, see no request.
            ServletHelper.destroy();
        }
        // With no request on the thread, pagelist falls back to page 1.
        Pager<User> first = dao.page(2);
        assertEquals(1, first.getPageNo());
        assertEquals("u1", first.getRows().get(0).getName());
    }

    @Test
    public void sqlComesFromMapperXmlAndAnnotations() {
        assertEquals("select id, name, age from user order by id", MapperUtil.getSqlById("userList"));
        Map<String, String> sql = MySqlAnnotationUtil.getSqlAnnotation(UserDao.class);
        assertEquals("select id, name, age from user where id = ?", sql.get("select"));
        // The four annotated methods on UserDao give four entries.
        assertEquals(4, sql.size());
    }
}
