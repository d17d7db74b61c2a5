/*
 * Parameter object for StatementFetcher holding accountId and period, both set at construction.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.request.core.Params;

public class StatementRequest extends Params {

    protected String accountId;
    protected String period;


    public StatementRequest(String accountId, String period) {
        this.accountId = accountId;
        this.period = period;
    }

}
