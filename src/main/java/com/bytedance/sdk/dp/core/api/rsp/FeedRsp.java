/*
 * A page of Feed items in BaseRsp's data, plus three plain fields a parser sets for the caller.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.BaseRsp;

import java.util.List;

/**
 * One page of a feed; hasMore tells whether the server has another page, and worksCount is the
 * author's video count when the page was asked for an author; original is the reply text as
 * received (the news feed caches it).
 */
public class FeedRsp extends BaseRsp<List<Feed>> {

    /**
     * Defaults to false, so a reply whose parser never sets it reads as the last page.
     */
    private boolean hasMore;
    private int worksCount;
    /**
     * The raw reply text, kept as received rather than as parsed objects.
     */
    private String original;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getWorksCount() {
        return worksCount;
    }

    public void setWorksCount(int worksCount) {
        this.worksCount = worksCount;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
