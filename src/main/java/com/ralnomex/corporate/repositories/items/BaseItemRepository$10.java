/*
 * Step that holds the category name, favorite flag and listeners for a favorite change and moves
 * the work onto the database's background runner. The step callback is handed along, so the chain
 * ends only when the background task calls abort.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemOptions;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$10 implements Step {
    final BaseItemRepository owner;
    final String val$categoryName;
    final boolean val$favorite;
    final ItemOptions val$listener;
    final FailureListener val$errorListener;
    final ListCancelCallback val$completeListener;

    BaseItemRepository$10(BaseItemRepository owner, String str, boolean z, ItemOptions itemOptions, FailureListener failureListener, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.val$categoryName = str;
        this.val$favorite = z;
        this.val$listener = itemOptions;
        this.val$errorListener = failureListener;
        this.val$completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        // Returns at once; the count delivery and the abort come later from the background task.
        this.owner.databaseApi.runInBackground(new BaseItemRepository$10$1(this, stepCallback));
    }
}
