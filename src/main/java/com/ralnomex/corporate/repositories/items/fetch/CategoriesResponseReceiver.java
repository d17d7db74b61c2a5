/*
 * Turns the Hybris root category hierarchy into CategoryModel objects two levels deep, delivers
 * them with a JSON copy through the fetch task's categoriesCallback, and then ends the chain. SDK
 * errors and any exception while mapping are wrapped in RepositoryException with code -1 and sent
 * to the task's errorCallback. The chain is aborted on every path, so no later step receives the
 * categories.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import android.util.Log;

import com.google.gson.Gson;

import com.hybris.mobile.lib.commerce.data.catalog.CategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.catalog.RootCategoryHierarchy;
import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;

import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;
import com.ralnomex.corporate.repositories.items.gallery.CategoryModel;
import com.ralnomex.corporate.repositories.items.gallery.ErrorList2;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;

import org.json.JSONObject;

class CategoriesResponseReceiver implements ResponseReceiver<RootCategoryHierarchy> {

    final CategoriesFetchTask fetchTask;
    final StepCallback stepCallback;

    CategoriesResponseReceiver(CategoriesFetchTask fetchTask, StepCallback stepCallback) {
        this.fetchTask = fetchTask;
        this.stepCallback = stepCallback;
    }

    @Override
    public void onResponse(Response<RootCategoryHierarchy> data) {
        Log.i("HYBRIS", "" + data.getData().getCategories().size());
        try {
            ErrorList2 result = new ErrorList2();
            int count = 0;
            // count is the index of the next kept category, so indices stay consecutive after
            // skips: if the mapper returns null for the second of three, the other two get 0 and
            // 1.
            for (CategoryHierarchy _category : data.getData().getCategories()) {
                CategoryModel category = ItemMapper.toCategoryModel(_category, count);
                // Skip categories the mapper filters out
                if (category != null) {
                    result.getErrors().add(category);
                    count++;
                    // Foreach subcategory
                    if (_category.getSubcategories() != null) {
                        // Subcategory indices restart at 0 under each parent and skip null
                        // mappings the same way.
                        int subCount = 0;
                        for (CategoryHierarchy _subcategory : _category.getSubcategories()) {
                            CategoryModel subcategory = ItemMapper.toCategoryModel(_subcategory, subCount);
                            if (subcategory != null) {
                                category.getSubcategories().add(subcategory);
                                subCount++;
                            }
                        }
                    }
                }
            }
            // The ErrorList2 holder is serialized with Gson and parsed back, so the callback gets
            // a JSONObject view of the holder and its mapped categories.
            String rawJson = new Gson().toJson(result);
            JSONObject rawJsonObject = new JSONObject(rawJson);
            fetchTask.categoriesCallback.onCategoriesLoaded(result.getErrors(), rawJsonObject);
        } catch (Exception e) {
            fetchTask.errorCallback.onError(new RepositoryException(-1, "Exception processing API response", e));
        }
        // Aborting after both success and failure means results reach the caller only through the
        // callbacks.
        stepCallback.abort();
    }

    @Override
    public void onError(Response<ErrorList> data) {
        // The message comes from the first entry of the SDK error list, or falls back to a fixed
        // text when that list is null or empty.
        Log.e("HYBRIS", "HYBRIS ERROR: " + data.getData().getError());
        fetchTask.errorCallback.onError(
                new RepositoryException(
                        -1,
                        data.getData().getErrors() != null && !data.getData().getErrors().isEmpty() ?
                                data.getData().getErrors().get(0).getMessage()
                                :
                                "Hybris SDK error",
                        null
                )
        );
        stepCallback.abort();
    }
}
