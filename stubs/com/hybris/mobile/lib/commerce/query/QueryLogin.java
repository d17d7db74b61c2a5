/* Hybris commerce replacement (stubs/): the credentials of a sign-in. */
package com.hybris.mobile.lib.commerce.query;

public class QueryLogin {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
