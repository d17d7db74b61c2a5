/*
 * Parameter object holding a query string and a language string, both stored as given, null
 * included.
 */
package com.ralnomex.corporate.task.list;

import com.ralnomex.corporate.request.core.Params;

public class ListRequest extends Params {
    protected String query, language;

    public ListRequest(String query, String language) {
        this.query = query;
        this.language = language;
    }
}
