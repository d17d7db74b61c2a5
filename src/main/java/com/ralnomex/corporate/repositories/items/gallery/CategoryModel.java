package com.ralnomex.corporate.repositories.items.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * A category as the item sources parse it; stored with Gson inside ErrorList2.
 */
public class CategoryModel {

    public String name;
    public String slug;
    public String title;
    public String description;
    public int position;
    public String imageUrl;
    public String link;
    public List<CategoryModel> children = new ArrayList<CategoryModel>();

    public List<CategoryModel> getSubcategories() {
        return children;
    }
}
