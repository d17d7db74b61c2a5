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

    /**
     * Position of the search among those started for one product; nothing sets it, so it is 0.
     */
    protected int pos;

    public int getPos() {
        return pos;
    }
}
