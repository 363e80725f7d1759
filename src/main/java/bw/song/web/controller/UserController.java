/*
 * Maps /user paths to service calls. Methods that return ModelAndView are forwarded or redirected,
 * and any other return value is written back as JSON.
 */
package bw.song.web.controller;

import bw.song.entity.User;
import bw.song.service.UserService;
import bw.tonysong.framework.annotation.Autowired;
import bw.tonysong.framework.annotation.Controller;
import bw.tonysong.framework.annotation.RequestBody;
import bw.tonysong.framework.annotation.RequestMapping;
import bw.tonysong.framework.annotation.RequestParam;
import bw.tonysong.framework.util.Pager;
import bw.tonysong.framework.web.ModelAndView;

import java.util.List;

@Controller
@RequestMapping("/user")
public class UserController {
	@Autowired
	private UserService userService;

	// 转发到jsp，显示所有用户
	@RequestMapping("/list")
	public ModelAndView list() {
		ModelAndView mav = new ModelAndView();
		// Stored under the model key users, which becomes the request attribute the list page
		// reads.
		mav.getModel().put("users", userService.list());
		mav.setView("/WEB-INF/user/list.jsp");
		return mav;
	}

	// json分页，页码取自请求参数pageNo
	@RequestMapping("/page")
	public Pager<User> page() {
		// The page size is fixed at 2. The page number is not passed here; GenericDao.pagelist
		// reads it from the current request's pageNo parameter.
		return userService.page(2);
	}

	// 表单字段 user.name、user.age，添加后重定向到列表
	@RequestMapping("/add")
	public ModelAndView add(@RequestParam("user") User user) {
		userService.add(user);
		ModelAndView mav = new ModelAndView();
		// The redirect: prefix sends the client on to /user/list instead of forwarding to it.
		mav.setView("redirect:/user/list");
		return mav;
	}

	// 请求体为用户的json数组，在一个事务中全部添加
	@RequestMapping("/addAll")
	public int addAll(@RequestBody List<User> users) {
		// The service proxy runs this inside one transaction, so a failing element leaves none of
		// the users stored.
		return userService.addAll(users);
	}

	@RequestMapping("/get")
	public User get(@RequestParam("id") int id) {
		return userService.get(id);
	}

	@RequestMapping("/delete")
	public int delete(@RequestParam("id") int id) {
		return userService.delete(id);
	}
}
