/*
 * Calls requestFilters on an ItemRepository held in the inherited record field, passing the
 * request's reference, priority and timeoutMs. setParams admits only a TransferRequest. execute
 * has startTransfer obtain the executor with success, failure and cancel callbacks bound to this
 * task, then starts it. The success callback or the failure callback later sets the task FINISHED.
 */
package com.ralnomex.corporate.transfer;

import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.RecordHolder;

public class TransferTask extends RecordHolder {

    public TransferTask(ItemRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof TransferRequest)) {
            throw new UnsupportedTypeException(TransferRequest.class);
        }
    }


    private void startTransfer(TransferRequest request) {
        executor = record.requestFilters(
                request.reference,
                request.priority,
                request.timeoutMs,
                new TransferSuccessCallback(this, request),
                new TransferFailureCallback(this, request),
                new TransferCancelCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startTransfer((TransferRequest) params);
        executor.execute();
    }

}
