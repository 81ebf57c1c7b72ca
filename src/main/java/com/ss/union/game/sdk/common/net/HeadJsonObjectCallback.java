/*
 * Passes the events of a HEAD request with a JSONObject body to an optional core callback. It
 * extends the typed NetCallback<JSONObject, OkHeadBuilder>, so its overrides receive OkHeadBuilder
 * directly and need no casts or separate notify methods. Error and success bodies are turned into
 * core responses by the static CoreNetAdapter.buildCoreResponse, using self.adapter and self.self.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

/**
 * Carries JSONObject HEAD events to a core callback, progress included, naming self.self as the
 * request in each one.
 */
public class HeadJsonObjectCallback extends NetCallback<JSONObject, OkHeadBuilder> {
    /**
     * Null is allowed; each handler then stops after the base call.
     */
    public final ICoreNetCallback wrappedCallback;
    /**
     * Read on every event, so the listener receives as the request whatever self.self holds at
     * that moment.
     */
    public final HeadRequestWrapper self;

    /**
     * The wrapper must not be null, since error and success events use self.adapter to convert the
     * response.
     */
    public HeadJsonObjectCallback(HeadRequestWrapper headRequestWrapper, ICoreNetCallback iCoreNetCallback) {
        self = headRequestWrapper;
        wrappedCallback = iCoreNetCallback;
    }
    /**
     * Each handler calls super first, so the base NetCallback behaviour still runs even when
     * wrappedCallback is null.
     */
    @Override
    public void onNetError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (wrappedCallback != null) {
            // The NetResponse is wrapped before the listener sees it, so core code never receives
            // the builder's own response type.
            wrappedCallback.onNetError(self.self, CoreNetAdapter.buildCoreResponse(self.adapter, self.self, response));
        }
    }

    @Override
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        // Success builds its core response exactly as onNetError does; only the listener method
        // differs.
        super.onNetSuccess(builder, response);
        if (wrappedCallback != null) {
            wrappedCallback.onNetSuccess(self.self, CoreNetAdapter.buildCoreResponse(self.adapter, self.self, response));
        }
    }

    /**
     * Progress values are forwarded as received and are not scaled or converted.
     */
    @Override
    public void onNetProgress(OkHeadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (wrappedCallback != null) {
            wrappedCallback.onNetProgress(self.self, progress, totalSize, speedBytes);
        }
    }

    @Override
    public void onNetStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (wrappedCallback != null) {
            // Start, like end below, forwards just the request, with no response.
            wrappedCallback.onNetStart(self.self);
        }
    }

    @Override
    public void onNetEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (wrappedCallback != null) {
            wrappedCallback.onNetEnd(self.self);
        }
    }
}
