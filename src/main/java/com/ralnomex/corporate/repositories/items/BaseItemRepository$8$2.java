/*
 * Failure listener for the item price request that forwards the exception to the step's failure
 * listener when one is set, and ends the chain in every case.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$8$2 implements FailureListener {
    final StepCallback val$stepCallback;
    final BaseItemRepository$8 this$0;

    BaseItemRepository$8$2(BaseItemRepository$8 this$0, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void onFailure(Exception e) {
        if (this.this$0.errorListener != null) {
            this.this$0.errorListener.onFailure(e);
        }
        this.val$stepCallback.abort();
    }
}
