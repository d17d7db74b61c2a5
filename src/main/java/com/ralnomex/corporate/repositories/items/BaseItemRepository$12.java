/*
 * Step that starts the cached category lookup on the database's background runner, passing the
 * step callback so the background task decides when the chain moves on.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.ItemPriceRequest;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$12 implements Step {
    final BaseItemRepository owner;
    final ItemPriceRequest listener;
    final ListCancelCallback completeListener;

    BaseItemRepository$12(BaseItemRepository owner, ItemPriceRequest itemPriceRequest, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.listener = itemPriceRequest;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        // Returns without waiting; proceed is called later from the background task.
        this.owner.databaseApi.runInBackground(new BaseItemRepository$12$1(this, stepCallback));
    }
}
