/*
 * Bridges the core JSON callback protocol to the simpler ICoreNetApi2Callback listener that
 * HeadRequestWrapper.api2 uses. Raw error and success events come in through the overridden onNet*
 * methods and are cast to the typed request. Each then runs through the base handler and reaches
 * the listener either as an error code and message or as the body's "data" object.
 */
package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

public class HeadApi2Callback extends ICoreNetCallback {

    public final HeadRequestWrapper wrapper;
    public final ICoreNetApi2Callback callback;

    public HeadApi2Callback(HeadRequestWrapper wrapper, ICoreNetApi2Callback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    /**
     * Base handling runs before the listener, and a null listener skips only the forwarding step.
     */
    public void notifyNetError(ACoreRequestHead request, CoreNetResponse<JSONObject, ACoreRequestHead> error) {
        super.onNetError(request, error);
        if (callback != null) {
            callback.onNetError(error.code(), error.message());
        }
    }

    public void notifyNetSuccess(ACoreRequestHead request, CoreNetResponse<JSONObject, ACoreRequestHead> response) {
        super.onNetSuccess(request, response);
        JSONObject json = response.data;
        if (callback != null) {
            // optJSONObject yields null when "data" is missing or not an object, so a body of
            // {"code":0,"data":{"id":1}} passes {"id":1} while {"code":0} passes null.
            JSONObject data = json.optJSONObject("data");
            callback.onNetSuccess(data);
        }
    }

    @Override
    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
        notifyNetError((ACoreRequestHead) request, response);
    }

    @Override
    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
        notifyNetSuccess((ACoreRequestHead) request, response);
    }
}
