/*
 * Success callback that ProfileTask passes to updateCustomer. When the repository returns a list
 * of Customer and a complete flag, it sets the task FINISHED. It then gives the listener, if one
 * is set, a ProfileResult built from both values.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.AddressListCallback;
import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.request.core.State;

import java.util.List;

class ProfileTaskSuccessCallback implements AddressListCallback {

    final ProfileRequest request;
    final ProfileTask    owner;


    ProfileTaskSuccessCallback(ProfileTask owner, ProfileRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onResult(List<Customer> profiles, boolean complete) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorSuccess(owner, request, new ProfileResult(profiles, complete));
        }
    }

}
