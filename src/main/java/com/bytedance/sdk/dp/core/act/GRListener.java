/*
 * Callback for network type changes; the two types always differ.
 */
package com.bytedance.sdk.dp.core.act;

/**
 * Told by DPGlobalReceiver when the network type changes (NetworkUtils.TYPE_*).
 */
public interface GRListener {
    void onNetChanged(int preNetType, int newNetType);
}
