/*
 * Error handler that ProfileListTask passes to saveCustomer. On failure it first sets the owning
 * task to FINISHED, so a listener already sees it finished, and then forwards the exception with
 * the task and request if a listener is set.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ErrorHandler;
import com.ralnomex.corporate.request.core.State;

class ProfileListErrorCallback implements ErrorHandler {

    final ProfileListRequest request;
    final ProfileListTask    owner;


    ProfileListErrorCallback(ProfileListTask owner, ProfileListRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onError(Exception failure) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorError(owner, request, failure);
        }
    }

}
