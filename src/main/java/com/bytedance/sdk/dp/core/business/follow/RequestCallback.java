/*
 * One-method callback; implementers branch on the code alone.
 */
package com.bytedance.sdk.dp.core.business.follow;

/**
 * Told the outcome of one follow request: 0 on success, else the server's or the network's error
 * code (11 when the author has blocked the user).
 */
public interface RequestCallback {
    void callback(int code);
}
