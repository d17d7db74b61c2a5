/*
 * Completion callback that ProfileRenameTask passes as the last argument to clearSessionFor; it
 * keeps the owning task and the request it was made for.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.CompletionCallback;

class ProfileRenameCompletionCallback implements CompletionCallback {

    final ProfileRenameRequest request;
    final ProfileRenameTask    owner;


    ProfileRenameCompletionCallback(ProfileRenameTask owner, ProfileRenameRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
