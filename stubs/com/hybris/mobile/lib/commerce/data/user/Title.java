/* Hybris commerce replacement (stubs/): a form of address (Mr, Ms, ...). */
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

    /** What a list of titles shows. */
    @Override
    public String toString() {
        return name;
    }
}
