/*
 * Fetches pages of grid feed items through ApiManager, inserts FeedAdModel placeholders at
 * positions taken from SettingData, and hands the mixed list to the attached view through
 * onLoadRefresh. If the first ad slot has not been reached and no ad is cached yet, a successful
 * page is held in mFirstFeed. handleMsg later releases it, either when a delayed timeout message
 * fires or at once when the bus listener sees a BEAdCome with the matching code id. The ad
 * counters persist across loadMore calls, so spacing continues from page to page, and a refresh
 * resets them. setParams must be called before any load, because the request reads
 * mWidgetParams.mScene directly.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridPresenter extends PresenterAbstract<GridContract.View> implements GridContract.Presenter,
        WeakHandler.IHandler {
    private static final String TAG = "GridPresenter";
    private static final int WHAT_MSG_FIRST_AD = 1;

    /**
     * Blocks overlapping requests. load sets it, and it is cleared on failure, on direct delivery,
     * or in handleMsg when a held page is released, so it stays true while waiting for the first
     * ad.
     */
    private boolean mIsLoading = false;

    /**
     * Stays true until the first ad slot has been reached. After that mIsSecondAd governs the
     * second slot, and every later slot uses followSep. Both flags are set back to true on
     * refresh.
     */
    private boolean mIsFirstAd = true;

    private boolean mIsSecondAd = true;

    /**
     * Feeds counted since the last inserted ad, or since the start or last refresh. insertAd
     * resets it to zero, but a failed fill does not.
     */
    private int mCountAd = 0;

    /**
     * Running position across feeds and ads, passed to AdLog on a fill failure. It starts at -1 so
     * the first feed gets index 0, and refresh does not reset it.
     */
    private int mAdIndex = -1;
    private String mCodeId;
    private AdKey mAdKey;
    private WeakHandler mHandler;
    private FirstFeed mFirstFeed;
    private String mCategory;
    /**
     * Selects the "open" request type. It is cleared only on success, so a failed first request is
     * sent as "open" again.
     */
    private boolean mIsFirstRequest = true;
    private DPWidgetGridParams mWidgetParams;

    public GridPresenter() {
        // Uses the main looper, so handleMsg, and with it any deferred delivery, runs on the UI
        // thread.
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * Returns a new list with a FeedAdModel placed before the feed that fills a slot, or null for
     * null input. hasAd is asked with adCountLocal, the number of ads inserted in this call.
     * Example with firstAdSep 3, followAdSep 4, followSep 5, all ads available and fresh counters:
     * feeds f1..f10 become f1 f2 ad f3 f4 f5 ad f6 f7 f8 f9 ad f10. The feed placed right after an
     * ad was counted before insertAd reset the counter, so it does not count toward the next gap.
     */
    private List<Object> inflateAd(List<Feed> data) {
        if (data == null) {
            return null;
        }
        int firstAdSep = SettingData.getInstance().getGridFirstAdPos();
        int followSep = SettingData.getInstance().getGridFollowSep();
        int followAdSep = SettingData.getInstance().getGridFollowAdPos();
        // Card style 2 switches to the double-feed positions; otherwise the grid positions apply.
        if (mWidgetParams != null && mWidgetParams.mCardStyle == 2) {
            firstAdSep = SettingData.getInstance().getDoubleFeedFirstAdPos();
            followSep = SettingData.getInstance().getDoubleFeedFollowSep();
            followAdSep = SettingData.getInstance().getDoubleFeedFollowAdPos();
        }
        List<Object> result = new ArrayList<>();
        int adCountLocal = 0;
        for (Feed feed : data) {
            mCountAd++;
            mAdIndex++;
            // The first slot is consumed even when no ad is available. A miss here moves straight
            // on to the second-slot rule with mCountAd not reset.
            if (mIsFirstAd && mCountAd >= firstAdSep) {
                mIsFirstAd = false;
                if (AdManager.inst().hasAd(mAdKey, adCountLocal)) {
                    insertAd(result);
                    mAdIndex++;
                    adCountLocal++;
                } else {
                    sendAdFillFail(firstAdSep, followSep, followAdSep);
                }
            } else if (!mIsFirstAd && mIsSecondAd && mCountAd >= followAdSep - 1) {
                mIsSecondAd = false;
                if (AdManager.inst().hasAd(mAdKey, adCountLocal)) {
                    insertAd(result);
                    mAdIndex++;
                    adCountLocal++;
                } else {
                    sendAdFillFail(firstAdSep, followSep, followAdSep);
                }
            } else if (!mIsFirstAd && !mIsSecondAd && mCountAd >= followSep - 1) {
                if (AdManager.inst().hasAd(mAdKey, adCountLocal)) {
                    insertAd(result);
                    mAdIndex++;
                    adCountLocal++;
                } else {
                    sendAdFillFail(firstAdSep, followSep, followAdSep);
                }
            }
            result.add(feed);
        }
        return result;
    }

    /**
     * Spacing restarts only here, after a real insertion, not after a miss.
     */
    private void insertAd(List<Object> data) {
        mCountAd = 0;
        data.add(new FeedAdModel());
    }

    @Override
    public void loadMore(final boolean isPreload) {
        load(false, false, isPreload);
    }

    @Override
    public void loadRefresh(final boolean isUrgeStay) {
        load(true, isUrgeStay, false);
    }

    /**
     * Refresh and load-more share this path. A call made while a request or a held page is pending
     * is dropped.
     */
    private void load(final boolean isRefresh, final boolean isUrgeStay, final boolean isPreload) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        String requestType;
        if (mIsFirstRequest) {
            requestType = "open";
        } else {
            requestType = isRefresh ? "refresh" : "loadmore";
        }
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp data) {
                LG.d(TAG, "grid error: " + code + ", " + message);
                // A failure sends a null list with the error code. Ad counters and any held page
                // are left as they are.
                mIsLoading = false;
                if (mView != null) {
                    mView.onLoadRefresh(code, isRefresh, isPreload, null);
                }
                onResponseFail(code, message, data);
            }

            @Override
            public void onApiSuccess(FeedRsp feedRsp) {
                mIsFirstRequest = false;
                LG.d(TAG, "grid response: " + (feedRsp.getData() == null ? "null" : feedRsp.getData().size()));
                // A refresh restarts ad spacing and drops any page held from an earlier request.
                if (isRefresh) {
                    mIsFirstAd = true;
                    mIsSecondAd = true;
                    mCountAd = 0;
                    mFirstFeed = null;
                }
                // Only the first slot waits. If hasAd already reports an ad at index 0, or the
                // first slot is past, the page is delivered at once. If getDelay4NoMix() returns
                // 1000, the timeout fires after 1500 ms, and mIsLoading stays true until then.
                if (mIsFirstAd && !AdManager.inst().hasAd(mAdKey, 0)) {
                    // hold the feed until the first ad arrives or the delay runs out
                    mFirstFeed = new FirstFeed(isRefresh, isPreload, feedRsp);
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD,
                            AdSdkInitManager.inst().getDelay4NoMix() + 500);
                } else {
                    // Nothing is waiting, so the ad-arrival listener is unregistered.
                    DPBus.getInstance().removeListener(mBusListener);
                    mIsLoading = false;
                    if (mView != null) {
                        mView.onLoadRefresh(0, isRefresh, isPreload, inflateAd(feedRsp.getData()));
                    }
                }
                // The listener's success report runs even when delivery to the view is deferred.
                onResponseSuccess(feedRsp);
            }
        }, FeedReqParams.build().requestType(requestType).thirdScene(mWidgetParams.mScene).category(mCategory)
                .urgeStay(isUrgeStay ? "1" : "0"), null);
    }

    /**
     * Reports the failure to the widget listener, adding req_id only when a response body came
     * back.
     */
    private void onResponseFail(int code, String msg, FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp != null) {
                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("req_id", rsp.getRequestId());
                mWidgetParams.mListener.onDPRequestFail(code, msg, extraInfo);
                LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + extraInfo.toString());
            } else {
                mWidgetParams.mListener.onDPRequestFail(code, msg, null);
                LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
            }
        }
    }

    /**
     * Builds one map per feed, holding the request id and the feed fields. A null or empty list is
     * reported to the listener as a failure with code -3.
     */
    private void onResponseSuccess(FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp != null) {
                List<Feed> feedList = rsp.getData();
                if (feedList != null && !feedList.isEmpty()) {
                    List<Map<String, Object>> dataList = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    for (Feed feed : feedList) {
                        map.put("req_id", rsp.getRequestId());
                        map.put("group_id", feed.getGroupId());
                        map.put("title", feed.getTitle());
                        map.put("video_duration", feed.getVideoDuration());
                        map.put("video_size", feed.getVideoSize());
                        map.put("category", feed.getCategory());
                        if (feed.getUserInfo() != null) {
                            map.put("author_name", feed.getUserInfo().getName());
                        }
                        map.put("content_type", feed.getContentType());
                        map.put("is_stick", feed.isStick());
                        map.put("cover_list", feed.getCoverImages());
                        dataList.add(map);
                        // A new map for each feed keeps the entries in dataList from sharing one
                        // instance.
                        map = new HashMap<>();
                    }

                    mWidgetParams.mListener.onDPRequestSuccess(dataList);

                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> data = dataList.get(i);
                        LG.d(TAG, "onDPRequestSuccess" + " i = " + i + ", map = " + data.toString());
                    }
                } else {
                    mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                    LG.d(TAG, "onDPRequestFail: code = " + -3 + ", msg = "
                            + ErrCode.msg(-3));
                }
            } else {
                mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                LG.d(TAG, "onDPRequestFail: code = " + -3 + ", msg = " + ErrCode.msg(-3));
            }
        }
    }

    /**
     * AdLog is called on every miss with mAdIndex. The widget ad listener is told only when mAdKey
     * is set, and it receives the code id and the three spacing values.
     */
    private void sendAdFillFail(int firstAdSep, int followSep, int followAdSep) {
        AdLog.getInstance().sendAdFillFail(mAdKey, firstAdSep, followSep, followAdSep, mAdIndex);
        if (mWidgetParams != null && mWidgetParams.mAdListener != null && mAdKey != null) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("ad_id", mAdKey.getCodeId());
            extraMap.put("ad_first_pos", firstAdSep);
            extraMap.put("ad_follow_sep", followSep);
            extraMap.put("ad_follow_pos", followAdSep);
            mWidgetParams.mAdListener.onDPAdFillFail(extraMap);
        }
    }

    /**
     * A null key clears mAdKey but keeps mCodeId, so the bus listener still matches the previous
     * code id.
     */
    public void setAdKey(AdKey adKey) {
        mAdKey = adKey;
        if (adKey != null) {
            mCodeId = adKey.getCodeId();
        }
    }

    @Override
    public void attach(GridContract.View view) {
        super.attach(view);
        // Registers for BEAdCome so a held first page can be released as soon as its ad arrives.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void detach() {
        super.detach();
        // Clearing all pending messages means no held page is delivered after detach; mFirstFeed
        // itself is kept.
        DPBus.getInstance().removeListener(mBusListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removing queued WHAT_MSG_FIRST_AD messages stops the timeout from firing again after an
     * early release. The handler clears the loading flag and delivers the held page, if any, using
     * the ad state as it stands now.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_FIRST_AD:
                mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                mIsLoading = false;
                if (mView != null && mFirstFeed != null) {
                    LG.d(TAG, "FeedApi.onApiSuccess: first ad come");
                    mView.onLoadRefresh(0, mFirstFeed.mIsRefresh, mFirstFeed.mIsPreload,
                            inflateAd(mFirstFeed.mFeedRsp.getData()));
                    mFirstFeed = null;
                }
                break;
            default:
                break;
        }
    }

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdCome) {
                BEAdCome adCome = (BEAdCome) event;
                // Events for other code ids are ignored. On a match, the delayed timeout is
                // replaced by an immediate message and the listener unregisters itself. Until
                // attach adds it again, later waits end only on the timeout.
                if (mCodeId != null && mCodeId.equals(adCome.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    /**
     * Must run before the first load; the category goes into every request.
     */
    public void setParams(DPWidgetGridParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }

    /**
     * Holds the arguments of a deferred onLoadRefresh call until handleMsg releases it.
     */
    public static class FirstFeed {
        public boolean mIsRefresh;
        public boolean mIsPreload;
        public FeedRsp mFeedRsp;

        public FirstFeed(boolean isRefresh, boolean isPreload, FeedRsp feedRsp) {
            mIsRefresh = isRefresh;
            mIsPreload = isPreload;
            mFeedRsp = feedRsp;
        }
    }
}
