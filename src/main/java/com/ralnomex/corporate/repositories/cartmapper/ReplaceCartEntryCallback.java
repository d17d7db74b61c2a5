/*
 * Handles the reply to ReplaceCartEntryTask's cart entry update. Any non-null CartModification
 * lets the chain proceed with the raw response, so CartRefreshTask can fetch the updated cart;
 * unlike the add callback, it does not inspect the quantity. A null payload or a service error is
 * reported to the request ErrorCallback as a RepositoryException, and the chain is aborted.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.CartModification;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;

class ReplaceCartEntryCallback implements ResponseReceiver<CartModification> {
    final ReplaceCartEntryTask parent;
    final StepCallback callback;

    ReplaceCartEntryCallback(ReplaceCartEntryTask parent, StepCallback callback) {

        this.parent = parent;
        this. callback = callback;
    }

    @Override
    public void onResponse(Response<CartModification> response)
    {
        if(response.getData() == null)
        {
            parent.request.onError(new RepositoryException(-1, "Can't get cart", null));
            callback.abort();

            return;
        }

        callback.proceed(response);
    }

    @Override
    public void onError(Response<ErrorList> response)
    {
        Log.e("HYBRIS","HYBRIS ERROR: "  + response.getData().getError());

        // Message: the first entry of a non-empty error list, otherwise "Hybris SDK error".
        parent.request.onError(new RepositoryException(-1, response.getData().getErrors() != null && !response.getData().getErrors().isEmpty() ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
