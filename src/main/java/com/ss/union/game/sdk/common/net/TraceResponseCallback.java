/*
 * Bridges NetCallback events for a request whose result is the raw okhttp3 Response into
 * ICoreNetCallback events. Each override casts to OkTraceBuilder and runs the base handler through
 * its notify method. Then, if a callback exists, it reports the event against request.trace.
 * Responses are wrapped with CoreNetAdapter.buildHttpCoreResponse, the variant for HTTP responses.
 * There is no progress override, so progress events get only the inherited NetCallback behaviour
 * and never reach the callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

public class TraceResponseCallback extends NetCallback {
    public final OkRequestTrace request;
    public final ICoreNetCallback callback;

    public TraceResponseCallback(OkRequestTrace request, ICoreNetCallback callback) {
        this.request = request;
        this.callback = callback;
    }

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

    public void notifyNetError(OkTraceBuilder builder, NetResponse<Response, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Errors also carry the raw Response and are wrapped the same way as successes.
            callback.onNetError(request.trace, CoreNetAdapter.buildHttpCoreResponse(request.adapter, request.trace, response));
        }
    }

    public void notifyNetSuccess(OkTraceBuilder builder, NetResponse<Response, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(request.trace, CoreNetAdapter.buildHttpCoreResponse(request.adapter, request.trace, response));
        }
    }


    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyNetEnd((OkTraceBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyNetError((OkTraceBuilder) builder, response);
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
