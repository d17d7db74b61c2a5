/*
 * Step used by loadProduct when the country type is not 4 or 5; it aborts the chain at once
 * without calling any product or error callback.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class EmptyProductTask implements Step {

    final ItemRepository repository;

    EmptyProductTask(ItemRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run(Object param, StepCallback stepCallback) {
        stepCallback.abort();
    }

}
