/*
 * Carries the arguments one draw-feed screen hands to another: ad code ids, the feed list, author
 * and favourite-video positions, mix details and a scene string. Callers get an instance from
 * obtain() and chain the setters. Each setter stores one value and returns the same object, and
 * readers then use the public fields directly. The mix fields start at -1 or an empty name, so an
 * unset mix can be told apart from an id or total of zero. The other numbers default to zero, and
 * the strings and author feed default to null.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import com.bytedance.sdk.dp.model.Feed;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 内部模块之间数据传递 model
 */
public class DrawInnerParam {

    public String mAdCodeId;
    public String mNativeAdCodeId;
    public List<Feed> mFeeds;
    public Map<String, Object> mCommonParams;
    public Feed mAuthorFeed;
    public String mAuthorId;
    public int mFrom;
    public int mAuthorPosition;
    public int mFavouriteVideoPosition;
    public int mFavouriteVideoOffset;
    public String mThirdScene;
    public int mVideoCardPos;

    /**
     * -1 marks that no mix id was supplied; mixId(...) overwrites it.
     */
    public long mMixId = -1;
    public int mMixTotal = -1;
    public String mMixName = "";
    public int mMixFrom = -1;

    /**
     * Private, so instances come only from obtain(); mAuthorFeed is already null by default, so
     * this assignment only makes that state explicit.
     */
    private DrawInnerParam() {
        mAuthorFeed = null;
    }

    public static DrawInnerParam obtain() {
        return new DrawInnerParam();
    }

    public DrawInnerParam adCodeId(String adCodeId) {
        mAdCodeId = adCodeId;
        return this;
    }

    public DrawInnerParam nativeAdCodeId(String adCodeId) {
        mNativeAdCodeId = adCodeId;
        return this;
    }

    /**
     * Replaces rather than appends: the list is cleared before the new feeds are copied in, so
     * calls with [a, b] and then [c] leave [c]. A null argument keeps any earlier list. The list
     * is created lazily as a LinkedList holding copies of the references, so later changes to the
     * caller's list do not reach it.
     */
    public DrawInnerParam addFeedList(List<Feed> feeds) {
        if (feeds == null) {
            return this;
        }
        if (mFeeds == null) {
            mFeeds = new LinkedList<>();
        }
        mFeeds.clear();
        mFeeds.addAll(feeds);
        return this;
    }

    /**
     * Despite its name this also replaces the list, leaving exactly one element; a null feed is
     * ignored and the previous contents stay.
     */
    public DrawInnerParam addFeed(Feed feed) {
        if (feed == null) {
            return this;
        }
        if (mFeeds == null) {
            mFeeds = new LinkedList<>();
        }
        mFeeds.clear();
        mFeeds.add(feed);
        return this;
    }

    /**
     * 作者 video feed
     */
    public DrawInnerParam authorFeed(Feed videoFeed) {
        this.mAuthorFeed = videoFeed;
        return this;
    }

    /**
     * 作者id
     */
    public DrawInnerParam authorId(String authorId) {
        this.mAuthorId = authorId;
        return this;
    }

    /**
     * 视频位置
     */
    public DrawInnerParam videoCardPos(int pos) {
        this.mVideoCardPos = pos;
        return this;
    }

    /**
     * Keeps the caller's map reference rather than a copy, so later changes to that map are
     * visible through mCommonParams.
     */
    public DrawInnerParam commonParams(Map<String, Object> commonParams) {
        this.mCommonParams = commonParams;
        return this;
    }

    public DrawInnerParam from(int from) {
        this.mFrom = from;
        return this;
    }

    public DrawInnerParam authorPosition(int position) {
        this.mAuthorPosition = position;
        return this;
    }

    public DrawInnerParam favouriteVideoPosition(int position) {
        this.mFavouriteVideoPosition = position;
        return this;
    }

    public DrawInnerParam favouriteVideoOffset(int offset) {
        this.mFavouriteVideoOffset = offset;
        return this;
    }

    public DrawInnerParam mixId(long mixId) {
        this.mMixId = mixId;
        return this;
    }

    public DrawInnerParam mixTotal(int mixTotal) {
        this.mMixTotal = mixTotal;
        return this;
    }

    public DrawInnerParam mixName(String mixName) {
        this.mMixName = mixName;
        return this;
    }

    public DrawInnerParam mixFrom(int mixFrom) {
        this.mMixFrom = mixFrom;
        return this;
    }

    public DrawInnerParam thirdScene(String thirdScene) {
        this.mThirdScene = thirdScene;
        return this;
    }

    /**
     * False both when no feed setter has stored anything (list still null) and when an empty list
     * was passed to addFeedList.
     */
    public boolean hasFeed() {
        return mFeeds != null && !mFeeds.isEmpty();
    }
}
