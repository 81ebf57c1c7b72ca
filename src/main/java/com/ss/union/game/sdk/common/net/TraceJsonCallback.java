/*
 * Turns NetCallback events from a JSON-object request into ICoreNetCallback events. Each raw
 * override casts its builder to OkTraceBuilder and hands off to a typed notify method. That method
 * calls the NetCallback base handler and, if a callback was given, repeats the event with
 * request.trace as the request. Start, end and progress pass through as they are, while
 * CoreNetAdapter.buildCoreResponse rebuilds error and success responses with request.adapter into
 * a CoreNetResponse holding a JSONObject.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

public class TraceJsonCallback extends NetCallback {
    /**
     * The OkRequestTrace whose trace and adapter fields are read on every forwarded event.
     */
    public final OkRequestTrace request;
    public final ICoreNetCallback callback;

    public TraceJsonCallback(OkRequestTrace request, ICoreNetCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Calling super first keeps the base NetCallback handling in place before the SDK callback
     * sees the event.
     */
    public void notifyNetStart(OkTraceBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(request.trace);
        }
    }

    public void notifyNetEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(request.trace);
        }
    }

    public void notifyNetError(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            callback.onNetError(request.trace, CoreNetAdapter.buildCoreResponse(request.adapter, request.trace, response));
        }
    }

    public void notifyNetSuccess(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // The response handed over is a CoreNetResponse built for this event, not the
            // library's NetResponse.
            callback.onNetSuccess(request.trace, CoreNetAdapter.buildCoreResponse(request.adapter, request.trace, response));
        }
    }

    public void notifyNetProgress(OkTraceBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (callback != null) {
            callback.onNetProgress(request.trace, progress, totalSize, speedBytes);
        }
    }


    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyNetEnd((OkTraceBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is passed on without a check, and the typed parameter assumes its
        // body is a JSONObject.
        notifyNetError((OkTraceBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float totalSize, float speedBytes) {
        notifyNetProgress((OkTraceBuilder) builder, progress, totalSize, speedBytes);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyNetStart((OkTraceBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifyNetSuccess((OkTraceBuilder) builder, response);
    }
}
