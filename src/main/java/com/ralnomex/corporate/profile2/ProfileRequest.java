/*
 * Parameter object for ProfileTask, carrying the Customer that the task passes to updateCustomer.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.request.core.Params;

public class ProfileRequest extends Params {

    protected Customer profile;


    public ProfileRequest(Customer profile) {
        this.profile = profile;
    }

}
