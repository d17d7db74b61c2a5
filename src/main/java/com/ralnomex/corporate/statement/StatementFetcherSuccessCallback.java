/*
 * Success callback that StatementFetcher passes to requestVouchersAndCategories. When the
 * repository returns vouchers, categories and a complete flag, it sets the task FINISHED. It then
 * gives the listener, if one is set, a StatementPage built from all three values.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.ItemRequest;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.voucher.Voucher2;

import java.util.List;

class StatementFetcherSuccessCallback implements ItemRequest {

    final StatementRequest request;
    final StatementFetcher owner;


    StatementFetcherSuccessCallback(StatementFetcher owner, StatementRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onItemsLoaded(List<Voucher2> statement, List<Category2> notes, boolean complete) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorSuccess(owner, request, new StatementPage(statement, notes, complete));
        }
    }

}
