/*
 * Failure listener that TransferTask passes to requestFilters. On failure it first sets the owning
 * task to FINISHED, so a listener already sees it finished, and then forwards the exception with
 * the task and request if a listener is set.
 */
package com.ralnomex.corporate.transfer;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.request.core.State;

class TransferFailureCallback implements FailureListener {

    final TransferRequest request;
    final TransferTask    owner;


    TransferFailureCallback(TransferTask owner, TransferRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onFailure(Exception failure) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorError(owner, request, failure);
        }
    }

}
