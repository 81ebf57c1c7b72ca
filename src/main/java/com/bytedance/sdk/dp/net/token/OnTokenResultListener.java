/*
 * A single callback whose flag is true when the token is available.
 */
package com.bytedance.sdk.dp.net.token;

/**
 * Told once whether a token is in place.
 */
public interface OnTokenResultListener {
    void onTokenResult(boolean success);
}
