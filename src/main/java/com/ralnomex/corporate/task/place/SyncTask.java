/*
 * Asks the profile repository to check a flag and reports completion to the inherited listener.
 * setParams accepts only SyncRequest. execute builds the executor in startSync and then starts it,
 * and both the result and error callbacks mark the task FINISHED before notifying.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.app.domain.repository.CompletionCallback;
import com.ralnomex.corporate.app.domain.repository.ErrorHandler;
import com.ralnomex.corporate.app.domain.repository.FlagCallback;
import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.ValueHolder;

public class SyncTask extends ValueHolder {

    public SyncTask(ProfileRepository repository) {
        super(repository);
    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);

        if (!(params instanceof SyncRequest)) {
            throw new UnsupportedTypeException(SyncRequest.class);
        }
    }

    private void startSync(final SyncRequest request) {
        executor = value.checkFlag(
                new FlagCallback() {
                    @Override
                    public void onResult(boolean result) {
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorSuccess(SyncTask.this, request, new SyncResult());
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public void onError(Exception e) {
                        // Errors also mark the task FINISHED, so success and failure leave the
                        // same state.
                        state = State.FINISHED;
                        if (listener != null) {
                            listener.onActorError(SyncTask.this, request, e);
                        }
                    }
                },
                new CompletionCallback() {}
        );
    }

    @Override
    public void execute(Params params) {
        super.execute(params);

        // Params that are not a SyncRequest fail here with ClassCastException; startSync must run
        // first so the executor field is set.
        startSync((SyncRequest)params);
        executor.execute();
    }
}
