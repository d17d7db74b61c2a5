/*
 * First step of the add-to-cart chain: it requests the current cart with a null guid and lets
 * CartTaskCallback decide whether the chain proceeds. It holds no sink of its own and keeps only
 * the request ErrorCallback for failures.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class CartTask implements Step {
    final HybrisRepository repository;
    final ErrorCallback request;

    CartTask(HybrisRepository repository, ErrorCallback request) {
        this.repository = repository;
        this.request = request;
    }

    @Override
    public void run(Object o, final StepCallback callback) {

        CommerceServiceProvider.getInstance().getServiceHelper().getCart(new CartTaskCallback(this, callback),
                null,
                null,
                false,
                null,
                null);
    }
}
