/*
 * Relays download events for a JSONObject payload from the adnet NetCallback to the SDK's
 * ICoreNetCallback. Every NetBuilder override casts its builder to OkDownloadBuilder and calls a
 * notify method. The notify method first invokes the superclass handler, then informs the callback
 * using the outer adapter's request. Success and error responses are converted with
 * CoreNetAdapter.buildCoreResponse; start, end and progress carry only the request and the numbers
 * given. When the callback is null, the events stop at the superclass.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

public class DownloadJsonCallback extends NetCallback {

    /**
     * Provides the request named in each notification and the adapter used when converting
     * responses.
     */
    public final DownloadRequestAdapter outer;
    public final ICoreNetCallback callback;

    public DownloadJsonCallback(DownloadRequestAdapter outer, ICoreNetCallback callback) {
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
        // Assumes an OkDownloadBuilder; another NetBuilder type makes the cast throw
        // ClassCastException.
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is accepted as a JSONObject response by unchecked conversion; its
        // payload type is not tested here.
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
        if (callback != null) {
            // The callback gets a core response built from the outer adapter and request, not the
            // adnet response itself.
            callback.onNetError(outer.request, CoreNetAdapter.buildCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(outer.request, CoreNetAdapter.buildCoreResponse(outer.adapter, outer.request, response));
        }
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (callback != null) {
            // Progress, total size and speed reach the callback exactly as the superclass received
            // them.
            callback.onNetProgress(outer.request, progress, totalSize, speedBytes);
        }
    }
}
