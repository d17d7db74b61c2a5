package com.ralnomex.corporate.task.place;

import com.ralnomex.corporate.request.core.Params;

/**
 * Fields are protected so FetchTask in this package reads them directly.
 */
public class FetchRequest extends Params {
    protected String query, language;

    public FetchRequest(String query, String language) {
        this.query = query;
        this.language = language;
    }
}
