/*
 * Two callbacks, both run on the main thread by DPBridge and chosen by the message type.
 */
package com.bytedance.sdk.dp.core.business.web.bridge;

/**
 * Receives the page's calls through {@link DPBridge}: a call that may want an answer
 * (invoke) and an event subscription (on).
 */
public interface IBridgeListener {

    void onJsInvoke(String method, Js2JavaMsg msg);

    void onJsOn(String method, Js2JavaMsg msg);
}
