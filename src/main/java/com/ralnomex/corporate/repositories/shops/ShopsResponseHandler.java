/*
 * Handles the shops fetch result. onSuccess parses the JSON with ShopsJsonParser and reports
 * failures to the error handler. It then posts the shops to the success listener on the main
 * thread and lets the step chain proceed. onError forwards Volley errors unchanged. The error
 * handler is used without a null check, so it must be supplied.
 */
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
     * The StepCallback parameter shadows the ShopOptions field of the same name, so proceed below
     * goes to the step chain. A null response or a non-string image entry makes the parser throw,
     * and that exception is reported through the catch.
     */
    public void onSuccess(JSONObject response, Object data, StepCallback callback) {
        List shops;
        try {
            shops = ShopsJsonParser.parseShops(response);
        } catch (Exception e) {
            // Only parsing exceptions land here.
            this.errorHandler.onError(e);
            return;
        }
        if (shops == null) {
            this.errorHandler.onError(new Exception("Malformed shops response"));
            return;
        }
        if (this.listener != null) {
            AppUtils.runOnMainThread(new ShopsNotifyTask(this, shops));
        }
        // Runs even without a listener. Null shops are reported as an error above and never
        // reach here.
        callback.proceed(shops);

    }

    public void onError(VolleyError error, Object data, StepCallback callback) {
        this.errorHandler.onError(error);
    }
}
