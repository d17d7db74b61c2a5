/*
 * Step that waits one second on whichever thread runs it, then fetches the cart and gives the
 * reply to DelayedCartCallback. setOrderEntry places it after the add-entry step.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.app.domain.repository.ResultCallback;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class DelayedCartTask implements Step {
    final HybrisRepository repository;
    final ErrorCallback request;
    final ResultCallback cartSink;
    final String cartGuid;

    DelayedCartTask(HybrisRepository repository, ErrorCallback request, ResultCallback cartSink) {
        this.repository = repository;
        this.request = request;
        this.cartSink = cartSink;

        cartGuid = null;
    }

    @Override
    public void run(Object o, final StepCallback callback) {

        try
        {
            // Blocks the calling thread for 1000 ms before the request is sent.
            Thread.sleep(1000);
        }
        catch(InterruptedException e)
        {
            // On interrupt, the stack trace is printed and the fetch still happens. Thread.sleep
            // clears the interrupt status when it throws, and it is not restored here.
            e.printStackTrace();
        }

        CommerceServiceProvider.getInstance().getServiceHelper().getCart(new DelayedCartCallback(this, callback),
                cartGuid,
                null,
                false,
                null,
                null);
    }
}
