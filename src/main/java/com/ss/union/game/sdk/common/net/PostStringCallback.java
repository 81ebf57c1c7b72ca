/*
 * Follows the same relay pattern as PostResponseCallback, but for a String body. Each event is
 * cast to OkPostBuilder and handled by the base class, then forwarded to the caller's callback
 * with parent.self as the request. Success and error bodies go through
 * CoreNetAdapter.buildCoreResponse with the parent's adapter. Progress events are relayed too,
 * which PostResponseCallback does not do. With a null caller callback, only the base class is
 * notified.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

/**
 * Relays POST string-body events, including upload/download progress, to an optional caller
 * callback in terms of the owning request.
 */
public class PostStringCallback extends NetCallback {
    /**
     * Read only when netCallback is non-null, for self and for adapter.
     */
    public final PostRequestWrapper parent;
    /**
     * Optional; when null, events stop at the base class.
     */
    public final ICoreNetCallback netCallback;

    public PostStringCallback(PostRequestWrapper parent, ICoreNetCallback netCallback) {
        this.parent = parent;
        this.netCallback = netCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        super.onNetStart(builder);
        if (null != netCallback) {
            netCallback.onNetStart(parent.self);
        }
    }


    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (null != netCallback) {
            netCallback.onNetEnd(parent.self);
        }
    }

    /**
     * Error responses are wrapped the same way as successes, so the caller still gets a code and
     * message on failure.
     */
    public void notifyError(OkPostBuilder builder, NetResponse<String, OkPostBuilder> response) {
        super.onNetError(builder, response);
        if (null != netCallback)
            netCallback.onNetError(parent.self, CoreNetAdapter.buildCoreResponse(parent.adapter, parent.self, response));

    }

    public void notifySuccess(OkPostBuilder okPostBuilder, NetResponse<String, OkPostBuilder> response) {
        super.onNetSuccess(okPostBuilder, response);
        // As in notifyError, the conversion is skipped entirely when there is no caller callback.
        if (null != netCallback)
            netCallback.onNetSuccess(parent.self, CoreNetAdapter.buildCoreResponse(parent.adapter, parent.self, response));
    }

    /**
     * Progress values are passed through unchanged; no scaling or clamping happens here.
     */
    public void notifyProgress(OkPostBuilder okPostBuilder, float progress, float total, float networkSpeed) {
        super.onNetProgress(okPostBuilder, progress, total, networkSpeed);
        if (null != netCallback)
            netCallback.onNetProgress(parent.self, progress, total, networkSpeed);
    }

    /**
     * Each override casts to OkPostBuilder; attaching this callback to a non-POST builder throws
     * ClassCastException.
     */
    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkPostBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float total, float networkSpeed) {
        // networkSpeed arrives at the caller as the speedBytes parameter of
        // ICoreNetCallback.onNetProgress.
        notifyProgress((OkPostBuilder) builder, progress, total, networkSpeed);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkPostBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkPostBuilder) builder, response);
    }
}
