/*
 * Fetches vouchers and categories through requestVouchersAndCategories on an ItemRepository held
 * in the inherited record field. setParams admits only a StatementRequest. execute has startFetch
 * obtain the executor with success, failure and cancel callbacks bound to this task, then starts
 * it. The success callback or the failure callback later sets the task FINISHED.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.RecordHolder;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;

public class StatementFetcher extends RecordHolder {

    public StatementFetcher(ItemRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof StatementRequest)) {
            throw new UnsupportedTypeException(StatementRequest.class);
        }
    }


    private void startFetch(StatementRequest request) {
        executor = record.requestVouchersAndCategories(
                new StatementFetcherSuccessCallback(this, request),
                new StatementFetcherFailureCallback(this, request),
                new StatementFetcherCancelCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startFetch((StatementRequest) params);
        executor.execute();
    }

}
