/*
 * Abstract hook a host extends to supply the card's dislike view and popup; the callback it
 * receives lets the host report a dislike back through onDislike().
 */
package com.bytedance.sdk.dp;

import android.view.View;

/**
 * A host's own dislike view for the video card: its view, and the window it shows on a click
 * (false leaves it to the SDK's dialog).
 */
public abstract class DPVideoCardDislikeView {

    /**
     * Called when the user disliked the card.
     */
    public interface DislikeCallback {
        void onDislike();
    }

    public abstract View getDislikeView();

    public abstract boolean showDislikeWindow(View anchor, DislikeCallback callback);
}
