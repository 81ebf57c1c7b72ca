/*
 * Adapts the network library's raw-response events for a POST. Each event arrives typed as a
 * generic NetBuilder, is cast to OkPostBuilder and handled by the base class. When a caller
 * callback exists, the event is then forwarded with the owning request's self in place of the
 * builder. Error and success responses are converted by CoreNetAdapter.buildHttpCoreResponse,
 * using the parent's adapter, so the caller sees the okhttp Response inside the core response
 * type. Both fields are fixed at construction.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

/**
 * Relays POST raw-response events: the base class is notified first, then the caller's callback,
 * if one was given, with the owning request instead of the builder.
 */
public class PostResponseCallback extends NetCallback {
    /**
     * Read only when netCallback is non-null, for self and for adapter.
     */
    public final PostRequestWrapper parent;
    /**
     * May be null; every notify method checks it before forwarding.
     */
    public final ICoreNetCallback netCallback;

    public PostResponseCallback(PostRequestWrapper parent, ICoreNetCallback netCallback) {
        this.parent = parent;
        this.netCallback = netCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        // Base notification runs before the caller's, so any base bookkeeping is done by the time
        // user code sees the event.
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

    public void notifyError(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> response) {
        // The raw response is wrapped via the HTTP-specific builder, matching the Response body
        // type.
        super.onNetError(builder, response);
        if (null != netCallback)
            netCallback.onNetError(parent.self, CoreNetAdapter.buildHttpCoreResponse(parent.adapter, parent.self, response));

    }

    public void notifySuccess(OkPostBuilder okPostBuilder, NetResponse<Response, OkPostBuilder> response) {
        super.onNetSuccess(okPostBuilder, response);
        if (null != netCallback)
            netCallback.onNetSuccess(parent.self, CoreNetAdapter.buildHttpCoreResponse(parent.adapter, parent.self, response));
    }

    /**
     * Every override casts to OkPostBuilder, so attaching this callback to any other builder type
     * throws ClassCastException here.
     */
    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse reaches notifyError through an unchecked conversion, so its body is
        // taken to be an okhttp Response without a check here.
        notifyError((OkPostBuilder) builder, response);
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
