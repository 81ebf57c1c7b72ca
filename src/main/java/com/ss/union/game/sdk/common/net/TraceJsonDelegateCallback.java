/*
 * Bridges JSON-object request events the same way as the other trace callbacks, except that error
 * and success are not forwarded here. Instead they go to CoreNetAdapter.dispatchNetError and
 * dispatchNetResult. Start, end and progress run the base handler and reach the callback with
 * request.trace. Error and success run the base handler and then pass the adapter, trace, raw
 * response and callback to the dispatch method.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

public class TraceJsonDelegateCallback extends NetCallback {
    public final OkRequestTrace request;
    public final ICoreNetCallback callback;

    public TraceJsonDelegateCallback(OkRequestTrace request, ICoreNetCallback callback) {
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

    public void notifyNetError(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        // There is no null check on callback here, unlike the start, end and progress paths, so
        // how a missing callback is handled is decided inside dispatchNetError.
        CoreNetAdapter.dispatchNetError(request.adapter, request.trace, response, callback);
    }

    public void notifyNetSuccess(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        // The raw NetResponse goes to dispatchNetResult unconverted, so any building of a
        // CoreNetResponse happens there rather than in this class.
        CoreNetAdapter.dispatchNetResult(request.adapter, request.trace, response, callback);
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
        // This cast narrows the library's raw types, so a builder that is not an OkTraceBuilder
        // fails here with ClassCastException.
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
