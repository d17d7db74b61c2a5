/*
 * When requestFilters delivers a Filters value and a complete flag, this callback sets the task
 * FINISHED before it tells the listener, if one is set, and wraps both values in a TransferResult.
 */
package com.ralnomex.corporate.transfer;

import com.ralnomex.corporate.app.domain.repository.ItemQuery;
import com.ralnomex.corporate.model.Filters;
import com.ralnomex.corporate.request.core.State;

/**
 * Success callback for requestFilters, reporting to the owning TransferTask.
 */
class TransferSuccessCallback implements ItemQuery {

    final TransferRequest request;
    final TransferTask    owner;


    TransferSuccessCallback(TransferTask owner, TransferRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onQueryLoaded(Filters result, boolean complete) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorSuccess(owner, request, new TransferResult(result, complete));
        }
    }

}
