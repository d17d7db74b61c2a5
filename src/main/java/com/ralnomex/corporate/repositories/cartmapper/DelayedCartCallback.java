/*
 * Handles the reply for the last step of the add-to-cart chain: after DelayedCartTask waits and
 * refetches the cart, this stores the cart guid and code on MainApplication as the session id and
 * push token. It then maps the cart to an Order with CartMapper and delivers it to cartSink with
 * true. A null payload reports "Can't get cart" to request, and a service error reports the first
 * server message or the fixed fallback. Each path then calls abort.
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

class DelayedCartCallback implements ResponseReceiver<Cart> {
    final DelayedCartTask parent;
    final StepCallback callback;

    DelayedCartCallback(DelayedCartTask parent, StepCallback callback) {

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

        // The boolean passed with the Order is always true here, as in the other cart callbacks.
        parent.cartSink.onResult(cart, true);

        callback.abort();
    }

    @Override
    public void onError(Response<ErrorList> response)
    {
        Log.e("HYBRIS","HYBRIS ERROR: "  + response.getData().getError());

        parent.request.onError(new RepositoryException(-1, response.getData().getErrors() != null && !response.getData().getErrors().isEmpty() ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
