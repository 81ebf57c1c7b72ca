/*
 * Maps the events of a download that yields an okhttp3 Response onto an SDK ICoreNetCallback. The
 * NetBuilder overrides cast to OkDownloadBuilder and hand off to notify methods. Each notify
 * method calls the superclass handler and then, if a callback exists, reports against the outer
 * adapter's request. Unlike the other download callbacks, results are converted with
 * CoreNetAdapter.buildHttpCoreResponse, the HTTP-response variant. Start, end and progress pass
 * just the request and the given figures. Without a callback only the superclass reacts.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

public class DownloadResponseCallback extends NetCallback {

    /**
     * Supplies the request reported onward and the adapter used by the HTTP response converter.
     */
    public final DownloadRequestAdapter outer;
    public final ICoreNetCallback callback;

    public DownloadResponseCallback(DownloadRequestAdapter outer, ICoreNetCallback callback) {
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
        // The cast fails with ClassCastException if the builder is not an OkDownloadBuilder.
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The untyped response is treated as carrying an okhttp3 Response without any check.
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

    public void notifyError(OkDownloadBuilder builder, NetResponse<Response, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // buildHttpCoreResponse is used here because the payload is an HTTP response rather
            // than a parsed body.
            callback.onNetError(outer.request, CoreNetAdapter.buildHttpCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<Response, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(outer.request, CoreNetAdapter.buildHttpCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (callback != null) {
            // Progress, total size and speed are forwarded unchanged.
            callback.onNetProgress(outer.request, progress, totalSize, speedBytes);
        }
    }
}
