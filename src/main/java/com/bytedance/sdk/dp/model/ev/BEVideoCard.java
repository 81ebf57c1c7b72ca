/*
 * Bus event announcing that a video card was selected. It carries the chosen Feed, which is set
 * through a chained setter after build().
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * 选中视频卡片的 ev
 */
public final class BEVideoCard extends BusEvent {

    public static BEVideoCard build() {
        return new BEVideoCard();
    }

    /**
     * Null until setFeed is called, so receivers should handle an event without a feed.
     */
    private Feed mFeed;

    private BEVideoCard() {
    }

    public Feed getFeed() {
        return mFeed;
    }

    public BEVideoCard setFeed(Feed feed) {
        mFeed = feed;
        return this;
    }
}
