/*
 * Bus event reporting a favorite-state change for one group id. Its chained setters return this,
 * so it can be built in a single expression.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * 收藏状态改变
 */
public class BEFavor extends BusEvent {
    private boolean mIsFavor;
    /**
     * Stays 0 if setGroupId is never called, so receivers cannot tell a missing id from id 0.
     */
    private long mGroupId;

    public BEFavor() {
    }

    public long getGroupId() {
        return mGroupId;
    }

    public BEFavor setGroupId(long groupId) {
        mGroupId = groupId;
        return this;
    }

    public boolean isFavor() {
        return mIsFavor;
    }

    public BEFavor setFavor(boolean favor) {
        mIsFavor = favor;
        return this;
    }
}
