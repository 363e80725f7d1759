/*
 * Passes each user operation straight to UserDao. Only addAll carries @Transaction, so AopHandler
 * runs it on one connection that commits or rolls back as a whole.
 */
package bw.song.service;

import bw.song.dao.UserDao;
import bw.song.entity.User;
import bw.tonysong.framework.annotation.Autowired;
import bw.tonysong.framework.annotation.Service;
import bw.tonysong.framework.annotation.Transaction;
import bw.tonysong.framework.util.Pager;

import java.util.List;

@Service("userService")
public class UserServiceImpl implements UserService {
	@Autowired
	private UserDao userDao;

	@Override
	public List<User> list() {
		return userDao.list();
	}

	@Override
	public Pager<User> page(int pageSize) {
		return userDao.page(pageSize);
	}

	@Override
	public int add(User user) {
		return userDao.add(user);
	}

	@Override
	@Transaction
	public int addAll(List<User> users) {
		int count = 0;
		for (User user : users) {
			// Each add returns its update count, so count reaches users.size() when every insert
			// succeeds; a failing add throws and no count is returned.
			count += userDao.add(user);
		}
		return count;
	}

	@Override
	public User get(int id) {
		return userDao.get(id);
	}

	@Override
	public int delete(int id) {
		return userDao.remove(id);
	}
}
