/*
 * The app implements this to learn how SDK init ended; SDKInitController calls onInitSuccess.
 */
package com.ss.union.game.sdk.core.init.callback;

/**
 * Hears how the SDK's init ends: success with the app log ids, or failure with a code and message.
 */
public interface LGSdkInitCallback {
    void onInitSuccess(String deviceId, String installId, String ssid, String userUniqueId);

    void onInitFailed(int code, String message);
}
