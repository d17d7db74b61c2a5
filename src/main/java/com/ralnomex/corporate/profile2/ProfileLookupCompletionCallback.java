/*
 * Completion callback that ProfileLookupTask passes as the last argument to recheckFlag; it keeps
 * the owning task and the request it was made for.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.CompletionCallback;

class ProfileLookupCompletionCallback implements CompletionCallback {

    final ProfileIdRequest request;
    final ProfileLookupTask owner;


    ProfileLookupCompletionCallback(ProfileLookupTask owner, ProfileIdRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
