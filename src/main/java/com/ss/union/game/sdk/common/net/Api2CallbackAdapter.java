/*
 * Adapts the SDK's JSON callback to an ICoreNetApi2Callback, which takes plain values instead of
 * the request and response wrappers. OkRequestTrace.api2 wraps the caller's callback in this class
 * and hands it to api. Each event first runs the superclass handler, then forwards to the wrapped
 * callback if one was given.
 */
package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

public class Api2CallbackAdapter extends ICoreNetCallback<JSONObject, ACoreRequestTrace> {

    public final OkRequestTrace outer;
    public final ICoreNetApi2Callback callback;

    public Api2CallbackAdapter(OkRequestTrace outer, ICoreNetApi2Callback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onNetError(ACoreRequestTrace request, CoreNetResponse<JSONObject, ACoreRequestTrace> response) {
        super.onNetError(request, response);
        ICoreNetApi2Callback callback = this.callback;
        if (callback != null) {
            // Only the response code and message reach the wrapped callback; the request object is
            // dropped.
            callback.onNetError(response.code(), response.message());
        }
    }

    @Override
    public void onNetSuccess(ACoreRequestTrace request, CoreNetResponse<JSONObject, ACoreRequestTrace> response) {
        super.onNetSuccess(request, response);
        JSONObject body = response.data;
        ICoreNetApi2Callback callback = this.callback;
        if (callback != null) {
            // only the nested "data" object is handed on
            JSONObject data = body.optJSONObject("data");
            // optJSONObject yields null when "data" is missing or is not an object, so the wrapped
            // callback can receive null.
            callback.onNetSuccess(data);
        }
    }
}
