/*
 * Receives the Hybris product search page, maps it to GalleryData through ItemMapper and delivers
 * it to the fetch task's searchCallback. Mapping exceptions and SDK errors become
 * RepositoryException with code -1 on the task's errorCallback. Every path ends by aborting the
 * chain, so the result is passed on only through the callbacks.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.search.facetdata.ProductSearchPage;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;

import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;
import com.ralnomex.corporate.repositories.items.gallery.GalleryData;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;

class JewelSearchResponseReceiver implements ResponseReceiver<ProductSearchPage> {

    final JewelSearchFetchTask fetchTask;
    final StepCallback stepCallback;

    JewelSearchResponseReceiver(JewelSearchFetchTask fetchTask, StepCallback stepCallback) {
        this.fetchTask = fetchTask;
        this.stepCallback = stepCallback;
    }

    @Override
    public void onResponse(Response<ProductSearchPage> data) {
        try {
            GalleryData model = ItemMapper.toSearchResultModel(data.getData());
            fetchTask.searchCallback.onSearchLoaded(model);
        } catch (Exception e) {
            fetchTask.errorCallback.onError(new RepositoryException(-1, "Exception processing API response", e));
        }
        stepCallback.abort();
    }

    @Override
    public void onError(Response<ErrorList> data) {
        Log.e("HYBRIS", "HYBRIS ERROR: " + data.getData().getError());
        // The message is the first SDK error's text, or the fixed fallback when the error list is
        // null or empty; no cause is attached.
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
