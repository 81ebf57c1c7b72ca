/*
 * Reports success with the parsed data, or failure with a code and message; the data passed on
 * failure is nullable.
 */
package com.bytedance.sdk.dp.net.api;

import android.support.annotation.Nullable;

/**
 * Result of an API call: the parsed answer, or the failure's code and message with the answer
 * when one was parsed.
 */
public interface IApiCallback<T> {
    void onApiSuccess(T data);

    void onApiFailure(int code, String msg, @Nullable T data);
}
