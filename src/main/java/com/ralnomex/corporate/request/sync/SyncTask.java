/*
 * Loads Product2 records from an ItemRepository as a command that accepts no parameters. execute
 * gets an executor from requestProducts, passing load and failure callbacks and an empty cancel
 * callback, and then runs it. Each callback sets state to FINISHED and forwards the outcome, with
 * the params given to execute, to the listener if one exists.
 */
package com.ralnomex.corporate.request.sync;

import com.ralnomex.corporate.app.domain.actor.error.NoRequestException;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemDetailRequest;
import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.RecordHolder;

import java.util.List;

public class SyncTask extends RecordHolder {

    public SyncTask(ItemRepository record) {
        super(record);
    }

    @Override
    public void setParams(final Params params) {
        super.setParams(params);
        // this command takes no parameters
        if (!(params == null)) {
            // Any non-null value is refused, after the parent's setParams has run.
            throw new NoRequestException();
        }
    }

    private void startLoad(final Params params) {
        executor = record.requestProducts(new ItemDetailRequest() {
            @Override
            public void onFavoritesLoaded(List<Product2> items, boolean complete) {
                // FINISHED is set first so the listener observes it; without a listener the
                // records are discarded.
                state = State.FINISHED;
                if (listener != null) {
                    listener.onActorSuccess(SyncTask.this, params, new SyncResult(items, complete));
                }
            }
        }, new FailureListener() {
            @Override
            public void onFailure(Exception error) {
                state = State.FINISHED;
                if (listener != null) {
                    listener.onActorError(SyncTask.this, params, error);
                }
            }
        },
        new ListCancelCallback() {
        });
    }

    @Override
    public void execute(final Params params) {
        super.execute(params);
        // Must come before executor.execute, since it assigns the executor that line runs.
        startLoad(params);
        executor.execute();
    }
}
