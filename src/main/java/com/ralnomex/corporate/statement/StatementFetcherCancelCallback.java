/*
 * Cancel callback that StatementFetcher passes as the last argument to
 * requestVouchersAndCategories; it keeps the owning task and the request it was made for.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;

class StatementFetcherCancelCallback implements ListCancelCallback {

    final StatementRequest request;
    final StatementFetcher owner;


    StatementFetcherCancelCallback(StatementFetcher owner, StatementRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
