/*
 * Step that reports no categories: it posts an empty list to the listener on the main thread when
 * a listener is present, and then ends the chain.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.ItemPriceRequest;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;

class BaseItemRepository$11 implements Step {
    final BaseItemRepository owner;
    final ItemPriceRequest listener;
    final ListCancelCallback completeListener;

    BaseItemRepository$11(BaseItemRepository owner, ItemPriceRequest itemPriceRequest, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.listener = itemPriceRequest;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        if (this.listener != null) {
            // The listener runs later on the main thread, not within this call.
            AppUtils.runOnMainThread(new BaseItemRepository$11$1(this));
        }
        // The chain ends here, even if listener is null.
        stepCallback.abort();
    }
}
