/*
 * Error callback for the cloud category request that passes the step's error listener and the
 * exception to BaseItemRepository.access$3000 and then ends the chain with abort.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.repositories.items.fetch.ErrorCallback;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$13$2 implements ErrorCallback {
    final StepCallback val$stepCallback;
    final BaseItemRepository$13 this$1;

    BaseItemRepository$13$2(BaseItemRepository$13 this$1, StepCallback stepCallback) {
        this.this$1 = this$1;
        this.val$stepCallback = stepCallback;
    }

    @Override
    public void onError(Exception e) {
        BaseItemRepository.access$3000(this.this$1.owner, this.this$1.errorListener, e);
        this.val$stepCallback.abort();
    }
}
