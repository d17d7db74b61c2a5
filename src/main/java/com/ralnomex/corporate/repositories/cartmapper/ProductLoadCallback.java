/*
 * Checks the product looked up by ProductLoadTask before the add step runs. Missing data reports
 * "Can't get product info" and an out-of-stock product reports "No product stock". Both go to the
 * task's cartSink ErrorCallback, followed by abort. Only an in-stock product lets the chain
 * proceed, with the raw response as the value, and service errors are logged and reported with the
 * first server message or a fixed fallback.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.product.Product;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;

class ProductLoadCallback implements ResponseReceiver<Product> {
    final ProductLoadTask parent;
    final StepCallback callback;

    ProductLoadCallback(ProductLoadTask parent, StepCallback callback) {

        this.parent = parent;
        this. callback = callback;
    }

    @Override
    public void onResponse(Response<Product> response)
    {
        if(response.getData() == null)
        {
            parent.cartSink.onError(new RepositoryException(-1, "Can't get product info", null));
            callback.abort();

            return;
        }

        // Stock is checked only as a flag; no quantity is compared.
        if(!response.getData().isInStock())
        {
            parent.cartSink.onError(new RepositoryException(-1, "No product stock", null));
            callback.abort();

            return;
        }

        callback.proceed(response);
    }

    @Override
    public void onError(Response<ErrorList> response)
    {
        Log.e("HYBRIS","HYBRIS ERROR: "  + response.getData().getError());

        parent.cartSink.onError(new RepositoryException(-1, response.getData().getErrors() != null && !response.getData().getErrors().isEmpty() ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
