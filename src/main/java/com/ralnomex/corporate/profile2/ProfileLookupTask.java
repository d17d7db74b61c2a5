/*
 * Runs recheckFlag on a ProfileRepository with callbacks bound to this task. setParams admits only
 * a ProfileIdRequest. execute has startLookup obtain the executor with flag, error and completion
 * callbacks, then starts it. The flag callback or the error callback later sets the task FINISHED.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ValueHolder;

public class ProfileLookupTask extends ValueHolder {

    public ProfileLookupTask(ProfileRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof ProfileIdRequest)) {
            throw new UnsupportedTypeException(ProfileIdRequest.class);
        }
    }


    private void startLookup(ProfileIdRequest request) {
        executor = value.recheckFlag(
                new ProfileLookupFlagCallback(this, request),
                new ProfileLookupErrorCallback(this, request),
                new ProfileLookupCompletionCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startLookup((ProfileIdRequest) params);
        executor.execute();
    }

}
