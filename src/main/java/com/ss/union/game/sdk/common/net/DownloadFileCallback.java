/*
 * Bridges a file download's events from the adnet NetCallback to the SDK's ICoreNetCallback. Each
 * NetBuilder-typed override casts the builder to OkDownloadBuilder and calls the matching notify
 * method. That method runs the superclass handler first, then, if a callback was supplied, reports
 * the event against the outer adapter's request. Error and success responses are converted with
 * CoreNetAdapter.buildCoreResponse, while start, end and progress pass only the request and the
 * raw figures. With a null callback only the superclass handling happens.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import java.io.File;

public class DownloadFileCallback extends NetCallback {

    /**
     * Source of the request reported to the callback and of the adapter handed to the response
     * converter.
     */
    public final DownloadRequestAdapter outer;
    public final ICoreNetCallback callback;

    public DownloadFileCallback(DownloadRequestAdapter outer, ICoreNetCallback callback) {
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
        // The cast requires the download client to pass an OkDownloadBuilder; any other NetBuilder
        // throws ClassCastException.
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse goes to the File-typed notifyError as an unchecked conversion, so
        // the payload type is not verified here.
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

    public void notifyError(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // The response is rebuilt through CoreNetAdapter so the callback sees the SDK request
            // and not the download builder.
            callback.onNetError(outer.request, CoreNetAdapter.buildCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(outer.request, CoreNetAdapter.buildCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (callback != null) {
            // Progress, total size and speed pass through unchanged.
            callback.onNetProgress(outer.request, progress, totalSize, speedBytes);
        }
    }
}
