/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.bytedance.sdk.dp.service.live;

/**
 * One result of the live service.
 */
public interface IDPLiveCallback<T> {
    void onResult(T data);
}
