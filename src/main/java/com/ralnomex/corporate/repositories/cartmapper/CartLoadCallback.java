/*
 * Handles the cart fetched by CartLoadTask. On success it records the cart's guid and code on
 * MainApplication, maps the cart to an Order with CartMapper, hands it to the task's cartSink with
 * the flag true, and then calls abort. A null payload or a service error becomes a
 * RepositoryException sent to the task's request ErrorCallback, also followed by abort, so every
 * path ends with abort rather than proceed.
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

class CartLoadCallback implements ResponseReceiver<Cart> {
    final CartLoadTask parent;
    final StepCallback callback;

    CartLoadCallback(CartLoadTask parent, StepCallback callback) {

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

        // The guid is stored as the session id and the code as the push token before the Order is
        // built and delivered. Code reached from the sink therefore sees the updated values on
        // MainApplication.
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

        // Uses the first error's message when the error list is non-empty, otherwise the fixed
        // text.
        parent.request.onError(new RepositoryException(-1, response.getData().getErrors() != null && !response.getData().getErrors().isEmpty() ? response.getData().getErrors().get(0).getMessage() : "Hybris SDK error", null));

        callback.abort();
    }
}
