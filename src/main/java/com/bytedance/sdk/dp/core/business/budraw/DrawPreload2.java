/*
 * Holds a process-wide, lock-guarded list of feeds that callers read as a snapshot and remove
 * entries from.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos kept for playing without a network; a video the user disliked leaves it.
 */
public class DrawPreload2 {

    private static final class InnerHolder {
        private static final DrawPreload2 instance = new DrawPreload2();
    }

    private final List<Feed> mFeeds = new ArrayList<>();

    public static DrawPreload2 getInstance() {
        return InnerHolder.instance;
    }

    private DrawPreload2() {
    }

    public synchronized List<Feed> getFeedList() {
        // Returns a copy, so callers iterate without the lock, and returns null instead of an
        // empty list.
        return mFeeds.isEmpty() ? null : new ArrayList<>(mFeeds);
    }

    public synchronized void remove(Feed feed) {
        // Removes one entry equal to the given feed and does nothing when there is none.
        mFeeds.remove(feed);
    }
}
