/* Hybris commerce replacement (stubs/): a catalog category and its subcategories. */
package com.hybris.mobile.lib.commerce.data.catalog;

import java.util.List;

public class CategoryHierarchy {
    private String id;
    private String name;
    private String url;
    private List<CategoryHierarchy> subcategories;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CategoryHierarchy> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(List<CategoryHierarchy> subcategories) {
        this.subcategories = subcategories;
    }
}
