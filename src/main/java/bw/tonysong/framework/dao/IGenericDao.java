/*
 * Generic data access contract for entity type T with a numeric key type PK, built on raw SQL
 * whose parameters come as none, one object or an array, and covering counts, lists, single rows,
 * writes, totals and paging.
 */
package bw.tonysong.framework.dao;

import bw.tonysong.framework.util.Pager;

import java.util.List;

/**
 * The PK type parameter appears in no signature here; delete takes its id as Integer.
 */
public interface IGenericDao<T, PK extends Number> {
	public int executeScalre(String sql); // 执行Sql语句，并返回整数结果 

	public int executeScalre(String sql, Object p1); // 执行Sql语句，并返回整数结果 

	public int executeScalre(String sql, Object[] params); // 执行Sql语句，并返回整数结果 

	public List<T> findAll(String sql, Object[] params); // 查询，并把所有记录返回

	public List<T> findAll(String sql, Object p1); // 查询，并把所有记录返回

	public List<T> findAll(String sql); // 查询，并把所有记录返回

	public T findObject(String sql, Object[] params);

	public T findObject(String sql, Object p1);

	public T findObject(String sql);

	/**
	 * Varargs parameters, so a call may pass the values one by one or as a single array.
	 */
	public int save(String template, Object... params);

	public int delete(String sql, Integer id);

	public int update(String sql, Object... params);

	/**
	 * 根据搜索条件 统计总的记录数
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	int getTotal(String sql, Object[] params);

	int getTotal(String sql, Object p1);

	int getTotal(String sql);

	/**
	 * Paged queries take the SQL in two pieces plus a page size and return a Pager of T.
	 */
	public Pager<T> pagelist(String beforeSql, String afterSql, int pageSize);

	public Pager<T> pagelist(String beforeSql, String afterSql, int pageSize, Object p1);

	public Pager<T> pagelist(String beforeSql, String afterSql, int pageSize, Object[] params);
}
