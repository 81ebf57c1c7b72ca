/*
 * T is the body type delivered inside CoreNetResponse, and R is the request type passed back with
 * every event, so one callback fits one request kind and one body type.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

/**
 * Events of one request, on the main thread: start, then success or error, then end; downloads
 * also report progress. Each one does nothing unless overridden.
 */
public abstract class ICoreNetCallback<T, R extends ICoreNetRequest> {

    public void onNetStart(R request) {
    }

    public void onNetEnd(R request) {
    }

    public void onNetSuccess(R request, CoreNetResponse<T, R> response) {
    }

    public void onNetError(R request, CoreNetResponse<T, R> response) {
    }

    public void onNetProgress(R request, float progress, float totalSize, float speedBytes) {
    }
}
