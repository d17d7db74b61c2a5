package com.ralnomex.corporate.request.sync;

import com.ralnomex.corporate.request.core.Params;

/**
 * query and force are passed unchanged to requestCount by IndexedSyncTask.
 */
public class SyncRequest extends Params {
    protected String query;
    protected boolean force;

    public SyncRequest(String query, boolean force) {
        this.query = query;
        this.force = force;
    }
}
