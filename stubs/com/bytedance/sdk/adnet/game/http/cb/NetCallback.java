/*
 * Stand-in for the ad network library's request callback (com.bytedance.sdk.adnet.game). Events
 * reach it on the main thread: start, then success or error, then end; downloads report progress.
 * An error also reaches the short form onNetError(builder, code, message, error).
 */
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public abstract class NetCallback<T, B extends NetBuilder> {

    public void onNetStart(B builder) {
    }

    public void onNetEnd(B builder) {
    }

    public void onNetSuccess(B builder, NetResponse<T, B> response) {
    }

    public void onNetError(B builder, NetResponse<T, B> response) {
        int code = response.code == NetResponse.ERROR_HTTP ? response.httpCode : response.code;
        onNetError(builder, code, response.message, response.error);
    }

    public void onNetError(B builder, int code, String message, Throwable error) {
    }

    /** progress is 0..1 of totalSize bytes; speedBytes is bytes a second so far. */
    public void onNetProgress(B builder, float progress, float totalSize, float speedBytes) {
    }
}
