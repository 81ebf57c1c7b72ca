/*
 * Adapts a HEAD request with a JSONObject body to an ICoreNetCallback, extending the raw
 * NetCallback type. The library calls the NetBuilder-typed overrides, which cast the builder to
 * OkHeadBuilder and delegate to the matching notify method. Start, end and progress go straight to
 * the listener when one exists. Error and success instead hand the response and the listener to
 * CoreNetAdapter's dispatch methods rather than calling the listener here.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

public class HeadJsonCallback extends NetCallback {
    public final HeadRequestWrapper wrapper;
    public final ICoreNetCallback callback;

    public HeadJsonCallback(HeadRequestWrapper wrapper, ICoreNetCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    public void notifyNetStart(OkHeadBuilder builder) {
        // The super call reaches NetCallback's own onNetStart, not the override in this class, so
        // it does not loop back through the cast.
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(wrapper.self);
        }
    }

    public void notifyNetEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(wrapper.self);
        }
    }

    public void notifyNetError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        // No null check is made here: the callback is handed to the adapter as it is, along with
        // the response, and this class does not call the listener for this event.
        CoreNetAdapter.dispatchNetError(wrapper.adapter, wrapper.self, response, callback);
    }

    public void notifyNetSuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        CoreNetAdapter.dispatchNetResult(wrapper.adapter, wrapper.self, response, callback);
    }

    public void notifyNetProgress(OkHeadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (callback != null) {
            callback.onNetProgress(wrapper.self, progress, totalSize, speedBytes);
        }
    }

    /**
     * The builder must be an OkHeadBuilder; any other NetBuilder throws ClassCastException before
     * notifyNetEnd runs.
     */
    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyNetEnd((OkHeadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw response is passed on unchecked, and notifyNetError expects a NetResponse that
        // holds a JSONObject.
        notifyNetError((OkHeadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float totalSize, float speedBytes) {
        notifyNetProgress((OkHeadBuilder) builder, progress, totalSize, speedBytes);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyNetStart((OkHeadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifyNetSuccess((OkHeadBuilder) builder, response);
    }
}
