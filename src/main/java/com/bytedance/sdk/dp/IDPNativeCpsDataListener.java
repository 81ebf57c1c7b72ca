package com.bytedance.sdk.dp;

/**
 * Result of a product (cps) data load.
 */
public interface IDPNativeCpsDataListener {
}
