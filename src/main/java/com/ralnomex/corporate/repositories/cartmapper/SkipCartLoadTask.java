/*
 * Step used by requestOrder outside country types 4 and 5. It ignores its input and calls abort at
 * once, so no cart is loaded and no sink is called.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class SkipCartLoadTask implements Step {
    final HybrisRepository repository;

    SkipCartLoadTask(HybrisRepository repository) {

        this.repository = repository;
    }

    @Override
    public void run(Object o, final StepCallback callback) {

        callback.abort();
    }
}
