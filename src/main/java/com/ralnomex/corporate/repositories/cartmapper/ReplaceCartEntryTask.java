/*
 * Step that sets the quantity of one existing cart entry through replaceCartEntry and hands the
 * reply to ReplaceCartEntryCallback. changeOrderEntry runs it before the cart refresh.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.hybris.mobile.lib.commerce.query.QueryCartUpdateEntry;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class ReplaceCartEntryTask implements Step {
    final HybrisRepository repository;
    final ErrorCallback request;
    /**
     * Entry number as a string, taken from changeOrderEntry's itemId and sent unchanged.
     */
    final String entryNumber;
    final int quantity;
    final String cartGuid;

    ReplaceCartEntryTask(HybrisRepository repository, String entryNumber, int quantity, ErrorCallback request) {
        this.repository = repository;
        this.request = request;
        this.entryNumber = entryNumber;
        this.quantity = quantity;

        this.cartGuid = null;
    }

    @Override
    public void run(Object o, StepCallback callback) {

        QueryCartUpdateEntry params = new QueryCartUpdateEntry();
        params.setEntryNumber(entryNumber);
        // The quantity is sent as given, with no range check here, so zero or negative values
        // reach the service as they are.
        params.setQty(quantity);

        CommerceServiceProvider.getInstance().getServiceHelper().replaceCartEntry(new ReplaceCartEntryCallback(this, callback),
                cartGuid,
                params,
                null,
                false,
                null,
                null);

    }
}
