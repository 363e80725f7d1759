/*
 * Gives data access to the user table on top of GenericDao. The single-row statements come from
 * the SQL annotations on this class's own methods, and the list and page statements are looked up
 * by id through MapperUtil.
 */
package bw.song.dao;

import bw.song.entity.User;
import bw.tonysong.framework.annotation.Dao;
import bw.tonysong.framework.annotation.Delete;
import bw.tonysong.framework.annotation.Insert;
import bw.tonysong.framework.annotation.Select;
import bw.tonysong.framework.annotation.Update;
import bw.tonysong.framework.dao.GenericDao;
import bw.tonysong.framework.util.MapperUtil;
import bw.tonysong.framework.util.MySqlAnnotationUtil;
import bw.tonysong.framework.util.Pager;

import java.util.List;
import java.util.Map;

/**
 * 用户Dao：列表和分页的sql取自mapper.xml，其余取自方法上的sql注解
 */
@Dao
public class UserDao extends GenericDao<User, Integer> {
	/**
	 * Keyed by statement kind (insert, select, update, delete) and read once when the class loads,
	 * so every call reuses the same map.
	 */
	private static final Map<String, String> SQL = MySqlAnnotationUtil.getSqlAnnotation(UserDao.class);

	@Insert(insert = "insert into user(name, age) values(?, ?)")
	public int add(User user) {
		return save(SQL.get("insert"), user.getName(), user.getAge());
	}

	@Select(select = "select id, name, age from user where id = ?")
	public User get(int id) {
		return findObject(SQL.get("select"), id);
	}

	@Update(update = "update user set name = ?, age = ? where id = ?")
	public int edit(User user) {
		// The argument order must match the placeholders: name, then age, then id for the where
		// clause.
		return update(SQL.get("update"), user.getName(), user.getAge(), user.getId());
	}

	@Delete(delete = "delete from user where id = ?")
	public int remove(int id) {
		return delete(SQL.get("delete"), id);
	}

	public List<User> list() {
		// The userList statement orders by id, so the list comes back in insertion order of ids.
		return findAll(MapperUtil.getSqlById("userList"));
	}

	public Pager<User> page(int pageSize) {
		// The two mapper pieces are the column list and the part from the from clause on; pagelist
		// puts select count(*) in front of the second to get the total.
		return pagelist(MapperUtil.getSqlById("userPageColumns"), MapperUtil.getSqlById("userPageFrom"), pageSize);
	}
}
