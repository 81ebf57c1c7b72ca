/*
 * Relays the events of a GET whose body arrives as a String to an optional core callback supplied
 * by GetRequestAdapter.string. The base overrides cast the builder to OkGetBuilder and hand off to
 * notify methods. Each notify method runs the base NetCallback handler first and then, if a
 * callback is set, reports requestAdapter.request instead of the builder. Error and success are
 * wrapped by the adapter's toCoreResponse, while start, progress and end carry only the request.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

/**
 * String-body GET bridge; unlike the raw Response variant, it also forwards progress.
 */
public class GetStringCallback extends NetCallback {
    /**
     * Read on every forwarded event for the reported request and the converting adapter, so it
     * must be non-null.
     */
    public final GetRequestAdapter requestAdapter;
    /**
     * Null is allowed and turns every forward into a no-op after the base handler.
     */
    public final ICoreNetCallback callback;

    public GetStringCallback(GetRequestAdapter requestAdapter, ICoreNetCallback callback) {
        this.requestAdapter = requestAdapter;
        this.callback = callback;
    }

    public void notifyError(OkGetBuilder builder, NetResponse<String, OkGetBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            ICoreNetCallback netCallback = callback;
            ACoreRequestGet request = this.requestAdapter.request;
            // The String data is passed through as is; no server success or error rules are
            // applied here.
            netCallback.onNetError(request, this.requestAdapter.adapter.toCoreResponse(request, response));
        }

    }

    public void notifyProgress(OkGetBuilder builder, float f, float f1, float f2) {
        super.onNetProgress(builder, f, f1, f2);
        if (callback != null) {
            // The three progress floats are passed on in the same order the base class received
            // them.
            callback.onNetProgress(this.requestAdapter.request, f, f1, f2);
        }

    }

    public void notifyStart(OkGetBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(this.requestAdapter.request);
        }

    }

    /**
     * Success and error share the toCoreResponse conversion; only the listener method that is
     * called differs.
     */
    public void notifySuccess(OkGetBuilder builder, NetResponse<String, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            ICoreNetCallback netCallback = callback;
            ACoreRequestGet request = this.requestAdapter.request;
            netCallback.onNetSuccess(request, this.requestAdapter.adapter.toCoreResponse(request, response));
        }

    }

    /**
     * End forwards only the request, with no response attached.
     */
    public void notifyEnd(OkGetBuilder builder) {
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
        // The raw NetResponse is narrowed to the String body type without a check.
        // GetRequestAdapter.string registers this callback through builder.string, which keeps the
        // body types in line.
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
