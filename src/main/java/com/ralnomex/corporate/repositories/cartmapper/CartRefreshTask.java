/*
 * Step that re-reads the cart after an entry change and runs second in the chain built by
 * changeOrderEntry. The reply goes to CartRefreshCallback.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.app.domain.repository.ResultCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class CartRefreshTask implements Step {
    final HybrisRepository repository;
    final ErrorCallback request;
    final ResultCallback cartSink;
    final String cartGuid;

    CartRefreshTask(HybrisRepository repository, ErrorCallback request, ResultCallback cartSink) {
        this.repository = repository;
        this.request = request;
        this.cartSink = cartSink;

        cartGuid = null;
    }

    /**
     * The value o from the previous step is not read. The cart is fetched afresh with a null guid,
     * because cartGuid is only ever set to null.
     */
    @Override
    public void run(Object o, final StepCallback callback) {

        CommerceServiceProvider.getInstance().getServiceHelper().getCart(new CartRefreshCallback(this, callback),
                cartGuid,
                null,
                false,
                null,
                null);
    }
}
