/*
 * Error callback for the cloud search that calls the step's failure listener directly on the
 * thread delivering the error, then ends the chain with abort.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.repositories.items.fetch.ErrorCallback;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$14$2 implements ErrorCallback {
    final StepCallback val$stepCallback;
    final BaseItemRepository$14 this$0;

    BaseItemRepository$14$2(BaseItemRepository$14 this$0, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void onError(Exception e) {
        this.this$0.errorListener.onFailure(e);
        this.val$stepCallback.abort();
    }
}
