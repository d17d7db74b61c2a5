/*
 * Result carrying a list of Customer profiles and the inherited complete flag; getProfiles returns
 * the stored list reference itself, not a copy.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class ProfileResult extends BaseResult {

    public List<Customer> getProfiles() {
        return profiles;
    }


    protected List<Customer> profiles;


    public ProfileResult(List<Customer> profiles, boolean complete) {
        this.profiles = profiles;
        this.complete = complete;
    }

}
