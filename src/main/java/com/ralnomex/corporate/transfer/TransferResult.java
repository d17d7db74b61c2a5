/*
 * Result carrying one Filters value and the inherited complete flag; getResult returns the stored
 * reference.
 */
package com.ralnomex.corporate.transfer;

import com.ralnomex.corporate.model.Filters;
import com.ralnomex.corporate.request.core.BaseResult;

public class TransferResult extends BaseResult {

    public Filters getResult() {
        return result;
    }


    protected Filters result;


    public TransferResult(Filters result, boolean complete) {
        this.result = result;
        this.complete = complete;
    }

}
