/*
 * Defines the user operations. AopHandler builds its proxy from the implementation's interfaces,
 * so only the methods declared here can be advised.
 */
package bw.song.service;

import bw.song.entity.User;
import bw.tonysong.framework.util.Pager;

import java.util.List;

public interface UserService {
	List<User> list();

	Pager<User> page(int pageSize);

	int add(User user);

	// 在一个事务中添加多个用户：任何一个失败，全部回滚
	int addAll(List<User> users);

	User get(int id);

	int delete(int id);
}
