package com.ralnomex.corporate.repositories.shops;

import com.android.volley.VolleyError;
import com.ralnomex.corporate.app.domain.repository.ShopErrorListener;
import com.ralnomex.corporate.app.domain.repository.ShopOptions;
import com.ralnomex.corporate.app.domain.repository.ShopSuccessListener;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.repositories.h.volley.JsonCallback;
import com.ralnomex.corporate.repositories.g.json.ShopsJsonParser;
import com.ralnomex.corporate.util.AppUtils;

import java.util.List;

import org.json.JSONObject;

class ShopsResponseHandler implements JsonCallback {

    final ShopsRepository repository;
    final ShopSuccessListener listener;
    final ShopErrorListener errorHandler;
    final ShopOptions callback;

    ShopsResponseHandler(ShopsRepository repository, ShopSuccessListener listener, ShopErrorListener errorHandler, ShopOptions callback) {
        this.repository = repository;
        this.listener = listener;
        this.errorHandler = errorHandler;
        this.callback = callback;
    }

    /**
     * The listener call is queued on the main thread, so the next chain step may start before the
     * listener sees the shops.
     */
    public void onSuccess(JSONObject response, Object data, StepCallback callback) {
        try {
            List shops = ShopsJsonParser.parseShops(response);
            if (this.listener != null) {
                AppUtils.runOnMainThread(new ShopsNotifyTask(this, shops));
            }
            // Runs even without a listener. The parser returns null on bad JSON, so null can reach
            // here.
            callback.proceed(shops);
        } catch (Exception e) {
            // Exceptions from the next step also land here.
            this.errorHandler.onError(e);
        }

    }

    public void onError(VolleyError error, Object data, StepCallback callback) {
        this.errorHandler.onError(error);
    }
}
