/*
 * Error handler that ProfileDeleteTask passes to clearSession. On failure it first sets the owning
 * task to FINISHED, so a listener already sees it finished, and then forwards the exception with
 * the task and request if a listener is set.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.ErrorHandler;
import com.ralnomex.corporate.request.core.State;

class ProfileDeleteErrorCallback implements ErrorHandler {

    final ProfileDeleteRequest request;
    final ProfileDeleteTask    owner;


    ProfileDeleteErrorCallback(ProfileDeleteTask owner, ProfileDeleteRequest request) {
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
