/*
 * Maps the Hybris product reply to a GalleryEntry with ItemMapper and passes it to the task's
 * productCallback, leaving the mapper's fields untouched. Exceptions during mapping or in the
 * callback, and SDK errors, reach errorCallback as RepositoryException with code -1. The chain is
 * aborted afterwards in every case, so nothing flows to a following step.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;

import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;
import com.ralnomex.corporate.repositories.items.gallery.GalleryEntry;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;

class ProductDetailsResponseReceiver implements ResponseReceiver<Product> {

    final ProductDetailsFetchTask fetchTask;
    final StepCallback stepCallback;

    ProductDetailsResponseReceiver(ProductDetailsFetchTask fetchTask, StepCallback stepCallback) {
        this.fetchTask = fetchTask;
        this.stepCallback = stepCallback;
    }

    @Override
    public void onResponse(Response<Product> data) {
        try {
            Product _product = data.getData();
            GalleryEntry product = ItemMapper.toProductModel(_product);
            fetchTask.productCallback.onProductLoaded(product);
        } catch (Exception e) {
            fetchTask.errorCallback.onError(new RepositoryException(-1, "Exception processing API response", e));
        }
        stepCallback.abort();
    }

    @Override
    public void onError(Response<ErrorList> data) {
        Log.e("HYBRIS", "HYBRIS ERROR: " + data.getData().getError());
        // The error text is the first listed SDK error message, or the fixed fallback when the
        // list is null or empty; the exception carries no cause.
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
