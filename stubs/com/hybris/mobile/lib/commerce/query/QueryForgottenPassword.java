/* Hybris commerce replacement (stubs/): the user who forgot the password. */
package com.hybris.mobile.lib.commerce.query;

public class QueryForgottenPassword {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
