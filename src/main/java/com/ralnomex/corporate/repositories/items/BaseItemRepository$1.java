/*
 * Step that builds Category2 items from the "menubuttons" array of the selected site's "home"
 * content and hands them to the request listener on the main thread. Any exception while reading
 * or mapping goes to the failure listener instead, also on the main thread. Either way the step
 * ends the chain with abort rather than proceed, so no later step receives data from it.
 */
package com.ralnomex.corporate.repositories.items;

import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.app.domain.repository.FailureListener;
import com.ralnomex.corporate.app.domain.repository.ItemRequest;
import com.ralnomex.corporate.app.domain.repository.ListCancelCallback;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class BaseItemRepository$1 implements Step {
    final BaseItemRepository owner;
    final ItemRequest listener;
    final FailureListener errorListener;
    final ListCancelCallback completeListener;

    BaseItemRepository$1(BaseItemRepository owner, ItemRequest listener, FailureListener errorListener, ListCancelCallback completeListener) {
        this.owner = owner;
        this.listener = listener;
        this.errorListener = errorListener;
        this.completeListener = completeListener;
    }

    @Override
    public void run(Object data, StepCallback stepCallback) {
        try {
            List<Category2> items = new ArrayList();
            JSONArray jsonArray = owner.libraryClient.getSelectedSite().getContent("home").getArray(new String[]{"menubuttons"});
            int jsonMax = jsonArray.length();
            for (int i = 0; i < jsonMax; i++) {
                Category2 item = ItemMapper.toCategoryDataFromJson(jsonArray.getJSONObject(i));
                // A null from the mapper drops that entry, so the delivered list can be shorter
                // than the JSON array; e.g. 5 entries with one null mapping give 4 items.
                if (item != null) {
                    items.add(item);
                }
            }
            // Without a listener the items are built but never delivered.
            if (this.listener != null) {
                AppUtils.runOnMainThread(new BaseItemRepository$1$1(this, items));
            }
        } catch (Exception e) {
            if (this.errorListener != null) {
                AppUtils.runOnMainThread(new BaseItemRepository$1$2(this, e));
            }
        }
        // Runs after both the success and the failure path.
        stepCallback.abort();
    }
}
