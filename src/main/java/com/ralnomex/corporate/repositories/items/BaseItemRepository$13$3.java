/*
 * Options object for the cloud category request; it keeps the step and the step callback and
 * declares no members of its own.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.repositories.items.fetch.RequestOptions;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$13$3 implements RequestOptions {
    final StepCallback val$stepCallback;
    final BaseItemRepository$13 this$1;

    BaseItemRepository$13$3(BaseItemRepository$13 this$1, StepCallback stepCallback) {
        this.this$1 = this$1;
        this.val$stepCallback = stepCallback;
    }
}
