/*
 * Step that adds one unit of a product to the cart through the commerce service helper. It hands
 * the outcome to an AddCartEntryCallback bound to this task and to the chain's callback.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.hybris.mobile.lib.commerce.query.QueryCartAddEntry;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class AddCartEntryTask implements Step {
    final HybrisRepository repository;
    /**
     * Used only for error reporting; setOrderEntry passes the request's ErrorCallback into this
     * field.
     */
    final ErrorCallback cartSink;
    final String productCode;
    final String cartGuid;

    AddCartEntryTask(HybrisRepository repository, String productCode, ErrorCallback cartSink) {
        this.repository = repository;
        this.cartSink = cartSink;
        this.productCode = productCode;

        // Never assigned anything else, so every add call receives a null cart guid.
        this.cartGuid = null;
    }

    @Override
    public void run(Object o, StepCallback callback) {

        QueryCartAddEntry params = new QueryCartAddEntry();
        params.setCode(productCode);
        // Quantity is fixed at one unit per run.
        params.setQty(1);

        CommerceServiceProvider.getInstance().getServiceHelper().addCartEntry(new AddCartEntryCallback(this, callback),
                cartGuid,
                params,
                null,
                false,
                null,
                null);

    }
}
