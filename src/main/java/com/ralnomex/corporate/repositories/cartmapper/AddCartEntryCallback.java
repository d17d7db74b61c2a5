/*
 * Receives the result of the add-to-cart request made by AddCartEntryTask and decides whether its
 * step chain continues. A missing payload, or a modification that added zero quantity, is reported
 * as a RepositoryException to the task's cartSink and then abort is called. Otherwise the raw
 * response is passed on with proceed. Service errors are logged and reported the same way, using
 * the first server error message when one exists.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;

class AddCartEntryCallback implements ResponseReceiver<CartModification> {
    final AddCartEntryTask parent;
    final StepCallback callback;

    AddCartEntryCallback(AddCartEntryTask parent, StepCallback callback) {

        this.parent = parent;
        this. callback = callback;
    }

    @Override
    public void onResponse(Response<CartModification> response)
    {
        if(response.getData() == null)
        {
            parent.cartSink.onError(new RepositoryException(-1, "Can't get cart", null));
            callback.abort();

            return;
        }

        // A response can carry data and still add nothing. Zero quantity added counts as a
        // failure, and the status code is only logged, not put into the exception.
        if(response.getData().getQuantityAdded() == 0)
        {
            Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getStatusCode());
            parent.cartSink.onError(new RepositoryException(-1, "Hybris SDK error", null));

            callback.abort();

            return;
        }

        callback.proceed(response);
    }

    @Override
    public void onError(Response<ErrorList> response)
    {
        Log.e("HYBRIS","HYBRIS ERROR: "  + response.getData().getError());

        // Message choice: the first entry of the error list when that list is non-null and
        // non-empty, otherwise the fixed text "Hybris SDK error".
        parent.cartSink.onError(new RepositoryException(-1, (response.getData().getErrors() != null && !response.getData().getErrors().isEmpty()) ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
