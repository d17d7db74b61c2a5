/*
 * Cancel callback for the item price request; it keeps the step and the step callback and declares
 * no methods of its own.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.StepCallback;

class BaseItemRepository$8$3 implements ListCancelCallback {
    final StepCallback val$stepCallback;
    final BaseItemRepository$8 this$0;

    BaseItemRepository$8$3(BaseItemRepository$8 this$0, StepCallback stepCallback) {
        this.this$0 = this$0;
        this.val$stepCallback = stepCallback;
    }
}
