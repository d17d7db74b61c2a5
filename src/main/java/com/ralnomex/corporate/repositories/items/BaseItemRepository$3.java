/*
 * Step that loads one product by SKU through the cloud API's loadProductDetails call. It wires a
 * success callback, an error callback and an options object that all share the step callback, and
 * executes the request at once.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.app.domain.repository.SortOrder;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$3 implements Step {
    final BaseItemRepository owner;
    final String val$sku;
    /**
     * Receives the detailed product through onProductLoaded despite its SortOrder type.
     */
    final SortOrder listener;
    final FailureListener errorListener;
    final ListCancelCallback completeListener;

    BaseItemRepository$3(BaseItemRepository owner, String str, SortOrder sortOrder, FailureListener failureListener, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.val$sku = str;
        this.listener = sortOrder;
        this.errorListener = failureListener;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        // Callbacks end the chain, so this method neither proceeds nor aborts.
        this.owner.cloudApi.loadProductDetails(this.val$sku, new BaseItemRepository$3$1(this, stepCallback), new BaseItemRepository$3$2(this, stepCallback), new BaseItemRepository$3$3(this, stepCallback)).execute();
    }
}
