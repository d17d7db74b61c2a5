/*
 * Result carrying Voucher2 entries, Category2 notes and the inherited complete flag; both getters
 * return the stored list references, not copies.
 */
package com.ralnomex.corporate.statement;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.voucher.Voucher2;

import java.util.List;

public class StatementPage extends BaseResult {

    public List<Voucher2> getEntries() {
        return entries;
    }

    public List<Category2> getNotes() {
        return notes;
    }


    protected List<Voucher2>  entries;
    protected List<Category2> notes;


    /**
     * The arguments follow the order in which StatementFetcherSuccessCallback receives them:
     * vouchers, then categories, then the flag.
     */
    public StatementPage(List<Voucher2> entries, List<Category2> notes, boolean complete) {
        this.entries = entries;
        this.notes = notes;
        this.complete = complete;
    }

}
