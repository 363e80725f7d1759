/*
 * Holds the result of GenericDao.pagelist and never changes after construction. Its getters,
 * including the derived total page count, are what the JSON answer exposes.
 */
package bw.tonysong.framework.util;

import java.util.List;

/**
 * 分页结果：当前页码、每页条数、总记录数、总页数和当前页的记录
 */
public class Pager<T> {
    private final int pageNo;
    private final int pageSize;
    private final int total;
    private final List<T> rows;

    public Pager(int pageNo, int pageSize, int total, List<T> rows) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.total = total;
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        // This is ceiling division: a total of 5 with pageSize 2 gives (5 + 1) / 2 = 3, and a
        // total of 0 gives 0 pages. A pageSize of 0 throws ArithmeticException.
        return (total + pageSize - 1) / pageSize;
    }

    public List<T> getRows() {
        return rows;
    }
}
