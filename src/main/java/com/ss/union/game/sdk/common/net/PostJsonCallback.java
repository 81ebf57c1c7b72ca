/*
 * Handles POST requests whose body is parsed as a JSONObject. The untyped base overrides cast the
 * builder to OkPostBuilder and delegate to notify methods, each of which runs the base NetCallback
 * handler first. If netCallback is set, error and success receive a CoreNetResponse built by
 * CoreNetAdapter.buildCoreResponse from parent.adapter and parent.self. Start, progress and end
 * pass only parent.self. Unlike the api relay, no dispatch helper decides how results are routed.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

/**
 * Relays POST JSONObject-body events to an optional caller callback, replacing the builder with
 * the owning request in every call.
 */
public class PostJsonCallback extends NetCallback {
    /**
     * Read whenever an event is forwarded, for the converting adapter and the request; a null
     * parent throws on the first forwarded event.
     */
    public final PostRequestWrapper parent;
    /**
     * Optional; each notify method tests it before forwarding anything.
     */
    public final ICoreNetCallback netCallback;

    public PostJsonCallback(PostRequestWrapper parent, ICoreNetCallback netCallback) {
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

    public void notifyError(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        // Base handler first, then the caller; a null caller callback just means the events are
        // dropped after the base handler.
        super.onNetError(builder, response);
        if (null != netCallback)
            netCallback.onNetError(parent.self, CoreNetAdapter.buildCoreResponse(parent.adapter, parent.self, response));
    }

    public void notifySuccess(OkPostBuilder okPostBuilder, NetResponse<JSONObject, OkPostBuilder> response) {
        // Success builds the same CoreNetResponse shape as error; only the listener method that is
        // called differs.
        super.onNetSuccess(okPostBuilder, response);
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

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is narrowed to the JSONObject body type without a check. The body
        // type depends on how this callback was registered on the builder.
        notifyError((OkPostBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float total, float networkSpeed) {
        notifyProgress((OkPostBuilder) builder, progress, total, networkSpeed);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkPostBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        // The cast to OkPostBuilder ties this callback to POST builders; registering it on any
        // other builder throws ClassCastException here.
        notifySuccess((OkPostBuilder) builder, response);
    }
}
