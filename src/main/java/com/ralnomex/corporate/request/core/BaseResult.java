/*
 * Base for command results, carrying only a complete flag.
 */
package com.ralnomex.corporate.request.core;

public class BaseResult {
    protected boolean complete;

    public boolean getComplete() {
        return complete;
    }

}
