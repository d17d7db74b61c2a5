/*
 * Arguments for a product lookup: one text query, kept as given.
 */
package com.ralnomex.corporate.request.lookup;

import com.ralnomex.corporate.request.core.Params;

public class LookupParams extends Params {


    public String getQuery() {
        return query;
    }

    protected String query;

    public LookupParams(String query){
        super();
        this.query = query;
    }
}
