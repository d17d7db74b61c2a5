/*
 * Parameter object for TransferTask, holding two account strings, a reference and two ints. The
 * constructor sets them all with no range or null checks. TransferTask passes reference, priority
 * and timeoutMs to requestFilters.
 */
package com.ralnomex.corporate.transfer;

import com.ralnomex.corporate.request.core.Params;

public class TransferRequest extends Params {

    public int getPriority() {
        return priority;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }


    protected String sourceAccount;
    protected String targetAccount;
    protected String reference;
    protected int priority;
    protected int timeoutMs;


    public TransferRequest(String sourceAccount, String targetAccount, String reference, int priority, int timeoutMs) {
        this.sourceAccount = sourceAccount;
        this.targetAccount = targetAccount;
        this.reference = reference;
        this.priority = priority;
        this.timeoutMs = timeoutMs;
    }
}
