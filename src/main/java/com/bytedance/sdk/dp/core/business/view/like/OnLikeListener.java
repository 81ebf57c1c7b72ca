/*
 * Callbacks a DPLikeButton makes on each tap: onIntercept first, then one of liked or unLiked for
 * the new state.
 */
package com.bytedance.sdk.dp.core.business.view.like;

/**
 * Told by a DPLikeButton when a tap likes or unlikes; onIntercept returning true stops the tap
 * before the state changes.
 */
public interface OnLikeListener {
    void liked(DPLikeButton likeButton);

    void unLiked(DPLikeButton likeButton);

    boolean onIntercept(DPLikeButton button);
}
