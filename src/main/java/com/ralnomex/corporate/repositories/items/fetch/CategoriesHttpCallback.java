/*
 * Handles the Volley JSON reply for categories on the HTTP path: it parses the reply with
 * ItemMapper, hands the list and the raw JSON to the caller, then passes the list on to the next
 * step in the chain. Parse or network failures go to errorCallback and stop the chain.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.android.volley.VolleyError;

import com.ralnomex.corporate.repositories.h.volley.JsonCallback;
import com.ralnomex.corporate.repositories.items.gallery.CategoryModel;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;

import java.util.List;

import org.json.JSONObject;

class CategoriesHttpCallback implements JsonCallback {

    final ItemRepository repository;
    final CategoriesCallback categoriesCallback;
    final ErrorCallback errorCallback;
    final RequestOptions options;

    CategoriesHttpCallback(ItemRepository repository, CategoriesCallback categoriesCallback, ErrorCallback errorCallback, RequestOptions options) {
        this.repository = repository;
        this.categoriesCallback = categoriesCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }

    @Override
    public void onSuccess(JSONObject response, Object param, StepCallback stepCallback) {
        // The consumer is notified before proceed, so an exception thrown by onCategoriesLoaded,
        // or by a later step during proceed, lands in the catch and also triggers errorCallback
        // and abort.
        try {
            List<CategoryModel> categories = ItemMapper.parseCategoryModels(response);
            categoriesCallback.onCategoriesLoaded(categories, response);
            stepCallback.proceed(categories);
        } catch (Exception e) {
            errorCallback.onError(e);
            stepCallback.abort();
        }
    }

    @Override
    public void onError(VolleyError error, Object param, StepCallback stepCallback) {
        errorCallback.onError(error);
        stepCallback.abort();
    }
}
