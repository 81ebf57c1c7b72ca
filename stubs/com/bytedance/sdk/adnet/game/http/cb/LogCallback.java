/*
 * Stand-in for the ad network library's log hook (com.bytedance.sdk.adnet.game): when open, each
 * request and response line goes to it first and then, unless it takes the line, to logcat.
 */
package com.bytedance.sdk.adnet.game.http.cb;

public interface LogCallback {
    boolean isOpen();

    /** True when the callback has handled the line itself. */
    boolean interceptorLog(String msg);

    String logTag();
}
