/*
 * Sends the request's Customer to saveCustomer on a ProfileRepository. setParams admits only a
 * ProfileListRequest. execute has startList obtain an executor from the repository with success,
 * error and completion callbacks bound to this task, then starts it. The success callback or the
 * error callback later sets the task FINISHED.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ValueHolder;

public class ProfileListTask extends ValueHolder {

    public ProfileListTask(ProfileRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof ProfileListRequest)) {
            throw new UnsupportedTypeException(ProfileListRequest.class);
        }
    }


    private void startList(ProfileListRequest request) {
        executor = value.saveCustomer(
                request.profile,
                new ProfileListSuccessCallback(this, request),
                new ProfileListErrorCallback(this, request),
                new ProfileListCompletionCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startList((ProfileListRequest) params);
        executor.execute();
    }

}
