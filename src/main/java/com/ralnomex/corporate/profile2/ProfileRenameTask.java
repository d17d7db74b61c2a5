/*
 * Clears the session for the request's oldName through clearSessionFor on a ProfileRepository.
 * setParams admits only a ProfileRenameRequest. execute has startRename obtain the executor with
 * clear, error and completion callbacks bound to this task, then starts it. The clear callback or
 * the error callback later sets the task FINISHED.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.wrap.ValueHolder;

public class ProfileRenameTask extends ValueHolder {

    public ProfileRenameTask(ProfileRepository repository) {
        super(repository);
    }


    @Override public void setParams(Params request) {
        super.setParams(request);

        // super.setParams has already run when this check throws for any other type.
        if (!(request instanceof ProfileRenameRequest)) {
            throw new UnsupportedTypeException(ProfileRenameRequest.class);
        }
    }


    private void startRename(ProfileRenameRequest request) {
        executor = value.clearSessionFor(
                request.oldName,
                new ProfileRenameClearCallback(this, request),
                new ProfileRenameErrorCallback(this, request),
                new ProfileRenameCompletionCallback(this, request));
    }


    @Override public void execute(Params params) {
        super.execute(params);
        // A Params of any other type throws ClassCastException at this cast.
        startRename((ProfileRenameRequest) params);
        executor.execute();
    }

}
