/*
 * Result carrying a list of CategorySummary entries and the inherited complete flag; getEntries
 * returns the stored list reference, not a copy.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.navigation.CategorySummary;
import com.ralnomex.corporate.request.core.BaseResult;

import java.util.List;

public class EntryListResult extends BaseResult {

    public List<CategorySummary> getEntries() {
        return entries;
    }


    protected List<CategorySummary> entries;


    public EntryListResult(List<CategorySummary> entries, boolean complete) {
        this.entries = entries;
        this.complete = complete;
    }

}
