// Stand-in for the Hybris commerce SDK's Title (a customer's form of address), part of the Hybris
// stand-in of stubs/: only the members the app calls.
package com.hybris.mobile.lib.commerce.data.user;

import java.io.Serializable;

public class Title implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
