/*
 * Relays the lifecycle of a HEAD request whose body is read as a String into an ICoreNetCallback:
 * start, progress, success or error, and end. Each handler calls NetCallback's own version first.
 * Then, only if a listener was given, it forwards the wrapper's self reference in place of the
 * OkHeadBuilder. Error and success responses go through CoreNetAdapter.buildCoreResponse with the
 * wrapper's adapter.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

public class HeadStringCallback extends NetCallback<String, OkHeadBuilder> {
    public final ICoreNetCallback wrappedCallback;
    /**
     * Read on every forwarded event for its adapter and self reference, so it must be non-null
     * whenever a listener is set and an event arrives.
     */
    public final HeadRequestWrapper self;

    public HeadStringCallback(HeadRequestWrapper headRequestWrapper, ICoreNetCallback iCoreNetCallback) {
        self = headRequestWrapper;
        wrappedCallback = iCoreNetCallback;
    }
    @Override
    public void onNetError(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (wrappedCallback != null) {
            wrappedCallback.onNetError(self.self, CoreNetAdapter.buildCoreResponse(self.adapter, self.self, response));
        }
    }

    @Override
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (wrappedCallback != null) {
            wrappedCallback.onNetSuccess(self.self, CoreNetAdapter.buildCoreResponse(self.adapter, self.self, response));
        }
    }

    @Override
    public void onNetProgress(OkHeadBuilder builder, float progress, float totalSize, float speedBytes) {
        super.onNetProgress(builder, progress, totalSize, speedBytes);
        if (wrappedCallback != null) {
            // The progress, total size and speed values are passed on unchanged, with no scaling
            // or rounding here.
            wrappedCallback.onNetProgress(self.self, progress, totalSize, speedBytes);
        }
    }

    @Override
    public void onNetStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (wrappedCallback != null) {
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
