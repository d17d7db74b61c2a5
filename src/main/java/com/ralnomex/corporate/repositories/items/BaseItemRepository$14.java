/*
 * Step that runs a paged cloud search for a term, with the request variant chosen by whether the
 * owner's country has a single language. Term, page and page size go to the cloud API unchanged,
 * together with a success callback, an error callback and an options object that share the step
 * callback.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemQuery;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.util.AppUtils;

class BaseItemRepository$14 implements Step {
    final BaseItemRepository owner;
    final String val$searchTerm;
    final int val$page;
    final int val$pageSize;
    final ItemQuery listener;
    final FailureListener errorListener;
    final ListCancelCallback completeListener;

    BaseItemRepository$14(BaseItemRepository owner, String str, int i, int i2, ItemQuery itemQuery, FailureListener failureListener, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.val$searchTerm = str;
        this.val$page = i;
        this.val$pageSize = i2;
        this.listener = itemQuery;
        this.errorListener = failureListener;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        // The request is executed at once; the callbacks decide when the chain ends.
        this.owner.cloudApi.loadJewels(Boolean.valueOf(AppUtils.hasSingleLanguage(this.owner.countryCode)), this.val$searchTerm, this.val$page, this.val$pageSize, new BaseItemRepository$14$1(this, stepCallback), new BaseItemRepository$14$2(this, stepCallback), new BaseItemRepository$14$3(this, stepCallback)).execute();
    }
}
