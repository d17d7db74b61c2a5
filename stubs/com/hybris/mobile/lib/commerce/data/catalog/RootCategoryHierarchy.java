/* Hybris commerce replacement (stubs/): the top categories of the catalog. */
package com.hybris.mobile.lib.commerce.data.catalog;

import java.util.List;

public class RootCategoryHierarchy {
    private List<CategoryHierarchy> categories;

    public List<CategoryHierarchy> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryHierarchy> categories) {
        this.categories = categories;
    }
}
