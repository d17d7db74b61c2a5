/*
 * Finishes a cart update chain: after ReplaceCartEntryTask's step, CartRefreshTask fetches the
 * cart and this callback receives it. With data present it stores the cart guid as the session id
 * and the cart code as the push token on MainApplication. It then maps the cart through
 * CartMapper, passes the Order to cartSink with true, and aborts the chain. Null data or a service
 * error becomes a RepositoryException for the request callback, also followed by abort.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import android.util.Log;

import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.order.Cart;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;

class CartRefreshCallback implements ResponseReceiver<Cart> {
    final CartRefreshTask parent;
    final StepCallback callback;

    CartRefreshCallback(CartRefreshTask parent, StepCallback callback) {

        this.parent = parent;
        this. callback = callback;
    }

    @Override
    public void onResponse(Response<Cart> response)
    {
        if(response.getData() == null)
        {
            parent.request.onError(new RepositoryException(-1, "Can't get cart", null));
            callback.abort();

            return;
        }

        MainApplication.getInstance().setSessionId(response.getData().getGuid());
        MainApplication.getInstance().setPushToken(response.getData().getCode());

        Order cart = CartMapper.map(response.getData());

        parent.cartSink.onResult(cart, true);

        callback.abort();
    }

    @Override
    public void onError(Response<ErrorList> response)
    {
        Log.e("HYBRIS","HYBRIS ERROR: "  + response.getData().getError());

        // Falls back to "Hybris SDK error" when the error list is null or empty; the log line
        // above uses getError instead.
        parent.request.onError(new RepositoryException(-1, response.getData().getErrors() != null && !response.getData().getErrors().isEmpty() ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
