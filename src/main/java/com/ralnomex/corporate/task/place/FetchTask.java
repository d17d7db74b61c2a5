/*
 * Sets a cart entry through the cart repository for a FetchRequest's product code and reports the
 * resulting Order to the inherited listener. setParams accepts only FetchRequest. execute builds
 * the executor with startFetch and then starts it, and both callbacks mark the task FINISHED
 * before notifying.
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

public class FetchTask extends ContentHolder {

    public FetchTask(CartRepository repository) {
        super(repository);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        if (!(params instanceof FetchRequest)) {
            throw new UnsupportedTypeException(FetchRequest.class);
        }
    }

    private void startFetch(final FetchRequest request) {
        // Passes the product code and the fixed value 1; the returned executor is stored here but
        // only started by execute.
        executor = content.setOrderEntry(request.productCode, 1,
                new ResultCallback() {
                    @Override
                    public void onResult(Order venue, boolean fromCache) {
                        // Marking FINISHED first means the listener sees the finished state;
                        // without a listener the order is discarded.
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorSuccess(FetchTask.this, request, new FetchResult(venue));
                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorError(FetchTask.this, request, e);
                        }
                    }
                }
        );
    }

    @Override
    public void execute(Params params) {
        super.execute(params);

        // The cast fails with ClassCastException for params that are not a FetchRequest, and
        // startFetch must precede executor.execute() so the executor is assigned.
        startFetch((FetchRequest)params);
        executor.execute();
    }
}
