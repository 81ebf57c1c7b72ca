/*
 * Converts NetCallback events for a string-bodied request into ICoreNetCallback events. The five
 * raw overrides cast the builder to OkTraceBuilder and delegate to notify methods. Each of these
 * calls the inherited handler first and, when a callback was supplied, forwards the event with
 * request.trace reported in place of the builder. Error and success wrap the NetResponse of String
 * through CoreNetAdapter.buildCoreResponse with request.adapter.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

public class TraceStringCallback extends NetCallback {
    /**
     * Read on every forwarded event for its trace and adapter fields.
     */
    public final OkRequestTrace request;
    /**
     * Optional; when it is null the class still runs each base handler.
     */
    public final ICoreNetCallback callback;

    public TraceStringCallback(OkRequestTrace request, ICoreNetCallback callback) {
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

    public void notifyNetError(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // An error response is wrapped by buildCoreResponse just as a success is, so the
            // caller gets a CoreNetResponse of String either way.
            callback.onNetError(request.trace, CoreNetAdapter.buildCoreResponse(request.adapter, request.trace, response));
        }
    }

    public void notifyNetSuccess(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(request.trace, CoreNetAdapter.buildCoreResponse(request.adapter, request.trace, response));
        }
    }

    /**
     * Progress is passed through unchanged: progress, total size and speed come straight
     * from the builder.
     */
    public void notifyNetProgress(OkTraceBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (callback != null) {
            callback.onNetProgress(request.trace, progress, totalSize, speedBytes);
        }
    }


    /**
     * The remaining overrides exist only to narrow raw library types, and the cast throws
     * ClassCastException if the builder is not an OkTraceBuilder.
     */
    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyNetEnd((OkTraceBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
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
