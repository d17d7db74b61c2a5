/*
 * Step that reads the "menubuttons" array of the selected site's "home" content as vouchers and
 * passes the active ones on. Unlike the category step, it calls proceed with the list on success,
 * so the following step receives it as its data. On any exception it reports to the failure
 * listener on the main thread, when one is set, and aborts.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.voucher.Voucher2;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class BaseItemRepository$7 implements Step {
    final BaseItemRepository owner;
    final FailureListener errorListener;
    final ListCancelCallback completeListener;

    BaseItemRepository$7(BaseItemRepository owner, FailureListener failureListener, ListCancelCallback listCancelCallback) {
        this.owner = owner;
        this.errorListener = failureListener;
        this.completeListener = listCancelCallback;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        try {
            List<Voucher2> vouchers = new ArrayList();
            JSONArray jsonArray = owner.libraryClient.getSelectedSite().getContent("home").getArray(new String[]{"menubuttons"});
            int jsonMax = jsonArray.length();
            for (int i = 0; i < jsonMax; i++) {
                Voucher2 voucher = ItemMapper.toVoucherFromJson(jsonArray.getJSONObject(i));
                // Only vouchers whose getActive returns true are kept; e.g. 3 entries with one
                // inactive give a list of 2.
                if (voucher.getActive()) {
                    vouchers.add(voucher);
                }
            }
            // This list becomes the data argument of the next step's run.
            stepCallback.proceed(vouchers);
        } catch (Exception e) {
            if (this.errorListener != null) {
                AppUtils.runOnMainThread(new BaseItemRepository$7$1(this, e));
            }
            stepCallback.abort();
        }
    }
}
