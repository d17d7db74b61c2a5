/*
 * Completion callback that ProfileUpdateTask passes as the last argument to verify; it keeps the
 * owning task and the request it was made for.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.CompletionCallback;

class ProfileUpdateCompletionCallback implements CompletionCallback {

    final ProfileUpdateRequest request;
    final ProfileUpdateTask    owner;


    ProfileUpdateCompletionCallback(ProfileUpdateTask owner, ProfileUpdateRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
