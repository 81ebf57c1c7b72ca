/*
 * Declares no methods of its own; its only member is the nested Callback.
 */
package com.bytedance.sdk.dp;

/**
 * Drama playback hooks a host takes part in.
 */
public interface IDPDramaListener {

    /**
     * Told by the host when a blocked episode may go on (its reward arrived).
     */
    interface Callback {
        void onDramaRewardArrived();
    }
}
