/*
 * Parameter object for ProfileListTask, carrying the Customer that the task passes to
 * saveCustomer.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.request.core.Params;

public class ProfileListRequest extends Params {

    protected Customer profile;


    public ProfileListRequest(Customer profile) {
        this.profile = profile;
    }

}
