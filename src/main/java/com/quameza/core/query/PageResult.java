/*
 * Immutable page of results: the rows of this page, the total number of rows matching the filters
 * regardless of paging, and the page number and size copied from the request.
 */
package com.quameza.core.query;

import java.util.List;

/**
 * 分页结果：当前页数据、总条数、页码与每页条数。
 *
 * @param <T> 实体类型
 */
public class PageResult<T> {

    private final List<T> rows;
    private final long total;
    private final int pageNumber;
    private final int pageSize;

    public PageResult(List<T> rows, long total, int pageNumber, int pageSize) {
        this.rows = rows;
        this.total = total;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public List<T> getRows() {
        return rows;
    }

    public long getTotal() {
        return total;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }
}
