/*
 * Serves as the generic JDBC base for entity DAOs. Every query or update goes through execute,
 * which uses the thread's transaction connection when AopHandler has set one and otherwise opens
 * and closes its own. Query rows are mapped to the entity class taken from the subclass's generic
 * superclass by matching column labels to field names. The overloads that take one parameter or
 * none wrap it into an array. pagelist combines a count query with a limit query and takes the
 * page number from the request that ServletHelper holds.
 */
package bw.tonysong.framework.dao;

import bw.tonysong.framework.util.Pager;
import bw.tonysong.framework.web.ServletHelper;

import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * 通用JDBC Dao，应用的@Dao类继承它：T取自子类的泛型父类，结果集的列按列名赋给T中同名的属性。
 * 连接信息来自classpath下的db.properties（driver、url、username、password）。
 */
public class GenericDao<T, PK extends Number> implements IGenericDao<T, PK> {
	/**
	 * Loaded once in the static block; openConnection reads url, username and password from it on
	 * every call.
	 */
	private static final Properties DB = new Properties();
	// 事务中当前线程持有的连接：GenericDao使用它，并且不关闭它
	public static final ThreadLocal<Connection> TRANSACTION = new ThreadLocal<>();
	/**
	 * Taken from the subclass's first type argument, for example User for UserDao.
	 */
	private final Class<T> entityClass;

	static {
		try (InputStream in = GenericDao.class.getClassLoader().getResourceAsStream("db.properties")) {
			DB.load(in);
			Class.forName(DB.getProperty("driver"));	// 在web应用中注册驱动
		} catch (Exception e) {
			e.printStackTrace();
			// Throwing here fails class initialization, so no DAO can be created when the
			// properties file or the driver is missing.
			throw new RuntimeException("GenericDao，读取db.properties或加载数据库驱动出错！");
		}
	}

	@SuppressWarnings("unchecked")
	public GenericDao() {
		// This needs a direct subclass that names concrete type arguments; new GenericDao itself,
		// or a raw subclass, has a plain Class here and fails the cast.
		ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
		entityClass = (Class<T>) superclass.getActualTypeArguments()[0];
	}

	public static Connection openConnection() throws SQLException {
		return DriverManager.getConnection(DB.getProperty("url"), DB.getProperty("username"), DB.getProperty("password"));
	}

	private interface Work<R> {
		R run(PreparedStatement statement) throws SQLException;
	}

	/**
	 * 依次设置 ? 的值并执行；语句和连接用完即关闭，事务持有的连接除外
	 */
	private <R> R execute(String sql, Object[] params, Work<R> work) {
		// held is kept apart so finally can tell a borrowed transaction connection, which must
		// stay open for commit, from one opened here.
		Connection held = TRANSACTION.get();
		Connection connection = held;
		try {
			if (connection == null) {
				connection = openConnection();
			}
			try (PreparedStatement statement = connection.prepareStatement(sql)) {
				for (int i = 0; i < params.length; i++) {
					// JDBC parameter indexes start at 1, so params[0] binds the first ?.
					statement.setObject(i + 1, params[i]);
				}
				return work.run(statement);
			}
		} catch (SQLException e) {
			// SQL errors become unchecked exceptions whose message starts with the fixed prefix
			// and carries the statement; inside a transaction, this exception makes AopHandler
			// roll back.
			throw new RuntimeException("GenericDao执行sql出错：" + sql, e);
		} finally {
			if (held == null && connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private T toEntity(ResultSet rs) throws SQLException {
		try {
			// The entity class must have an accessible no-argument constructor.
			T entity = entityClass.newInstance();
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				Field field;
				try {
					// Column labels follow SQL aliases, so select x as name fills the name field;
					// a column with no matching field is skipped.
					field = entityClass.getDeclaredField(meta.getColumnLabel(i));
				} catch (NoSuchFieldException e) {
					continue;	// 实体中没有同名属性的列不赋值
				}
				// The field type is boxed (int becomes Integer) so getObject returns a wrapper; a
				// SQL NULL then comes back as null, and the field keeps its default.
				Object value = rs.getObject(i, MethodType.methodType(field.getType()).wrap().returnType());
				if (value != null) {
					field.setAccessible(true);
					field.set(entity, value);
				}
			}
			return entity;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException("GenericDao，创建实体" + entityClass.getName() + "出错！", e);
		}
	}

	@Override
	public int executeScalre(String sql, Object[] params) {
		return execute(sql, params, statement -> {
			// execute returns false for a statement that is not a query, giving the affected row
			// count; for a query, the first column of the first row is returned, or 0 when there
			// is no row.
			if (!statement.execute()) {
				return statement.getUpdateCount();
			}
			try (ResultSet rs = statement.getResultSet()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		});
	}

	@Override
	public int executeScalre(String sql, Object p1) {
		return executeScalre(sql, new Object[] { p1 });
	}

	@Override
	public int executeScalre(String sql) {
		return executeScalre(sql, new Object[0]);
	}

	@Override
	public List<T> findAll(String sql, Object[] params) {
		return execute(sql, params, statement -> {
			List<T> list = new ArrayList<>();
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					list.add(toEntity(rs));
				}
			}
			return list;
		});
	}

	@Override
	public List<T> findAll(String sql, Object p1) {
		return findAll(sql, new Object[] { p1 });
	}

	@Override
	public List<T> findAll(String sql) {
		return findAll(sql, new Object[0]);
	}

	@Override
	public T findObject(String sql, Object[] params) {
		List<T> list = findAll(sql, params);
		// Only the first row is kept: no row gives null, and any extra rows are ignored rather
		// than rejected.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public T findObject(String sql, Object p1) {
		return findObject(sql, new Object[] { p1 });
	}

	@Override
	public T findObject(String sql) {
		return findObject(sql, new Object[0]);
	}

	@Override
	public int save(String template, Object... params) {
		// save and delete are plain aliases of update and return its affected row count.
		return update(template, params);
	}

	@Override
	public int delete(String sql, Integer id) {
		return update(sql, id);
	}

	@Override
	public int update(String sql, Object... params) {
		return execute(sql, params, PreparedStatement::executeUpdate);
	}

	@Override
	public int getTotal(String sql, Object[] params) {
		// The sql argument is the part from the from clause on, so from user where age > ? becomes
		// select count(*) from user where age > ?.
		return executeScalre("select count(*) " + sql, params);
	}

	@Override
	public int getTotal(String sql, Object p1) {
		return getTotal(sql, new Object[] { p1 });
	}

	@Override
	public int getTotal(String sql) {
		return getTotal(sql, new Object[0]);
	}

	@Override
	public Pager<T> pagelist(String beforeSql, String afterSql, int pageSize, Object[] params) {
		// 页码取自当前请求的pageNo参数，没有请求或没有该参数时为第1页
		HttpServletRequest request = ServletHelper.getRequest();
		String pageParam = request == null ? null : request.getParameter("pageNo");
		// A pageNo that is not numeric throws NumberFormatException, and the page number is not
		// checked against the page count.
		int pageNo = pageParam == null ? 1 : Integer.parseInt(pageParam);
		int total = getTotal(afterSql, params);
		// The offset and the size are appended after the caller's parameters to fill the two
		// trailing limit placeholders. For example, pageNo 2 and pageSize 2 give limit 2, 2, which
		// returns rows three and four.
		Object[] pageParams = Arrays.copyOf(params, params.length + 2);
		pageParams[params.length] = (pageNo - 1) * pageSize;
		pageParams[params.length + 1] = pageSize;
		// beforeSql and afterSql are joined with a single space; limit ?, ? is MySQL and MariaDB
		// syntax.
		List<T> rows = findAll(beforeSql + " " + afterSql + " limit ?, ?", pageParams);
		return new Pager<>(pageNo, pageSize, total, rows);
	}

	@Override
	public Pager<T> pagelist(String beforeSql, String afterSql, int pageSize, Object p1) {
		return pagelist(beforeSql, afterSql, pageSize, new Object[] { p1 });
	}

	@Override
	public Pager<T> pagelist(String beforeSql, String afterSql, int pageSize) {
		return pagelist(beforeSql, afterSql, pageSize, new Object[0]);
	}
}
