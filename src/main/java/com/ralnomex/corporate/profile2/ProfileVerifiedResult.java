/*
 * Result wrapping the boolean verified, which is set in the constructor and read through
 * getVerified.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.request.core.BaseResult;

public class ProfileVerifiedResult extends BaseResult {

    public boolean getVerified() {
        return verified;
    }


    protected boolean verified;


    public ProfileVerifiedResult(boolean verified) {
        this.verified = verified;
    }

}
