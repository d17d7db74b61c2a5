/*
 * Parameter object for ProfileUpdateTask holding userName, email and phone, all set at
 * construction; the task passes userName and email to verify.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.request.core.Params;

public class ProfileUpdateRequest extends Params {

    protected String userName;
    protected String email;
    protected String phone;


    public ProfileUpdateRequest(String userName, String email, String phone) {
        this.userName = userName;
        this.email = email;
        this.phone = phone;
    }

}
