/*
 * Step that fetches the current cart through the commerce service helper and passes the reply to a
 * CartLoadCallback. That callback delivers the mapped Order to cartSink, or an error to request.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.app.domain.repository.ResultCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class CartLoadTask implements Step {
    final HybrisRepository repository;
    final ErrorCallback request;
    final ResultCallback cartSink;
    final String cartGuid;

    CartLoadTask(HybrisRepository repository, ErrorCallback request, ResultCallback cartSink) {
        this.repository = repository;
        this.request = request;
        this.cartSink = cartSink;

        // Never set to anything else, so getCart always receives a null guid.
        this.cartGuid = null;
    }

    /**
     * Ignores the input o; requestOrder builds a chain with this task as its only step.
     */
    @Override
    public void run(Object o, final StepCallback callback) {

        CommerceServiceProvider.getInstance().getServiceHelper().getCart(new CartLoadCallback(this, callback),
                cartGuid,
                null,
                false,
                null,
                null);
    }
}
