/*
 * Runs verify on a ProfileRepository with the request's userName and email. setParams admits only
 * a ProfileUpdateRequest. execute has startUpdate obtain the executor with flag, error and
 * completion callbacks bound to this task, then starts it. The flag callback or the error callback
 * later sets the task FINISHED.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ValueHolder;

public class ProfileUpdateTask extends ValueHolder {

    public ProfileUpdateTask(ProfileRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof ProfileUpdateRequest)) {
            throw new UnsupportedTypeException(ProfileUpdateRequest.class);
        }
    }


    private void startUpdate(ProfileUpdateRequest request) {
        executor = value.verify(
                request.userName,
                request.email,
                new ProfileUpdateFlagCallback(this, request),
                new ProfileUpdateErrorCallback(this, request),
                new ProfileUpdateCompletionCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startUpdate((ProfileUpdateRequest) params);
        executor.execute();
    }

}
