/* Hybris commerce replacement (stubs/): one page of a product search. */
package com.hybris.mobile.lib.commerce.data.search.facetdata;

import java.util.List;
import com.hybris.mobile.lib.commerce.data.product.Product;

public class ProductSearchPage {
    private List<Product> products;
    private Integer totalResults;
    private Integer currentPage;
    private Integer pageSize;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setTotalResults(Integer totalResults) {
        this.totalResults = totalResults;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
