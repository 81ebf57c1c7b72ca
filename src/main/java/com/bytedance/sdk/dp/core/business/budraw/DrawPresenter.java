/*
 * Drives the draw feed's two loading paths and reports their results to the view and the host's
 * listener. The feed path builds each request from the category, scene, ad token and author paging
 * state. On success it passes the page to the view and a per-video summary to the listener. The
 * mix path pages a known mix by cursor and grows the loaded range in both directions. Each path
 * has its own in-flight flag, so one feed load and one mix load can run at once. The setters must
 * run before the first load, since every request reads them.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.DrawMixRsp;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the draw feed's pages (refresh, load more, the host's top video) and, for a mix entry,
 * the mix's episodes around the entry episode. Ads come inside the pages (mix ad logic), so the
 * feeds go to the view as they are. Loads are single-flight.
 */
public class DrawPresenter extends PresenterAbstract<DrawContract.View> implements DrawContract.Presenter {

    private static final String TAG = "DrawPresenter";
    private static final int MIX_PAGE_COUNT = 10;

    /**
     * Bound to the main looper, so inflateAdDelay delivers to the view on the UI thread after the
     * current message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DPWidgetDrawParams mWidgetParams;
    private AdKey mAdKey;
    private AdKey mAdKeyInterstitialPost;
    private AdKey mAdKeyHalfScreenInterstitial;
    private AdKey mAdKeyFullScreenInterstitial;
    private int mFrom;
    private String mCategory;
    private String mThirdScene;
    private String mAuthorId;
    private int mFavouriteVideoOffset;
    private Map<String, Object> mCommonParams;
    private long mRootGroupId;
    private long mDrawMixUserId;
    private long mDrawMixId;
    private int mMixInitCursor;
    private Feed mAuthorFeed;

    private boolean mIsLoading;
    /**
     * True until a feed page succeeds or an author feed is given. While true, requests go out as
     * "open", and the first refresh may wait for the ad source.
     */
    private boolean mIsFirstRequest = true;
    /**
     * Set when a refresh was held back for the ad source; loadRefreshAfterInit clears it and runs
     * the held refresh once.
     */
    private boolean mWaitAdSdkInit;
    private boolean mHasMore = true;
    private String mRefreshReqId;
    /**
     * Behot time of the last video of the latest non-empty page, used as the author page's paging
     * cursor.
     */
    private long mLastBehotTime;
    /**
     * Counts refresh attempts, failed ones included, since it is raised before the request is
     * sent.
     */
    private int mRefreshCount;

    /**
     * The mix's loaded range as API cursors (0-based episode index): [mMixStart, mMixEnd).
     */
    private int mMixStart = -1;
    /**
     * Both stay -1 until the first mix page succeeds. mMixEnd is the next cursor the API returns,
     * not start plus count.
     */
    private int mMixEnd = -1;
    /**
     * Updated only by the initial and later pages, never by earlier-episode pages.
     */
    private boolean mMixHasMore = true;
    /**
     * Separate from mIsLoading, so a mix load is not blocked by a feed load, and a feed load is
     * not blocked by a mix load.
     */
    private boolean mIsMixLoading;

    public void setParams(DPWidgetDrawParams params) {
        mWidgetParams = params;
    }

    public void setAdKey(AdKey adKey, AdKey adKeyInterstitialPost, AdKey adKeyHalfScreenInterstitial, AdKey adKeyFullScreenInterstitial) {
        mAdKey = adKey;
        mAdKeyInterstitialPost = adKeyInterstitialPost;
        mAdKeyHalfScreenInterstitial = adKeyHalfScreenInterstitial;
        mAdKeyFullScreenInterstitial = adKeyFullScreenInterstitial;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setThirdScene(String thirdScene) {
        mThirdScene = thirdScene;
    }

    public void setAuthorId(String authorId) {
        mAuthorId = authorId;
    }

    public void setFavouriteVideoOffset(int offset) {
        mFavouriteVideoOffset = offset;
    }

    public void setCommonParams(Map<String, Object> commonParams) {
        mCommonParams = commonParams;
    }

    public void setRootGroupId(long rootGroupId) {
        mRootGroupId = rootGroupId;
    }

    public void setDrawMixUserId(long userId) {
        mDrawMixUserId = userId;
    }

    public void setDrawMixId(long mixId) {
        mDrawMixId = mixId;
    }

    /**
     * The entry episode (1-based, as the feed's mix info counts).
     */
    public void setMixInitCursor(int cursor) {
        mMixInitCursor = cursor;
    }

    /**
     * The last of the author's videos the feed opens with: the author's next page goes on below it.
     */
    public void setAuthorFeed(Feed feed) {
        mAuthorFeed = feed;
        if (feed != null) {
            mLastBehotTime = feed.getBehotTime();
            mIsFirstRequest = false;
        }
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public String getRefreshReqId() {
        return mRefreshReqId;
    }

    public boolean getMixRefreshEnabled() {
        // True only when episodes exist before the loaded range; it is false before the first mix
        // page, since mMixStart is -1.
        return mMixStart > 0;
    }

    public boolean getMixLoadMoreEnable() {
        return mMixHasMore;
    }

    /**
     * The feeds as the pager's items; with mix ad logic the ads already stand among them.
     */
    public List<Object> inflateAd(List<Feed> feeds) {
        // Never returns null: a null page becomes an empty list, so a successful onLoadRefresh
        // always carries a list.
        List<Object> result = new ArrayList<>();
        if (feeds != null) {
            result.addAll(feeds);
        }
        return result;
    }

    /**
     * The host's feeds go to the view after the current pass, as a page appended to the empty
     * list.
     */
    public void inflateAdDelay(final List<Feed> feeds) {
        // Posting defers delivery to a later main-thread message. mView is checked when the
        // message runs, since the view may have been detached meanwhile. The page is reported with
        // code 0 as a non-preload load more.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.onLoadRefresh(0, false, false, inflateAd(feeds));
                }
            }
        });
    }

    /**
     * The feed of a known mix holds only its episodes (loadMix*): a mix entry without a video
     * of its own is not refreshed with the category.
     */
    @Override
    public void loadRefresh(boolean isUrgeStay) {
        if (mDrawMixId > 0) {
            return;
        }
        load(true, isUrgeStay, false);
    }

    @Override
    public void loadMore(boolean isPreload) {
        load(false, false, isPreload);
    }

    /**
     * The first refresh after the ad source's start: only a refresh that waited for it loads.
     */
    public void loadRefreshAfterInit() {
        // Does nothing when no refresh was held back, so repeated init callbacks cannot start
        // extra loads.
        if (mWaitAdSdkInit) {
            mWaitAdSdkInit = false;
            load(true, false, false);
        }
    }

    /**
     * A refresh that puts the host's video first (push, share or awake entries).
     */
    public void load(long topGroupId) {
        mRootGroupId = topGroupId;
        // Clearing the flag lets this refresh start even while another feed load is in flight.
        mIsLoading = false;
        load(true, false, false);
    }

    private void load(final boolean isRefresh, boolean isUrgeStay, final boolean isPreload) {
        // Single-flight: a call made during a pending feed load is dropped, not queued.
        if (mIsLoading) {
            return;
        }
        // The first page waits for the ad source, so that its request carries the ad token.
        if (isRefresh && mIsFirstRequest && mAdKey != null && AdSdkInitManager.inst().needWaitSdkInit()) {
            mWaitAdSdkInit = true;
            return;
        }
        mIsLoading = true;
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
        }
        String requestType;
        // A failed first request leaves mIsFirstRequest set, so the retry is again sent as "open".
        if (mIsFirstRequest) {
            requestType = "open";
        } else {
            requestType = isRefresh ? "refresh" : "loadmore";
        }
        if (isRefresh) {
            mRefreshCount++;
        }
        FeedReqParams params = FeedReqParams.build().requestType(requestType).category(mCategory)
                .thirdScene(mThirdScene).urgeStay(isUrgeStay ? "1" : "0").refreshCounter(mRefreshCount);
        if (mAdKey != null) {
            params.adToken(com.bytedance.sdk.dp.core.business.ad.AdManager.inst().getToken(mAdKey));
        }
        if (!TextUtils.isEmpty(mAuthorId)) {
            // the author page's feed: that author's videos, paged by publish time
            params.authorId(mAuthorId).fromAuthor(true);
            // Only load-more pages pass the cursor; a refresh asks for the author's newest videos.
            // For example, a page ending with behot time T sends T on the next load more.
            if (!isRefresh) {
                params.behotTime(mLastBehotTime);
            }
        }
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp data) {
                LG.d(TAG, "draw feed error: " + code + ", " + msg);
                // The flag is cleared before the view is notified, so a view callback can start a
                // new load at once.
                mIsLoading = false;
                if (mView != null) {
                    mView.onLoadRefresh(code, isRefresh, isPreload, null);
                }
                if (mWidgetParams != null && mWidgetParams.mListener != null) {
                    // The extra map carries the request id only when the failed response has a
                    // body.
                    Map<String, Object> extra = null;
                    if (data != null) {
                        extra = new HashMap<>();
                        extra.put("req_id", data.getRequestId());
                    }
                    mWidgetParams.mListener.onDPRequestFail(code, msg, extra);
                }
            }

            @Override
            public void onApiSuccess(FeedRsp rsp) {
                mIsLoading = false;
                mIsFirstRequest = false;
                mHasMore = rsp.isHasMore();
                if (isRefresh) {
                    mRefreshReqId = rsp.getRequestId();
                }
                List<Feed> feeds = rsp.getData();
                if (feeds != null && !feeds.isEmpty()) {
                    // An empty page keeps the previous cursor, so the next load more sends the
                    // same cursor again.
                    mLastBehotTime = feeds.get(feeds.size() - 1).getBehotTime();
                }
                if (mView != null) {
                    mView.onLoadRefresh(0, isRefresh, isPreload, inflateAd(feeds));
                }
                onResponseSuccess(rsp);
            }
        }, params, mCommonParams);
    }

    private void onResponseSuccess(FeedRsp rsp) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        List<Feed> feeds = rsp.getData();
        if (feeds == null || feeds.isEmpty()) {
            // An empty page reaches the view as a success with code 0, but reaches the listener as
            // failure -3.
            mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        // One summary map per video; author_name is left out when the video has no user info.
        for (Feed feed : feeds) {
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", rsp.getRequestId());
            map.put("group_id", feed.getGroupId());
            map.put("title", feed.getTitle());
            map.put("video_duration", feed.getVideoDuration());
            map.put("category", feed.getCategory());
            if (feed.getUserInfo() != null) {
                map.put("author_name", feed.getUserInfo().getName());
            }
            map.put("cover_list", feed.getCoverImages());
            list.add(map);
        }
        mWidgetParams.mListener.onDPRequestSuccess(list);
    }

    /**
     * The mix's first page, starting at the entry episode.
     */
    public void loadMixInit() {
        // Converts the 1-based entry to a 0-based cursor. For example, entry 5 starts at cursor 4
        // and asks for 10 episodes, while an entry of 0 or below clamps to cursor 0.
        int start = Math.max(0, mMixInitCursor - 1);
        loadMix(start, MIX_PAGE_COUNT, true, true);
    }

    /**
     * The episodes after the loaded ones.
     */
    public void loadMixAfter() {
        // Skipped when the API reported no more episodes, or when no mix page has loaded yet
        // (mMixEnd still -1).
        if (!mMixHasMore || mMixEnd < 0) {
            return;
        }
        loadMix(mMixEnd, MIX_PAGE_COUNT, false, true);
    }

    /**
     * The episodes before the loaded ones.
     */
    public void loadMixBefore() {
        // When nothing lies earlier (start 0) or nothing has loaded (-1), an empty successful page
        // is reported so the view can end its refresh.
        if (mMixStart <= 0) {
            if (mView != null) {
                mView.onLoadMix(0, false, false, new ArrayList<>());
            }
            return;
        }
        // Loads up to ten episodes just before the range. For example, mMixStart 4 gives start 0
        // and count 4, and mMixStart 25 gives start 15 and count 10.
        int start = Math.max(0, mMixStart - MIX_PAGE_COUNT);
        loadMix(start, mMixStart - start, false, false);
    }

    private void loadMix(final int cursor, int count, final boolean isRefresh, final boolean after) {
        if (mIsMixLoading) {
            return;
        }
        mIsMixLoading = true;
        ApiManager.getInstance().drawMix(mDrawMixId, cursor, count, new IApiCallback<DrawMixRsp>() {
            @Override
            public void onApiFailure(int code, String msg, @Nullable DrawMixRsp data) {
                mIsMixLoading = false;
                if (mView != null) {
                    // The view receives -1 in place of the API's code.
                    mView.onLoadMix(-1, isRefresh, after, null);
                }
            }

            @Override
            public void onApiSuccess(DrawMixRsp rsp) {
                mIsMixLoading = false;
                List<Feed> feeds = rsp.getData() == null ? new ArrayList<Feed>() : rsp.getData();
                if (isRefresh) {
                    // The first page resets the range to [cursor, next cursor) and takes the more
                    // flag from the response.
                    mMixStart = cursor;
                    mMixEnd = rsp.getCursor();
                    mMixHasMore = rsp.isHasMore();
                } else if (after) {
                    mMixEnd = rsp.getCursor();
                    mMixHasMore = rsp.isHasMore();
                } else {
                    // An earlier page only moves the start back; the end and the more flag belong
                    // to the later side.
                    mMixStart = cursor;
                }
                if (mView != null) {
                    mView.onLoadMix(0, isRefresh, after, new ArrayList<Object>(feeds));
                }
            }
        });
    }
}
