/*
 * Adapts the low-level NetCallback for a JSONObject GET onto the core ICoreNetCallback. Each
 * untyped override casts the builder and calls the matching notify method. That method runs the
 * base NetCallback step, then reports against requestAdapter.request instead of the builder.
 * Start, progress and end go straight to the core callback when one is set; success and error pass
 * through the adapter's handleNetResponse and handleNetError, which decide the outcome.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

/**
 * JSONObject GET bridge that applies the server rules: success requires "message" to be "success",
 * and error bodies are parsed for error_code, error_msg and logid.
 */
public class GetApiCallback extends NetCallback {
    /**
     * Supplies both the core request reported to callers and the adapter whose handlers convert
     * responses.
     */
    public final GetRequestAdapter requestAdapter;
    /**
     * May be null; lifecycle events are then dropped, while the base class still sees them.
     */
    public final ICoreNetCallback callback;

    public GetApiCallback(GetRequestAdapter requestAdapter, ICoreNetCallback callback) {
        this.requestAdapter = requestAdapter;
        this.callback = callback;
    }

    public void notifyError(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetError(builder, response);
        // No null check is needed here, because handleNetError skips work when callback is null.
        this.requestAdapter.adapter.handleNetError(this.requestAdapter.request, response, this.callback);
    }

    public void notifyProgress(OkGetBuilder builder, float f, float f1, float f2) {
        super.onNetProgress(builder, f, f1, f2);
        if (callback != null) {
            // The three progress floats pass through unchanged and in the same order.
            callback.onNetProgress(this.requestAdapter.request, f, f1, f2);
        }

    }

    public void notifyStart(OkGetBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            // Callers see the core request object, never the builder.
            callback.onNetStart(this.requestAdapter.request);
        }

    }

    public void notifySuccess(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        // A transport success can still become onNetError when the JSON "message" is not
        // "success".
        this.requestAdapter.adapter.handleNetResponse(this.requestAdapter.request, response, this.callback);
    }

    public void notifyEnd(OkGetBuilder builder) {
        // Base class first, then the callback, the same order as every other event here.
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(this.requestAdapter.request);
        }
    }

    /**
     * The casts assume this callback is attached only to an OkGetBuilder.
     */
    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkGetBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkGetBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float f, float f1, float f2) {
        notifyProgress((OkGetBuilder) builder, f, f1, f2);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkGetBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkGetBuilder) builder, response);
    }
}
