/*
 * Flag callback that ProfileUpdateTask passes to verify. When a result arrives it sets the task
 * FINISHED, then gives the listener, if one is set, a ProfileVerifiedResult holding the boolean.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.FlagCallback;
import com.ralnomex.corporate.request.core.State;

class ProfileUpdateFlagCallback implements FlagCallback {

    final ProfileUpdateRequest request;
    final ProfileUpdateTask    owner;


    ProfileUpdateFlagCallback(ProfileUpdateTask owner, ProfileUpdateRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onResult(boolean flag) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorSuccess(owner, request, new ProfileVerifiedResult(flag));
        }
    }

}
