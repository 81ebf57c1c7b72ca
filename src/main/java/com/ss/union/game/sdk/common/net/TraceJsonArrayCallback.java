/*
 * Adapts the library's NetCallback events for a JSON-array request into ICoreNetCallback events
 * for the SDK layer. The raw-typed onNet* overrides cast the NetBuilder to OkTraceBuilder and call
 * the matching notify method. That method first runs the base NetCallback handler and then, when a
 * callback is present, reports the event against request.trace instead of the library builder.
 * CoreNetAdapter.buildCoreResponse converts error and success responses using request.adapter, so
 * the caller sees a CoreNetResponse of JSONArray.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONArray;

public class TraceJsonArrayCallback extends NetCallback {
    /**
     * Supplies both the trace object reported to the callback and the adapter used for conversion.
     */
    public final OkRequestTrace request;
    /**
     * May be null, in which case each notify method does only the base handling.
     */
    public final ICoreNetCallback callback;

    public TraceJsonArrayCallback(OkRequestTrace request, ICoreNetCallback callback) {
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

    public void notifyNetError(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Errors are converted the same way as successes, so the caller reads the error
            // details from a CoreNetResponse rather than from the library type.
            callback.onNetError(request.trace, CoreNetAdapter.buildCoreResponse(request.adapter, request.trace, response));
        }
    }

    public void notifyNetSuccess(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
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
        // The cast assumes the library drives this callback with an OkTraceBuilder; any other
        // builder throws ClassCastException before base handling runs.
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
