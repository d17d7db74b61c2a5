/*
 * Receives mapped categories plus JSON: the HTTP response, or on the SDK path the mapped list
 * re-serialized.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import java.util.List;

import org.json.JSONObject;

import com.ralnomex.corporate.repositories.items.gallery.CategoryModel;

public interface CategoriesCallback {

    public void onCategoriesLoaded(List<CategoryModel> categories, JSONObject raw);

}
