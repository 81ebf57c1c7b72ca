/*
 * A one-method callback; the boolean carries the init outcome with no error code or message.
 */
package com.bytedance.sdk.dp;

/**
 * Told whether the live service finished its init.
 */
public interface ILiveListener {
    void onLiveInitResult(boolean success);
}
