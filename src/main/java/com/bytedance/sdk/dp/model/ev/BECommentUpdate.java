/*
 * Immutable bus event pairing an item's group id with its new comment count; both are fixed at
 * construction.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Posted when the comment count of an item changed, so every view of it shows the same count.
 */
public class BECommentUpdate extends BusEvent {
    public final long groupId;
    public final int commentCount;

    public BECommentUpdate(long groupId, int commentCount) {
        this.groupId = groupId;
        this.commentCount = commentCount;
    }
}
