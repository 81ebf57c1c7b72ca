/*
 * A single optional hook; an implementation that overrides nothing supplies no dislike view.
 */
package com.bytedance.sdk.dp;

/**
 * Hooks of the video card: the host may give its own dislike view.
 */
public interface IDPVideoCardListener {
    default DPVideoCardDislikeView getVideoCardDislikeView() {
        return null;
    }
}
