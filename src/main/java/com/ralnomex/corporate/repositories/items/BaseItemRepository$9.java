/*
 * Step that loads favorite products by moving the work to the database's background runner. The
 * step callback goes along, so the chain ends only when the background task calls abort after
 * delivery or error reporting.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemDetailRequest;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$9 implements Step {
    final BaseItemRepository owner;
    final ItemDetailRequest listener;
    final FailureListener errorListener;
    final ListCancelCallback completeListener;

    BaseItemRepository$9(BaseItemRepository owner, ItemDetailRequest itemDetailRequest, FailureListener failureListener, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.listener = itemDetailRequest;
        this.errorListener = failureListener;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        // Returns at once; results and the abort come later from the background task.
        this.owner.databaseApi.runInBackground(new BaseItemRepository$9$1(this, stepCallback));
    }
}
