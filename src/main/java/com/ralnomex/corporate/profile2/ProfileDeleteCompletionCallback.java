/*
 * Completion callback that ProfileDeleteTask passes as the last argument to clearSession; it keeps
 * the owning task and the request it was made for.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.CompletionCallback;

class ProfileDeleteCompletionCallback implements CompletionCallback {

    final ProfileDeleteRequest request;
    final ProfileDeleteTask    owner;


    ProfileDeleteCompletionCallback(ProfileDeleteTask owner, ProfileDeleteRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
