/*
 * Step that takes the list produced by the previous step as its data and starts
 * owner.fetchItemPrices, wiring listeners that pair that list with the price categories. The chain
 * ends from inside those listeners, not here.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemRequest;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

import java.util.List;

class BaseItemRepository$8 implements Step {
    final BaseItemRepository owner;
    final ItemRequest listener;
    final FailureListener errorListener;
    final ListCancelCallback completeListener;

    BaseItemRepository$8(BaseItemRepository owner, ItemRequest itemRequest, FailureListener failureListener, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.listener = itemRequest;
        this.errorListener = failureListener;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        // The cast expects the previous step to proceed with a List; any other type throws
        // ClassCastException, while null passes through as a null list.
        List individualCategories = (List) data;
        this.owner.fetchItemPrices(new BaseItemRepository$8$1(this, individualCategories, stepCallback), new BaseItemRepository$8$2(this, stepCallback), new BaseItemRepository$8$3(this, stepCallback)).execute();
    }
}
