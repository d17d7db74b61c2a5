/* Hybris commerce replacement (stubs/): the signed-in user a token refresh answers with. */
package com.hybris.mobile.lib.commerce.data;

public class UserInformation {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
