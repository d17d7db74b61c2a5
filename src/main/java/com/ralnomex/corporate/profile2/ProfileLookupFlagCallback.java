/*
 * Flag callback that ProfileLookupTask passes to recheckFlag. When a result arrives it sets the
 * task FINISHED, then gives the listener, if one is set, a ProfileFlagResult holding the boolean.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.FlagCallback;
import com.ralnomex.corporate.request.core.State;

class ProfileLookupFlagCallback implements FlagCallback {

    final ProfileIdRequest request;
    final ProfileLookupTask owner;


    ProfileLookupFlagCallback(ProfileLookupTask owner, ProfileIdRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onResult(boolean flag) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorSuccess(owner, request, new ProfileFlagResult(flag));
        }
    }

}
