/*
 * Immutable paging request carrying a one-based page number, a page size, filters and sorts. The
 * repository turns page N of size S into an offset of (N-1)*S, so page 2 of size 2 starts at row
 * 2.
 */
package com.quameza.core.query;

import java.util.List;

/**
 * 分页查询参数，页码从1开始。
 */
public class PageQuery {

    private final int pageNumber;
    private final int pageSize;
    private final List<Filter> filters;
    private final List<Sort> sorts;

    public PageQuery(int pageNumber, int pageSize, List<Filter> filters, List<Sort> sorts) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.filters = filters;
        this.sorts = sorts;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public List<Sort> getSorts() {
        return sorts;
    }
}
