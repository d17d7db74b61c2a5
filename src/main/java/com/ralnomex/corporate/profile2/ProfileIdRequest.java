/*
 * Parameter object for ProfileLookupTask, holding the userName string given at construction.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.request.core.Params;

public class ProfileIdRequest extends Params {

    protected String userName;


    public ProfileIdRequest(String userName) {
        this.userName = userName;
    }

}
