/*
 * Error listener that StatementTask passes to requestHomeTiles. On an error it first sets the
 * owning task to FINISHED, then forwards the exception with the task and the params, which may be
 * null, if a listener is set.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.HomeTilesErrorListener;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;

class StatementTaskErrorCallback implements HomeTilesErrorListener {

    final Params        params;
    final StatementTask owner;


    StatementTaskErrorCallback(StatementTask owner, Params params) {
        this.owner = owner;
        this.params = params;
    }


    @Override public void onError(Exception error) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorError(owner, params, error);
        }
    }

}
