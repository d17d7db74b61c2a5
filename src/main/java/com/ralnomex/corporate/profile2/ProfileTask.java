/*
 * Sends the request's Customer to updateCustomer on a ProfileRepository. setParams admits only a
 * ProfileRequest. execute has startFetch obtain the executor with success, error and completion
 * callbacks bound to this task, then starts it. The success callback or the error callback later
 * sets the task FINISHED.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ValueHolder;

public class ProfileTask extends ValueHolder {

    public ProfileTask(ProfileRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof ProfileRequest)) {
            throw new UnsupportedTypeException(ProfileRequest.class);
        }
    }


    private void startFetch(ProfileRequest request) {
        executor = value.updateCustomer(
                request.profile,
                new ProfileTaskSuccessCallback(this, request),
                new ProfileTaskErrorCallback(this, request),
                new ProfileTaskCompletionCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startFetch((ProfileRequest) params);
        executor.execute();
    }

}
