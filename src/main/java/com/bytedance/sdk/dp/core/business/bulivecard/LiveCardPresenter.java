/*
 * Drives a live-card feed: a refresh first asks the live service to prepare, then waits for the ad
 * SDK if needed, then requests the "saas_live_square_sati" feed with an ad token and hands the
 * items to the view. On a successful load, the result can be held back for up to 500 ms until an
 * ad for this code id arrives, signalled either by a delayed main-thread message or by a BEAdCome
 * bus event. The load flag, the held-back feed and the per-request timing map are shared between
 * the network callbacks, the bus listener and the handler. attach must precede loads for the bus
 * listener to be registered, and detach drops it and any pending message.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPLiveCardListener;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveCardPresenter extends PresenterAbstract<LiveCardContract.View> implements LiveCardContract.Presenter, WeakHandler.IHandler {

    private static final String TAG = "LiveCardPresenter";

    /**
     * Message used both for the 500 ms timeout and for the early wake-up when an ad arrives; both
     * paths end in handleMsg.
     */
    private static final int WHAT_MSG_FIRST_AD = 1;

    /**
     * Stays true while a request is in flight and also while a successful result waits for the
     * first ad, so load calls in between are ignored.
     */
    private boolean mIsLoading = false;
    private boolean mIsFirstAd = true;
    private boolean mIsSecondAd = true;
    private int mCountAd = 0;
    private int mAdIndex = -1;
    /**
     * Decides the request type: true only until the first successful response, so a failed first
     * request is retried as "open" again.
     */
    private boolean mIsFirstRequest = true;

    private DPWidgetLiveCardParams mWidgetParams;
    private String mCodeId;
    private AdKey mAdKey;
    private LiveCardLog mLiveCardLog;
    /**
     * Successful response parked until the first ad arrives or the delay elapses; null means
     * nothing is pending.
     */
    private FirstFeed mFirstFeed;
    /**
     * Bound to the main looper, so handleMsg and the view callbacks it makes run on the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Request timings keyed by the callback's hashCode; each entry is created in load and removed
     * when that callback finishes.
     */
    private Map<Integer, LiveCardPresenter.Log> mMapTime = new ConcurrentHashMap<>();
    /**
     * Set when the ad SDK was not ready at load time; loadAfterInit uses it to restart the refresh
     * once.
     */
    private boolean mWaitAdSdkInit = false;

    public void setParams(DPWidgetLiveCardParams params, LiveCardLog liveCardLog) {
        mWidgetParams = params;
        mLiveCardLog = liveCardLog;
    }

    /**
     * With no key given, builds one from the widget params, sized to the screen width minus
     * padding on both sides; e.g. a 1080 px screen with padding 30 gives px2dp(1020), and height
     * 0. If both the key and the params are null, mAdKey becomes null and mCodeId keeps its old
     * value.
     */
    public void setAdKey(AdKey adKey) {
        if (adKey == null && mWidgetParams != null) {
            mAdKey = AdKey.obtain(mWidgetParams.mScene)
                    .codeId(mWidgetParams.mLiveCardCodeId)
                    .commonParams(null)
                    .paramsCode(mWidgetParams.hashCode())
                    .category("saas_live_square_sati")
                    .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - mWidgetParams.mPadding * 2))
                    .height(0);
        } else {
            mAdKey = adKey;
        }

        if (mAdKey != null) {
            mCodeId = mAdKey.getCodeId();
        }
    }

    @Override
    public void loadRefresh() {
        LG.i(TAG, "loadRefresh");
        // The actual load happens only after the live service reports a successful init through
        // liveListener; on failure nothing is requested.
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).prepareLive(liveListener);
    }

    private final ILiveListener liveListener = new ILiveListener() {
        @Override
        public void onLiveInitResult(boolean success) {
            LG.i(TAG, "onLiveInitFinish, success = " + success);
            if (success) {
                loadAfterLiveInited();
            }
        }
    };

    /**
     * Meant to be called once the ad SDK finishes initialising; it runs a full loadRefresh again,
     * live preparation included, only if an earlier refresh was deferred.
     */
    public void loadAfterInit() {
        if (mWaitAdSdkInit) {
            loadRefresh();
            mWaitAdSdkInit = false;
            LG.d(TAG, "loadRefreshAfterInit: restart refresh");
        } else {
            LG.d(TAG, "loadRefreshAfterInit: no need refresh");
        }
    }

    private void loadAfterLiveInited() {
        // If the ad SDK still needs time, no request is sent now; the start time is recorded and
        // loadAfterInit resumes later.
        if (!AdSdkInitManager.inst().needWaitSdkInit()) {
            load(true);
            mWaitAdSdkInit = false;
            AdSdkInitManager.inst().reportInitDelayDuration();
            LG.d(TAG, "loadRefresh: no need wait");
        } else {
            mWaitAdSdkInit = true;
            AdSdkInitManager.inst().setStartTime(SystemClock.elapsedRealtime());
            LG.d(TAG, "loadRefresh: need wait");
        }
    }

    @Override
    public void loadMore() {
        load(false);
    }

    /**
     * Both refresh and load-more go through here; the busy check means a call made during another
     * load or a pending first-ad wait is dropped, not queued.
     */
    private void load(final boolean isRefresh) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        DPWidgetLiveCardParams params = mWidgetParams;
        if (params != null && params.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        String type = "open";
        int actionType = 1;
        // Maps the call to a request type: first request "open" with action 0, later refresh
        // "refresh" with action 1, load-more "loadmore" with action 2.
        if (mIsFirstRequest) {
            actionType = 0;
            type = "open";
        } else if (isRefresh) {
            type = "refresh";
        } else {
            actionType = 2;
            type = "loadmore";
        }
        IApiCallback callback = new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp data) {
                mIsFirstRequest = false;
                LG.d(TAG, "news response: " + (data == null || data.getData() == null ? 0 : data.getData().size()));
                mIsLoading = false;
                // A refresh restarts the ad counting state and discards any result still waiting
                // for an ad.
                if (isRefresh) {
                    mIsFirstAd = true;
                    mIsSecondAd = true;
                    mCountAd = 0;
                    mFirstFeed = null;
                }

                if (mLiveCardLog != null) {
                    // hashCode() here is the callback's own, matching the key used when its timing
                    // entry was created.
                    LiveCardPresenter.Log log = getLog(hashCode());
                    removeLog(hashCode());
                    mLiveCardLog.feedLoad(log.times(), log.mActionType, 0,
                            mWidgetParams == null ? "" : mWidgetParams.mScene);
                }

                // Holds the data back when mixed ad logic is off, this is the first ad slot and no
                // ad is cached yet; mIsLoading is set again so no new load starts while waiting.
                if (!DPToolUtil.isMixAdLogic() && mIsFirstAd && !AdManager.inst().hasAd(mAdKey, 0)) {
                    mIsLoading = true;
                    mFirstFeed = new FirstFeed(isRefresh, data);
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD, 500);
                } else {
                    // Delivering now means no ad wait is needed, so the ad-arrival listener is
                    // dropped.
                    DPBus.getInstance().removeListener(mBusListener);
                    mIsLoading = false;
                    if (mView != null) {
                        mView.onLoadRefresh(isRefresh, inflateAd(data == null ? null : data.getData()));
                    }
                }
                // Runs on both branches, so the widget listener hears about the request even while
                // the view is still waiting for the ad.
                onResponseSuccess(data);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp data) {
                LG.d(TAG, "news error: " + code + ", " + msg);
                mIsLoading = false;
                if (mLiveCardLog != null) {
                    LiveCardPresenter.Log log = getLog(hashCode());
                    removeLog(hashCode());
                    mLiveCardLog.feedLoad(log.times(), log.mActionType, code,
                            mWidgetParams == null ? "" : mWidgetParams.mScene);
                }

                if (mView != null) {
                    mView.onLoadRefresh(isRefresh, null);
                }
                onResponseFail(code, msg, data);
            }
        };
        // Timing starts just before the request is sent; the callback reads the elapsed time and
        // removes the entry.
        getLog(callback.hashCode())
                .startTime()
                .actionType(actionType);
        String token = AdManager.inst().getToken(mAdKey);
        FeedReqParams reqParams = FeedReqParams.build()
                .category("saas_live_square_sati")
                .requestType(type)
                .adToken(token);
        ApiManager.getInstance().feed(callback, reqParams, null);
    }

    private void insertAd(List<Object> result) {
        mCountAd = 0;
        FeedAdModel adModel = new FeedAdModel();
        result.add(adModel);
    }

    private List<Object> inflateAd(List<Feed> list) {
        if (list == null) {
            return null;
        }
        List<Object> result = new ArrayList<>();
        for (Feed distribute : list) {
            result.add(distribute);
        }
        return result;
    }

    /**
     * Reports code -3 to the widget listener when the response or its list is missing or empty;
     * otherwise builds one fresh map per feed item with its request id, content fields and author
     * name when user info exists.
     */
    private void onResponseSuccess(FeedRsp data) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        if (data == null) {
            mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
            LG.d(TAG, "onDPRequestFail: code = " + -3 + ", msg = " + ErrCode.msg(-3));
            return;
        }
        List<Feed> list = data.getData();
        if (list == null || list.isEmpty()) {
            mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
            LG.d(TAG, "onDPRequestFail: code = " + -3 + ", msg = " + ErrCode.msg(-3));
            return;
        }

        List<Map<String, Object>> newList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        for (Feed feed : list) {
            map.put("req_id", data.getRequestId());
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
            newList.add(map);
            // A new map per item keeps entries in newList from sharing one instance.
            map = new HashMap<>();
        }
        mWidgetParams.mListener.onDPRequestSuccess(newList);
        for (int i = 0; i < newList.size(); i++) {
            LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + newList.get(i).toString());
        }
    }

    /**
     * Adds the request id to the failure report only when the failed response carries a body.
     */
    private void onResponseFail(int code, String msg, FeedRsp data) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        if (data == null) {
            mWidgetParams.mListener.onDPRequestFail(code, msg, null);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("req_id", data.getRequestId());
        mWidgetParams.mListener.onDPRequestFail(code, msg, map);
        LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
    }

    /**
     * 广告回调监听
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEAdCome) {
                BEAdCome evAdCome = (BEAdCome) busEvent;
                // Only an ad for this presenter's code id ends the wait; the pending timeout is
                // cancelled and the message is sent at once, so the feed shows without waiting out
                // the delay.
                if (mCodeId != null && mCodeId.equals(evAdCome.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_MSG_FIRST_AD) {
            mHandler.removeMessages(WHAT_MSG_FIRST_AD);
            mIsLoading = false;
            if (mView != null) {
                if (mFirstFeed == null) {
                    return;
                }
                LG.d(TAG, "news msg: first ad come");
                mView.onLoadRefresh(mFirstFeed.mIsRefresh, inflateAd(mFirstFeed.mFeedRsp == null ? null : mFirstFeed.mFeedRsp.getData()));
                mFirstFeed = null;
            }
        }
    }

    private void sendAdFillFail(int firstPos, int followSep, int followPos) {
        AdLog.getInstance().sendAdFillFail(mAdKey, firstPos, followSep, followPos, mAdIndex);
        if (mWidgetParams != null
                && mWidgetParams.mAdListener != null
                && mAdKey != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", mAdKey.getCodeId());
            map.put("ad_first_pos", firstPos);
            map.put("ad_follow_sep", followSep);
            map.put("ad_follow_pos", followPos);
            mWidgetParams.mAdListener.onDPAdFillFail(map);
        }
    }

    @Override
    public void attach(LiveCardContract.View view) {
        super.attach(view);
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void detach() {
        super.detach();
        DPBus.getInstance().removeListener(mBusListener);
        // Clears pending first-ad messages so a delayed delivery cannot reach a detached view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @NonNull
    private LiveCardPresenter.Log getLog(int key) {
        Log log = mMapTime.get(key);
        if (log == null) {
            log = new Log();
            mMapTime.put(key, log);
        }
        return log;
    }

    private void removeLog(int key) {
        mMapTime.remove(key);
    }

    public static class Log {
        public long mStartTime;
        public int mActionType;

        private Log() {
        }

        public LiveCardPresenter.Log actionType(int actionType) {
            mActionType = actionType;
            return this;
        }

        public LiveCardPresenter.Log startTime() {
            mStartTime = SystemClock.elapsedRealtime();
            return this;
        }

        public long times() {
            // Milliseconds since startTime on the uptime clock, which keeps counting through sleep
            // and is unaffected by wall-clock changes.
            return SystemClock.elapsedRealtime() - mStartTime;
        }
    }

    public static class FirstFeed {
        /**
         * Whether the parked response came from a refresh, passed on to the view when it is
         * finally delivered.
         */
        public boolean mIsRefresh;
        public FeedRsp mFeedRsp;

        public FirstFeed(boolean isRefresh, FeedRsp feedRsp) {
            mIsRefresh = isRefresh;
            mFeedRsp = feedRsp;
        }
    }
}
