/*
 * Relays POST lifecycle events for the api path. Each base override casts the builder to
 * OkPostBuilder and calls a notify method that runs the base NetCallback handler first. Start, end
 * and progress go straight to netCallback when it is set, reporting parent.self in place of the
 * builder. Error and success are instead handed, together with parent.adapter and parent.self, to
 * the CoreNetAdapter dispatch helpers.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

/**
 * JSON relay used by the api path: unlike the plain JSON relay, error and success are handed to
 * the adapter's dispatch helpers, which decide how to treat the result and receive the callback
 * even when it is null.
 */
public class PostApiCallback extends NetCallback {
    /**
     * Supplies the adapter passed to the dispatch helpers and the request object that every
     * listener receives.
     */
    public final PostRequestWrapper parent;
    /**
     * Null-checked only for start, end and progress.
     */
    public final ICoreNetCallback netCallback;

    public PostApiCallback(PostRequestWrapper parent, ICoreNetCallback netCallback) {
        this.parent = parent;
        this.netCallback = netCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        super.onNetStart(builder);
        if (null != netCallback) {
            netCallback.onNetStart(parent.self);
        }
    }


    /**
     * End carries only the request, with no response.
     */
    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (null != netCallback) {
            netCallback.onNetEnd(parent.self);
        }
    }

    public void notifyError(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetError(builder, response);
        // No null check here; the dispatch helper is passed the callback as is and must handle a
        // null one.
        CoreNetAdapter.dispatchNetError(parent.adapter, parent.self, response, netCallback);
    }

    public void notifySuccess(OkPostBuilder okPostBuilder, NetResponse<JSONObject, OkPostBuilder> response) {
        super.onNetSuccess(okPostBuilder, response);
        // Success goes through the dispatch helper rather than straight to onNetSuccess, so the
        // adapter may route this response differently.
        CoreNetAdapter.dispatchNetResult(parent.adapter, parent.self, response, netCallback);
    }

    public void notifyProgress(OkPostBuilder okPostBuilder, float progress, float total, float networkSpeed) {
        super.onNetProgress(okPostBuilder, progress, total, networkSpeed);
        // Progress values go out unchanged and in the order received.
        if (null != netCallback)
            netCallback.onNetProgress(parent.self, progress, total, networkSpeed);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is narrowed to the JSONObject body type without a check, matching
        // notifyError's parameter.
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
        // The cast to OkPostBuilder holds only while this callback is registered on POST builders;
        // any other builder throws ClassCastException.
        notifySuccess((OkPostBuilder) builder, response);
    }
}
