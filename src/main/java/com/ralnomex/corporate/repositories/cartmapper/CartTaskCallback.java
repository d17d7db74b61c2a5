/*
 * Receives the cart fetched by CartTask. Unlike the other cart callbacks, it neither maps nor
 * delivers the cart. It records the guid as the session id and the code as the push token on
 * MainApplication, then calls proceed with the Cart, so the next step (ProductLoadTask in
 * setOrderEntry) can run. Null data or a service error is reported to the request callback and the
 * chain is aborted.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;

class CartTaskCallback implements ResponseReceiver<Cart> {
    final CartTask parent;
    final StepCallback callback;

    CartTaskCallback(CartTask parent, StepCallback callback) {

        this.parent = parent;
        this. callback = callback;
    }

    @Override
    public void onResponse(Response<Cart> cartResponse)
    {
        if(cartResponse.getData() == null)
        {
            parent.request.onError(new RepositoryException(-1, "Can't get cart", null));
            callback.abort();

            return;
        }

        MainApplication.getInstance().setSessionId(cartResponse.getData().getGuid());
        MainApplication.getInstance().setPushToken(cartResponse.getData().getCode());

        // Passes the Cart object itself, not the Response wrapper that the add, product and
        // replace callbacks pass on.
        callback.proceed(cartResponse.getData());
    }

    @Override
    public void onError(Response<ErrorList> response)
    {
        Log.e("HYBRIS","HYBRIS ERROR: "  + response.getData().getError());

        parent.request.onError(new RepositoryException(-1, response.getData().getErrors() != null && !response.getData().getErrors().isEmpty() ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
