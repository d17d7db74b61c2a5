/*
 * Cancel callback that StatementTask passes as the last argument to requestHomeTiles; it keeps the
 * owning task and the params it was made for.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.HomeTilesOptions;
import com.ralnomex.corporate.request.core.Params;

class StatementTaskCancelCallback implements HomeTilesOptions {

    final Params        params;
    final StatementTask owner;


    StatementTaskCancelCallback(StatementTask owner, Params params) {
        this.owner = owner;
        this.params = params;
    }

}
