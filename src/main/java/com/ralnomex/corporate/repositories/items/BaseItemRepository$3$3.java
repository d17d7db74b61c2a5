/*
 * Options object for the product-details request; it keeps the step and the step callback and
 * declares no members of its own.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.repositories.items.fetch.RequestOptions;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$3$3 implements RequestOptions {
    final StepCallback val$stepCallback;
    final BaseItemRepository$3 this$0;

    BaseItemRepository$3$3(BaseItemRepository$3 this$0, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$stepCallback = stepCallback;
    }
}
