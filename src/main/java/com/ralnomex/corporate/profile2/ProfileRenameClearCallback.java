/*
 * Success callback that ProfileRenameTask passes to clearSessionFor: once the session is cleared,
 * it marks the owning task FINISHED and notifies that task's listener.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.SessionClearCallback;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;

class ProfileRenameClearCallback implements SessionClearCallback {

    final ProfileRenameRequest request;
    final ProfileRenameTask    owner;


    ProfileRenameClearCallback(ProfileRenameTask owner, ProfileRenameRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override public void onCleared() {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            // The casts fix the static argument types, so the null result binds to the BaseResult
            // parameter and the success carries no payload.
            owner.listener.onActorSuccess((Command) owner, (Params) request, (BaseResult) null);
        }
    }

}
