/*
 * Bridges the download library's NetCallback events to the SDK's ICoreNetCallback. Each override
 * casts the library builder to OkDownloadBuilder and forwards to a notify method. That method runs
 * the superclass hook first, then reports to the wrapped callback, giving it the adapter's request
 * rather than the library builder. Start, end and progress go straight to the callback. Success
 * and error go through CoreNetAdapter dispatch together with the CoreNetAdapter and request held
 * by the DownloadRequestAdapter.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

public class DownloadApiCallback extends NetCallback {
    /**
     * Supplies both the CoreNetAdapter and the request object the wrapped callback sees;
     * DownloadRequestAdapter sets that request to itself.
     */
    public final DownloadRequestAdapter requestAdapter;
    /**
     * May be null: start, end and progress then skip forwarding, while error and success hand the
     * null on to CoreNetAdapter as is.
     */
    public final ICoreNetCallback callback;

    public DownloadApiCallback(DownloadRequestAdapter requestAdapter, ICoreNetCallback callback) {
        this.requestAdapter = requestAdapter;
        this.callback = callback;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        super.onNetStart(builder);
        if (this.callback != null) {
            this.callback.onNetStart(this.requestAdapter.request);
        }
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (this.callback != null) {
            this.callback.onNetEnd(this.requestAdapter.request);
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast assumes the library reports the OkDownloadBuilder this callback was registered
        // on; any other NetBuilder subtype would throw ClassCastException.
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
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

    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        // No null check here, unlike the start, end and progress paths; the callback is passed to
        // CoreNetAdapter unchanged.
        CoreNetAdapter.dispatchNetError(this.requestAdapter.adapter, this.requestAdapter.request, response, this.callback);
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        CoreNetAdapter.dispatchNetResult(this.requestAdapter.adapter, this.requestAdapter.request, response, this.callback);
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (this.callback != null) {
            // Progress, total size and speed are forwarded unchanged, with the SDK request in
            // place of the builder.
            this.callback.onNetProgress(this.requestAdapter.request, progress, totalSize, speedBytes);
        }
    }
}
