/*
 * Receives the outcome of a cps load, either as the reply string or as an error code with a
 * message.
 */
package com.bytedance.sdk.dp;

/**
 * Result of a product (cps) data load: the raw answer, or the failure.
 */
public interface IDPNativeCpsDataListener {

    /** The product search reply as the server sent it. */
    void onDPSuccess(String data);

    void onDPError(int code, String msg);
}
