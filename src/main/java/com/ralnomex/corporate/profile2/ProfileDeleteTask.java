/*
 * Deletes through a session clear on a ProfileRepository. setParams admits only a
 * ProfileDeleteRequest. execute has startDelete obtain an executor from clearSession with clear,
 * error and completion callbacks bound to this task, then starts it. The clear callback or the
 * error callback later sets the task FINISHED.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ValueHolder;

public class ProfileDeleteTask extends ValueHolder {

    public ProfileDeleteTask(ProfileRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof ProfileDeleteRequest)) {
            throw new UnsupportedTypeException(ProfileDeleteRequest.class);
        }
    }


    private void startDelete(ProfileDeleteRequest request) {
        executor = value.clearSession(
                new ProfileDeleteClearCallback(this, request),
                new ProfileDeleteErrorCallback(this, request),
                new ProfileDeleteCompletionCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startDelete((ProfileDeleteRequest) params);
        executor.execute();
    }

}
