/*
 * Forwards the events of a HEAD request whose result is the raw okhttp3 Response to an
 * ICoreNetCallback, after NetCallback's own handling of each event. Responses are converted with
 * CoreNetAdapter.buildHttpCoreResponse, the HTTP-level builder, rather than the buildCoreResponse
 * used for parsed bodies. The listener receives the wrapper's self reference. Progress is not
 * overridden, so it reaches only NetCallback's handler.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

public class HeadResponseCallback extends NetCallback<Response, OkHeadBuilder> {
    public final ICoreNetCallback wrappedCallback;
    /**
     * Supplies both the adapter used to convert responses and the self reference passed to the
     * listener.
     */
    public final HeadRequestWrapper self;

    public HeadResponseCallback(HeadRequestWrapper headRequestWrapper, ICoreNetCallback iCoreNetCallback) {
        self = headRequestWrapper;
        wrappedCallback = iCoreNetCallback;
    }

    @Override
    public void onNetError(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (wrappedCallback != null) {
            wrappedCallback.onNetError(self.self, CoreNetAdapter.buildHttpCoreResponse(self.adapter, self.self, response));
        }
    }

    @Override
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (wrappedCallback != null) {
            wrappedCallback.onNetSuccess(self.self, CoreNetAdapter.buildHttpCoreResponse(self.adapter, self.self, response));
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
