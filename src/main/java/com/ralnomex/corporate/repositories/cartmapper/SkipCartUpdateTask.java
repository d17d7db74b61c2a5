/*
 * Step used by changeOrderEntry outside country types 4 and 5. Its run aborts straight away,
 * without updating an entry or calling any sink.
 */
package com.ralnomex.corporate.repositories.cartmapper;

import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;

class SkipCartUpdateTask implements Step {
    final HybrisRepository repository;

    SkipCartUpdateTask(HybrisRepository repository) {

        this.repository = repository;
    }

    @Override
    public void run(Object o, final StepCallback callback) {

        callback.abort();
    }
}
