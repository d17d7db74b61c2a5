/* Hybris commerce replacement (stubs/): one page of a product search. */
package com.hybris.mobile.lib.commerce.data.search.facetdata;

import java.util.List;
import com.hybris.mobile.lib.commerce.data.product.Product;

public class ProductSearchPage {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
