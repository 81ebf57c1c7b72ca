/*
 * Forwards the events of a download whose payload is a JSONArray from the adnet NetCallback to an
 * SDK ICoreNetCallback. The NetBuilder overrides cast to OkDownloadBuilder and delegate to notify
 * methods. Each notify method lets the superclass handle the event before telling the callback.
 * The callback always receives the outer adapter's request in place of the builder. Error and
 * success responses first pass through CoreNetAdapter.buildCoreResponse. A null callback reduces
 * every event to the superclass behaviour alone.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONArray;

public class DownloadJsonArrayCallback extends NetCallback {

    /**
     * Holds the request and adapter used in every callback notification of this class.
     */
    public final DownloadRequestAdapter outer;
    public final ICoreNetCallback callback;

    public DownloadJsonArrayCallback(DownloadRequestAdapter outer, ICoreNetCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(outer.request);
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(outer.request);
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // A builder that is not an OkDownloadBuilder makes this cast throw ClassCastException
        // before any handler runs.
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The response arrives untyped and is passed on as a JSONArray response without a check on
        // its payload.
        notifyError((OkDownloadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float totalSize, float speedBytes) {
        notifyProgress((OkDownloadBuilder) builder, progress, totalSize, speedBytes);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkDownloadBuilder) builder, response);
    }

    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONArray, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Converting with the outer adapter and request ties the core response to the SDK
            // request instead of the builder.
            callback.onNetError(outer.request, CoreNetAdapter.buildCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONArray, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(outer.request, CoreNetAdapter.buildCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (callback != null) {
            // The figures are forwarded as received, with no scaling.
            callback.onNetProgress(outer.request, progress, totalSize, speedBytes);
        }
    }
}
