package com.ralnomex.corporate.request.lookup;

import com.ralnomex.corporate.request.core.Params;

/**
 * There is no getter; SearchCommand reads query directly within the package.
 */
public class SearchParams extends Params {


    public SearchParams(String query){
        this.query = query;
    }

    protected String query;
}
