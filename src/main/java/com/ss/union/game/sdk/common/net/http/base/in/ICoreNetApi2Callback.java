/*
 * Funnels the request-level success and error events into two abstract methods, so a subclass
 * implements only those two; start and end do nothing unless overridden.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

/**
 * The api2 form of a JSON callback: only a code and message on error, only the inner "data" object
 * on success (a response already narrowed to it arrives through the two-argument forms).
 */
public abstract class ICoreNetApi2Callback {

    public void onNetStart(ICoreNetRequest request) {
    }

    public void onNetEnd(ICoreNetRequest request) {
    }

    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse<JSONObject, ?> response) {
        // The request argument is dropped; the subclass sees only response.data.
        onNetSuccess(response.data);
    }

    public void onNetError(ICoreNetRequest request, CoreNetResponse<JSONObject, ?> response) {
        onNetError(response.code(), response.message());
    }

    public abstract void onNetSuccess(JSONObject data);

    public abstract void onNetError(int code, String message);
}
