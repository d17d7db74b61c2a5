/*
 * Completion callback that ProfileListTask passes as the last argument to saveCustomer; it keeps
 * the owning task and the request it was made for.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.CompletionCallback;

class ProfileListCompletionCallback implements CompletionCallback {

    final ProfileListRequest request;
    final ProfileListTask    owner;


    ProfileListCompletionCallback(ProfileListTask owner, ProfileListRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
