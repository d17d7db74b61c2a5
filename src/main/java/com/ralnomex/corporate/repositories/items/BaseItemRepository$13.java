/*
 * Step that fetches categories from the cloud API, picking the request variant by whether the
 * owner's country has a single language. It wires a success callback, an error callback and an
 * options object, all sharing the step callback, and executes the request at once.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemPriceRequest;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;

class BaseItemRepository$13 implements Step {
    final BaseItemRepository owner;
    final ItemPriceRequest listener;
    final FailureListener errorListener;
    final ListCancelCallback completeListener;

    BaseItemRepository$13(BaseItemRepository owner, ItemPriceRequest itemPriceRequest, FailureListener failureListener, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.listener = itemPriceRequest;
        this.errorListener = failureListener;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        // Each callback calls abort itself, so this method neither proceeds nor aborts.
        this.owner.cloudApi.loadCategories(Boolean.valueOf(AppUtils.hasSingleLanguage(this.owner.countryCode)), new BaseItemRepository$13$1(this, stepCallback), new BaseItemRepository$13$2(this, stepCallback), new BaseItemRepository$13$3(this, stepCallback)).execute();
    }
}
