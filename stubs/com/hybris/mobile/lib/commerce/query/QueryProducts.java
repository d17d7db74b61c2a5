/* Hybris commerce replacement (stubs/): a product search: "text:sort:facet:value:...", paged. */
package com.hybris.mobile.lib.commerce.query;

public class QueryProducts {
    private String query;
    private int pageSize;
    private int currentPage;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
