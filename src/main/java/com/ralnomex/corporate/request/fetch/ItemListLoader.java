/*
 * Loads Region2 items from a CartRepository for a ListRequest. setParams rejects any other type.
 * execute builds an executor through requestRegions with result and error callbacks, stores it and
 * runs it. Each callback sets state to FINISHED and then reports to the listener, if present, with
 * the request that started the load.
 */
package com.ralnomex.corporate.request.fetch;

import com.ralnomex.corporate.app.domain.actor.error.UnsupportedTypeException;
import com.ralnomex.corporate.app.domain.repository.CartRepository;
import com.ralnomex.corporate.app.domain.repository.ErrorCallback;
import com.ralnomex.corporate.app.domain.repository.RegionListCallback;
import com.ralnomex.corporate.profile.Region2;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.core.State;
import com.ralnomex.corporate.request.wrap.ContentHolder;

import java.util.List;

public class ItemListLoader extends ContentHolder {

    public ItemListLoader(CartRepository content) {
        super(content);
    }

    @Override
    public void setParams(final Params params) {
        super.setParams(params);
        // Null also fails instanceof, so a missing request is rejected here too.
        if (!(params instanceof ListRequest)) {
            throw new UnsupportedTypeException(ListRequest.class);
        }
    }

    private void startLoad(final ListRequest request) {
        executor = content.requestRegions(new RegionListCallback() {
            @Override
            public void onResult(List<Region2> items, boolean complete) {
                // Set before the listener call so the listener sees the finished state.
                state = State.FINISHED;
                if (listener != null) {
                    listener.onActorSuccess(ItemListLoader.this, request, new ItemListResult(items, complete));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception error) {
                state = State.FINISHED;
                if (listener != null) {
                    listener.onActorError(ItemListLoader.this, request, error);
                }
            }
        });
    }

    @Override
    public void execute(final Params params) {
        super.execute(params);
        // A non-ListRequest here throws ClassCastException rather than the
        // UnsupportedTypeException that setParams raises.
        startLoad((ListRequest)params);
        executor.execute();
    }
}
