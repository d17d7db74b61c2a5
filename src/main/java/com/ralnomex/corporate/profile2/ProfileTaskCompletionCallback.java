/*
 * Completion callback that ProfileTask passes as the last argument to updateCustomer; it keeps the
 * owning task and the request it was made for.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.CompletionCallback;

class ProfileTaskCompletionCallback implements CompletionCallback {

    final ProfileRequest request;
    final ProfileTask    owner;


    ProfileTaskCompletionCallback(ProfileTask owner, ProfileRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
