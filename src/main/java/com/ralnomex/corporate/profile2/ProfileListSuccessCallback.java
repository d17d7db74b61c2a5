/*
 * Success callback that ProfileListTask passes to saveCustomer. When the repository returns a list
 * of Customer and a complete flag, it sets the task FINISHED. It then gives both values, wrapped
 * in a PageList, to the listener if one is set.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.app.domain.repository.AddressListCallback;
import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.request.core.State;

import java.util.List;

class ProfileListSuccessCallback implements AddressListCallback {

    final ProfileListRequest request;
    final ProfileListTask    owner;


    ProfileListSuccessCallback(ProfileListTask owner, ProfileListRequest request) {
        this.owner = owner;
        this.request = request;
    }


    @Override public void onResult(List<Customer> list, boolean complete) {
        owner.state = State.FINISHED;
        if (owner.listener != null) {
            owner.listener.onActorSuccess(owner, request, new PageList(list, complete));
        }
    }

}
