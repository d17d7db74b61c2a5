/*
 * Parameter object holding a single code string, stored as given.
 */
package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.request.core.Params;

public class ScanRequest extends Params {
    protected String code;

    public ScanRequest(String code) {
        this.code = code;
    }
}
