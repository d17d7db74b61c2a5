/*
 * Maps a Hybris product reply to a GalleryEntry, then overrides id and code with the product code
 * and derives size from the first category, before handing the entry to the task's
 * productCallback. Mapping or callback exceptions and SDK errors reach errorCallback as
 * RepositoryException with code -1, and the chain is aborted on every path.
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

class ProductResponseReceiver implements ResponseReceiver<Product> {

    final ProductFetchTask fetchTask;
    final StepCallback stepCallback;

    ProductResponseReceiver(ProductFetchTask fetchTask, StepCallback stepCallback) {
        this.fetchTask = fetchTask;
        this.stepCallback = stepCallback;
    }

    @Override
    public void onResponse(Response<Product> data) {
        try {
            Product _product = data.getData();
            GalleryEntry product = ItemMapper.toProductModel(_product);

            // Basic data
            product.id = _product.getCode();
            product.code = _product.getCode();

            // Size
            if (_product.getCategories() != null && _product.getCategories().size() > 0) {
                // Size is the first category's code, in the collection's iteration order, with any
                // SIZE_SZ00_ to SIZE_SZ09_ text removed: SIZE_SZ03_52 becomes 52, and a code
                // without these prefixes is kept whole. With no categories, size keeps the
                // mapper's value.
                product.size = _product.getCategories().iterator().next().getCode()
                        .replace("SIZE_SZ00_", "")
                        .replace("SIZE_SZ01_", "")
                        .replace("SIZE_SZ02_", "")
                        .replace("SIZE_SZ03_", "")
                        .replace("SIZE_SZ04_", "")
                        .replace("SIZE_SZ05_", "")
                        .replace("SIZE_SZ06_", "")
                        .replace("SIZE_SZ07_", "")
                        .replace("SIZE_SZ08_", "")
                        .replace("SIZE_SZ09_", "");
            }

            fetchTask.productCallback.onProductLoaded(product);
        } catch (Exception e) {
            fetchTask.errorCallback.onError(new RepositoryException(-1, "Exception processing API response", e));
        }
        stepCallback.abort();
    }

    @Override
    public void onError(Response<ErrorList> data) {
        Log.e("HYBRIS", "HYBRIS ERROR: " + data.getData().getError());
        // The message comes from the first SDK error, or falls back to the fixed text when the
        // list is null or empty.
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
