/*
 * Handles the Volley reply for a jewel search on the HTTP path: ItemMapper parses it into
 * GalleryData, the caller's searchCallback receives it, and the chain proceeds with the same
 * object. Unlike the SDK receiver, success continues the chain rather than aborting it.
 */
package com.ralnomex.corporate.repositories.items.fetch;

import com.android.volley.VolleyError;

import com.ralnomex.corporate.repositories.h.volley.JsonCallback;
import com.ralnomex.corporate.repositories.items.gallery.GalleryData;
import com.ralnomex.corporate.repositories.items.mapper.ItemMapper;
import com.ralnomex.corporate.request.core.StepCallback;

import org.json.JSONObject;

class JewelSearchHttpCallback implements JsonCallback {

    final ItemRepository repository;
    final JewelSearchCallback searchCallback;
    final ErrorCallback errorCallback;
    final RequestOptions options;

    JewelSearchHttpCallback(ItemRepository repository, JewelSearchCallback searchCallback, ErrorCallback errorCallback, RequestOptions options) {
        this.repository = repository;
        this.searchCallback = searchCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }

    @Override
    public void onSuccess(JSONObject response, Object param, StepCallback stepCallback) {
        // An exception from parsing, from onSearchLoaded, or from later steps during proceed is
        // reported to errorCallback and aborts the chain.
        try {
            GalleryData model = ItemMapper.parseSearchResultModel(response);
            searchCallback.onSearchLoaded(model);
            stepCallback.proceed(model);
        } catch (Exception e) {
            errorCallback.onError(e);
            stepCallback.abort();
        }
    }

    @Override
    public void onError(VolleyError error, Object param, StepCallback stepCallback) {
        errorCallback.onError(error);
        stepCallback.abort();
    }
}
