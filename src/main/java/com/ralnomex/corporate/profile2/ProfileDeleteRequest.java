/*
 * Parameter object for ProfileDeleteTask, holding the profileId string set at construction.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.request.core.Params;

public class ProfileDeleteRequest extends Params {

    protected String profileId;


    public ProfileDeleteRequest(String profileId) {
        this.profileId = profileId;
    }

}
