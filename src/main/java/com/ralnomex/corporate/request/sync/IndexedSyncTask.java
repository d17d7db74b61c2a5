/*
 * Asks an ItemRepository for a count, driven by a SyncRequest whose force and query fields go
 * straight to requestCount. setParams rejects other parameter types, and execute stores the
 * executor that requestCount returns and runs it. The count callback and the failure callback each
 * set state to FINISHED before telling the listener, if one is set, and both pass along the
 * original request.
 */
package com.ralnomex.corporate.request.sync;

import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemOptions;
import com.ralnomex.corporate.app.domain.repository.ItemRepository;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.RecordHolder;

public class IndexedSyncTask extends RecordHolder {

    public IndexedSyncTask(ItemRepository record) {
        super(record);
    }

    @Override
    public void setParams(final Params params) {
        super.setParams(params);
        // Null fails instanceof as well, so a missing request is refused here.
        if (!(params instanceof SyncRequest)) {
            throw new UnsupportedTypeException(SyncRequest.class);
        }
    }

    private void startLoad(final SyncRequest request) {
        // Argument order is force, then query, then the count and failure callbacks, then an empty
        // ListCancelCallback that overrides nothing.
        executor = record.requestCount(request.force, request.query, new ItemOptions() {
            @Override
            public void onFavoritesCountChanged(int index) {
                state = State.FINISHED;
                if (listener != null) {
                    // A count result is always marked incomplete, and index carries the value
                    // given to onFavoritesCountChanged.
                    listener.onActorSuccess(IndexedSyncTask.this, request, new IndexResult(index, false));
                }
            }
        }, new FailureListener() {
            @Override
            public void onFailure(Exception error) {
                state = State.FINISHED;
                if (listener != null) {
                    listener.onActorError(IndexedSyncTask.this, request, error);
                }
            }
        },
        new ListCancelCallback() {
        });
    }

    @Override
    public void execute(final Params params) {
        super.execute(params);
        // A non-SyncRequest here throws ClassCastException rather than UnsupportedTypeException.
        startLoad((SyncRequest)params);
        executor.execute();
    }
}
