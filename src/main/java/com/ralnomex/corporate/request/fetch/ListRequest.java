/*
 * Field-less parameter type that ItemListLoader.setParams demands, subclasses included.
 */
package com.ralnomex.corporate.request.fetch;

import com.ralnomex.corporate.request.core.Params;

public class ListRequest extends Params {
    public ListRequest() {
    }
}
