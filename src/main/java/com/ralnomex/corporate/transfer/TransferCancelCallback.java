/*
 * Cancel callback that TransferTask passes as the last argument to requestFilters; it keeps the
 * owning task and the request it was made for.
 */
package com.ralnomex.corporate.transfer;

import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;

class TransferCancelCallback implements ListCancelCallback {

    final TransferRequest request;
    final TransferTask    owner;


    TransferCancelCallback(TransferTask owner, TransferRequest request) {
        this.owner = owner;
        this.request = request;
    }

}
