/*
 * Result wrapping one boolean, verified, which is set once in the constructor.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.request.core.BaseResult;

public class ProfileFlagResult extends BaseResult {

    protected boolean verified;


    public ProfileFlagResult(boolean verified) {
        this.verified = verified;
    }

}
