/*
 * Bus event announcing a like-state change. The Feed is fixed at construction, while the flag,
 * group id and total are added through chained setters.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * 点赞状态改变
 */
public class BELike extends BusEvent {

    /**
     * Final and assigned only in the constructor, so every receiver sees the same Feed reference
     * for the event's lifetime.
     */
    private final Feed mFeed;
    private boolean mIsLike;
    private long mGroupId;
    /**
     * Stays 0 unless setTotal is called; the class does not derive it from the like flag.
     */
    private int mTotal;

    public BELike(Feed feed) {
        mFeed = feed;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public BELike setGroupId(long groupId) {
        mGroupId = groupId;
        return this;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public BELike setLike(boolean like) {
        mIsLike = like;
        return this;
    }

    public BELike setTotal(int total) {
        mTotal = total;
        return this;
    }

    public int getTotal() {
        return mTotal;
    }
}
