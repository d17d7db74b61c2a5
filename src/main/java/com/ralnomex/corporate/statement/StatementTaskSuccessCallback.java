/*
 * Success listener that StatementTask passes to requestHomeTiles. When the repository returns
 * CategorySummary items and a complete flag, it sets the task FINISHED. It then gives the
 * listener, if one is set, the task's params and an EntryListResult built from both values.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.HomeTilesSuccessListener;
import com.ralnomex.corporate.navigation.CategorySummary;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;

import java.util.List;

class StatementTaskSuccessCallback implements HomeTilesSuccessListener {

    final Params        params;
    final StatementTask owner;


    StatementTaskSuccessCallback(StatementTask owner, Params params) {
        this.owner = owner;
        this.params = params;
    }


    @Override public void onSuccess(List<CategorySummary> result, boolean complete) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorSuccess(owner, params, new EntryListResult(result, complete));
        }
    }

}
