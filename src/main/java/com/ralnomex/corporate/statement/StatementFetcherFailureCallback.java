/*
 * Failure listener that StatementFetcher passes to requestVouchersAndCategories. On failure it
 * first sets the owning task to FINISHED, so a listener already sees it finished, and then
 * forwards the exception with the task and request if a listener is set.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.request.core.State;

class StatementFetcherFailureCallback implements FailureListener {

    final StatementRequest request;
    final StatementFetcher owner;


    StatementFetcherFailureCallback(StatementFetcher owner, StatementRequest request) {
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
