/*
 * Collects the options of one feed request through chained setters, each of which stores one field
 * and returns the same instance. FeedApi.feed reads the public fields directly and decides what to
 * send.
 */
package com.bytedance.sdk.dp.core.api.req;

/**
 * Chained options of one feed request; instances come only from build(), and a field left unset
 * is not sent.
 */
public class FeedReqParams {

    /**
     * Null strings, false and 0 are the unset values. feed() skips empty strings and non-positive
     * numbers, so a setter given 0 or an empty string clears that option.
     */
    public String mCategory;
    public String mRequestType;
    public String mScene;
    public String mThirdScene;
    public String mAdToken;
    public String mUrgeStay;
    public String mAuthorId;
    public boolean mFromAuthor;
    /**
     * Sent only when mFromAuthor is true, and then even at 0.
     */
    public int mPlatformSource;
    public long mBehotTime;
    public int mRefreshCounter;
    public int mArticleLevel;
    /**
     * mWidth and mHeight are sent only as a pair, both above 0.
     */
    public int mWidth;
    public int mHeight;

    /**
     * Private so every instance starts from build() with all options unset.
     */
    private FeedReqParams() {
    }

    public static FeedReqParams build() {
        return new FeedReqParams();
    }

    public FeedReqParams category(String category) {
        mCategory = category;
        return this;
    }

    /**
     * "open" for a screen's first page, "refresh" for a pull to refresh, "loadmore" for the next
     * page.
     */
    public FeedReqParams requestType(String requestType) {
        mRequestType = requestType;
        return this;
    }

    public FeedReqParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public FeedReqParams thirdScene(String thirdScene) {
        mThirdScene = thirdScene;
        return this;
    }

    public FeedReqParams adToken(String adToken) {
        mAdToken = adToken;
        return this;
    }

    public FeedReqParams urgeStay(String urgeStay) {
        mUrgeStay = urgeStay;
        return this;
    }

    public FeedReqParams authorId(String authorId) {
        mAuthorId = authorId;
        return this;
    }

    /**
     * Setting this also makes platformSource count, since from_author and platform_source are sent
     * together.
     */
    public FeedReqParams fromAuthor(boolean fromAuthor) {
        mFromAuthor = fromAuthor;
        return this;
    }

    public FeedReqParams platformSource(int platformSource) {
        mPlatformSource = platformSource;
        return this;
    }

    public FeedReqParams behotTime(long behotTime) {
        mBehotTime = behotTime;
        return this;
    }

    public FeedReqParams refreshCounter(int refreshCounter) {
        mRefreshCounter = refreshCounter;
        return this;
    }

    public FeedReqParams articleLevel(int articleLevel) {
        mArticleLevel = articleLevel;
        return this;
    }

    public FeedReqParams width(int width) {
        mWidth = width;
        return this;
    }

    public FeedReqParams height(int height) {
        mHeight = height;
        return this;
    }
}
