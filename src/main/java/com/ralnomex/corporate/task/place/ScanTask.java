/*
 * Requests the current order from the cart repository and reports it to the inherited listener as
 * a ScanResult. setParams accepts only ScanRequest. execute builds the executor with startScan and
 * then starts it, and both callbacks mark the task FINISHED before notifying.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.app.domain.repository.CartRepository;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.app.domain.repository.ResultCallback;
import com.ralnomex.corporate.order.Order;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.ContentHolder;

public class ScanTask extends ContentHolder {

    public ScanTask(CartRepository repository) {
        super(repository);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        if (!(params instanceof ScanRequest)) {
            throw new UnsupportedTypeException(ScanRequest.class);
        }
    }

    private void startScan(final ScanRequest request) {
        // requestOrder receives only the two callbacks; the request object is kept solely so the
        // listener can be told which request finished.
        executor = content.requestOrder(
                new ResultCallback() {
                    @Override
                    public void onResult(Order venue, boolean fromCache) {
                        // State changes before the listener call so the listener observes a
                        // finished task; with no listener the order is discarded.
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorSuccess(ScanTask.this, request, new ScanResult(venue));
                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorError(ScanTask.this, request, e);
                        }
                    }
                }
        );
    }

    @Override
    public void execute(Params params) {
        super.execute(params);

        // The cast throws ClassCastException for other params, and startScan must run first so the
        // executor is assigned.
        startScan((ScanRequest)params);
        executor.execute();
    }
}
