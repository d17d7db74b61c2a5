/*
 * A name and code pair, held by Customer's region field. Both are null until set, and neither is
 * checked.
 */
package com.ralnomex.corporate.profile;

/**
 * A delivery country.
 */
public class Region2 {

    protected String name;
    protected String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
