/*
 * Loads news feed pages for one category, mixes ad placeholders into them and reports results to
 * the view, the host's listeners and the event log. load picks open, refresh or load-more and
 * sends one request at a time through ApiManager. On success it caches or filters the data and
 * logs timing, then either passes the list to inflateAd at once or parks it in mFirstFeed until
 * the first ad arrives on DPBus or a timeout fires on the main-looper handler. Ad spacing counters
 * carry across pages and are reset only by a successful refresh. setParams and setAdKey are
 * expected before loading, since load reads the widget params and ad key.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPresenter extends PresenterAbstract<NewsContract.View> implements NewsContract.Presenter, WeakHandler.IHandler {
    private static final String TAG = "NewsPresenter";
    private boolean mIsLoading = false;
    /**
     * Each stays true until its ad slot in the current refresh cycle has been tried, whether or
     * not an ad was available.
     */
    private boolean mIsFirstAd = true;
    private boolean mIsSecondAd = true;
    private int mCountAd = 0;
    /**
     * Starts at -1 and only grows, counting feeds and inserted ads across all pages;
     * sendAdFillFail reports it.
     */
    private int mAdIndex = -1; // 内容在新闻列表中的位置
    /**
     * Sent with each request: 1 for the opening request, then raised by each refresh; load-more
     * leaves it unchanged.
     */
    private int mRefreshCounter = 1;
    /**
     * Zero after open or refresh and raised by each load-more; saveNewsDataCache uses zero to
     * choose between replacing and appending the cache.
     */
    private int mDataIndex = 0;
    /**
     * Cleared only by a successful response, so a failed first request is retried as "open".
     */
    private boolean mIsFirstRequest = true;
    private String mCategory;
    private AdKey mAdKey;
    private int mTabIndex;
    private String mCodeId;

    private static final int WHAT_MSG_FIRST_AD = 1;

    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private FirstFeed mFirstFeed;
    private Map<String, Object> mCommonParams;
    public static final int LOCAL_NEWS_CACHE_SIZE = 20;
    private DPWidgetNewsParams mWidgetParams;
    private NewsLog mNewsLog;
    private boolean mIsOneTab = false;

    /**
     * Request start records keyed by the hash code of each request's callback.
     */
    private Map<Integer, Log> mMapTime = new ConcurrentHashMap<>();

    /**
     * Creates and stores an empty record when none exists, so callers never get null.
     */
    @NonNull
    private Log getLog(int hash) {
        Log log = mMapTime.get(hash);
        if (log == null) {
            log = new Log();
            mMapTime.put(hash, log);
        }
        return log;
    }

    private void removeLog(int hash) {
        mMapTime.remove(hash);
    }

    /**
     * Waits for the ad with this presenter's code id; it cancels the pending timeout, unregisters
     * itself and posts the first-ad message at once so a parked feed is shown without waiting.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEAdCome) {
                BEAdCome beAdCome = (BEAdCome) busEvent;
                if (mCodeId != null && mCodeId.equals(beAdCome.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    public void setParams(DPWidgetNewsParams params, String category, NewsLog log, boolean isOneTab,
                          Map<String, Object> commonParams, int index) {
        mIsOneTab = isOneTab;
        mNewsLog = log;
        mCategory = category;
        mWidgetParams = params;
        mCommonParams = commonParams;
        mTabIndex = index;
    }

    @Override
    public void attach(NewsContract.View view) {
        super.attach(view);
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void detach() {
        super.detach();
        DPBus.getInstance().removeListener(mBusListener);
        // Clearing queued messages keeps a parked first feed from being delivered after detaching.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_FIRST_AD:
                // Reached on timeout or when the ad arrives; either way it releases the loading
                // lock held while the feed was parked, and inflateAd then places the ad if one is
                // ready or reports a fill failure.
                mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                mIsLoading = false;
                if (mView  != null && mFirstFeed != null) {
                    LG.d(TAG, "news msg: first ad come");
                    mView.onLoadRefresh(mFirstFeed.mIsRefresh, inflateAd(mFirstFeed.mFeedRsp.getData()));
                    mFirstFeed = null;
                }
                break;
            default:
                break;
        }
    }

    private void load(boolean isRefresh, String category, int refreshType) {
        // Only one request runs at a time; calls made while loading are dropped. The lock is
        // released in the callback or, for a parked feed, in handleMsg.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        if (isRefresh) {
            LG.d(TAG, "onDPRefreshStart");
            if (mWidgetParams != null && mWidgetParams.mListener != null) {
                mWidgetParams.mListener.onDPRefreshStart();
            }
        }
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        String requestType;
        int actionType = 0;
        // The first request is "open" with counter 1; each refresh adds 1 to the counter, so a
        // second refresh sends 3, while load-more advances only mDataIndex.
        if (mIsFirstRequest) {
            mRefreshCounter = 1;
            mDataIndex = 0;
            requestType = "open";
        } else if (isRefresh) {
            mRefreshCounter++;
            mDataIndex = 0;
            requestType = "refresh";
            actionType = 1;
        } else {
            mDataIndex++;
            requestType = "loadmore";
            actionType = 2;
        }

        String adToken = null;
        // An ad token is requested only when personal recommendation is set to 1 and the category
        // is "__all__".
        if (SettingData.getInstance().getPersonalRec() == 1 && category != null && category.equals("__all__")) {
            adToken = AdManager.inst().getToken(mAdKey);
        }

        IApiCallback<FeedRsp> callback = new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp feedRsp) {
                mIsFirstRequest = false;
                LG.d(TAG, "news response: " + (feedRsp.getData() == null ? "null" : feedRsp.getData().size()));
                mIsLoading = false;
                // A refresh restarts ad spacing and drops any parked page, so the new first page
                // gets its first and second ads again.
                if (isRefresh) {
                    mIsFirstAd = true;
                    mIsSecondAd = true;
                    mCountAd = 0;
                    mFirstFeed = null;
                }
                if (mNewsLog != null) {
                    Log log = getLog(hashCode());
                    removeLog(hashCode());
                    mNewsLog.feedLoad(log.times(), log.mActionType, mIsOneTab ? 1 : 0,
                            0, mWidgetParams.mScene);
                }
                // The first tab caches the raw response; other tabs have video cards removed
                // before display.
                if (mTabIndex == 0) {
                    saveNewsDataCache(feedRsp.getOriginal());
                } else {
                    filterVideoCard(feedRsp);
                }
                // Without mixed-ad logic, when the first ad is still due but none is loaded at
                // index 0, the page is held and loading stays locked for the no-mix delay plus 500
                // ms. For example, a 1000 ms delay waits up to 1.5 s, or less if the ad comes
                // first.
                if (!DPToolUtil.isNewsMixAdLogic(category)
                        && mIsFirstAd && !AdManager.inst().hasAd(mAdKey, 0)) {
                    mIsLoading = true;
                    mFirstFeed = new FirstFeed(isRefresh, feedRsp);
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD, AdSdkInitManager.inst().getDelay4NoMix() + 500L);
                } else {
                    // The bus listener is unregistered because the page is shown directly and
                    // there is nothing left to wait for.
                    DPBus.getInstance().removeListener(mBusListener);
                    mIsLoading = false;
                    if (mView  != null) {
                        mView.onLoadRefresh(isRefresh, inflateAd(feedRsp.getData()));
                    }
                }
                // Host listeners are told about the response whether or not the page was parked.
                onResponseSuccess(feedRsp);
            }

            @Override
            public void onApiFailure(int errCode, String message, @Nullable FeedRsp data) {
                LG.d(TAG, "news error: " + errCode + ", " + message);
                mIsLoading = false;
                if (mNewsLog != null) {
                    Log log = getLog(hashCode());
                    removeLog(hashCode());
                    mNewsLog.feedLoad(log.times(), log.mActionType, mIsOneTab ? 1 : 0,
                            errCode, mWidgetParams.mScene);
                }
                if (mView  != null) {
                    mView.onLoadRefresh(isRefresh, null);
                }
                onResponseFail(errCode, message, data);
            }
        };
        // Keyed by the callback's hash code; inside the callback the unqualified hashCode()
        // resolves to the callback itself, so both result paths find and remove this entry.
        getLog(callback.hashCode()).startTime().actionType(actionType);
        FeedReqParams params = FeedReqParams.build()
                .adToken(adToken)
                .category(category)
                .requestType(requestType)
                .refreshCounter(mRefreshCounter);
        // Type 2 requests the "single_feed" scene and type 1 the plain feed; both pass the widget
        // scene as the third scene.
        if (refreshType == 2) {
            ApiManager.getInstance().feed(callback, params.scene("single_feed")
                    .thirdScene(mWidgetParams.mScene), mCommonParams);
        } else if (refreshType == 1) {
            ApiManager.getInstance().feed(callback, params.thirdScene(mWidgetParams.mScene), mCommonParams);
        }
    }

    private void onResponseFail(int code, String message, FeedRsp feedRsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            // The request id reaches the host only when the failed response carried a body.
            if (feedRsp == null) {
                mWidgetParams.mListener.onDPRequestFail(code, message, null);
                LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", feedRsp.getRequestId());
            mWidgetParams.mListener.onDPRequestFail(code, message, map);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message + ", map = " + map.toString());
        }
    }

    private void onResponseSuccess(FeedRsp feedRsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            // A missing or empty list is reported to the host as failure -3 even though the
            // request itself succeeded.
            if (feedRsp == null) {
                mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(-3));
                return;
            }
            List<Feed> list = feedRsp.getData();
            if (list == null || list.isEmpty()) {
                mWidgetParams.mListener.onDPRequestFail(-3, ErrCode.msg(-3), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(-3));
                return;
            }
            List<Map<String, Object>> listData = new ArrayList<>();
            // A new map is made after each add so every feed gets its own entry; author_name is
            // left out when a feed has no user info.
            Map<String, Object> map = new HashMap<>();
            for (Feed feed : list) {
                map.put("req_id", feedRsp.getRequestId());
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
                listData.add(map);
                map = new HashMap<>();
            }
            mWidgetParams.mListener.onDPRequestSuccess(listData);
            for (int i = 0; i < listData.size(); i++) {
                LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + listData.get(i).toString());
            }
        }
    }

    private List<Object> inflateAd(List<Feed> list) {
        if (list == null) {
            return null;
        }
        // With mixed-ad logic no placeholders are added here and the feeds are copied as they are.
        if (DPToolUtil.isNewsMixAdLogic(mCategory)) {
            List<Object> data = new ArrayList<>();
            for (Feed feed : list) {
                data.add(feed);
            }
            return data;
        }
        int firstAdPos = SettingData.getInstance().getNewsFirstAdPos();
        int followAdSep = SettingData.getInstance().getNewsFollowSep();
        int followAdPos = SettingData.getInstance().getNewsFollowAdPos();
        // Pushes the first ad past leading sticky items: with firstAdPos 3 and two sticky items,
        // countStick is 2, plus 1 gives 3; with four sticky items it gives 5, so the ad follows
        // them.
        if (mIsFirstAd) {
            int countStick = list.size();
            for (int i = 0; i < list.size(); i++) {
                Feed feed = list.get(i);
                if (!(feed.isStick() || feed.isStickProtect())) {
                    countStick = i;
                    break;
                }
            }
            countStick += 1; // 第一条有可能是置顶
            firstAdPos = Math.max(firstAdPos, countStick);
        }

        List<Object> data = new ArrayList<>();
        int adSize = 0;
        // mCountAd counts feeds since the last ad and carries over between pages, and adSize is
        // the next index to ask AdManager for. With firstAdPos 3 on a fresh page, the third feed
        // raises the count to 3, so an ad goes in before it at index 2. insertAd resets the count,
        // the second ad comes at followAdPos - 1 and later ones at followAdSep - 1.
        for (Feed feed : list) {
            mCountAd++;
            mAdIndex++;
            if (mIsFirstAd && mCountAd >= firstAdPos) {
                mIsFirstAd = false;
                // Without a ready ad the slot's flag is still cleared and a fill failure is
                // reported, but the count is not reset.
                if (AdManager.inst().hasAd(mAdKey, adSize)) {
                    insertAd(data);
                    adSize++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, followAdSep, followAdPos);
                }
            } else if (!mIsFirstAd && mIsSecondAd && mCountAd >= (followAdPos - 1)) {
                mIsSecondAd = false;
                if (AdManager.inst().hasAd(mAdKey, adSize)) {
                    insertAd(data);
                    adSize++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, followAdSep, followAdPos);
                }
            } else if (!mIsFirstAd && !mIsSecondAd && mCountAd >= (followAdSep - 1)) {
                if (AdManager.inst().hasAd(mAdKey, adSize)) {
                    insertAd(data);
                    adSize++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, followAdSep, followAdPos);
                }
            }
            data.add(feed);
        }
        return data;
    }

    private void sendAdFillFail(int firstAdPos, int followAdSep, int followAdPos) {
        AdLog.getInstance().sendAdFillFail(mAdKey, firstAdPos, followAdSep, followAdPos, mAdIndex);
        if (mWidgetParams != null && mWidgetParams.mAdListener != null && mAdKey != null) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("ad_id", mAdKey.getCodeId());
            extraMap.put("ad_first_pos", firstAdPos);
            extraMap.put("ad_follow_sep", followAdSep);
            extraMap.put("ad_follow_pos", followAdPos);
            mWidgetParams.mAdListener.onDPAdFillFail(extraMap);
        }
    }

    private void filterVideoCard(FeedRsp feedRsp) {
        // Replaces the response's list with one that omits video-card items.
        if (feedRsp.getData() == null) {
            return;
        }
        List<Feed> data = new ArrayList<>();
        for (Feed feed: feedRsp.getData()) {
            if (!feed.isType4VideoCard()) {
                data.add(feed);
            }
        }
        feedRsp.setData(data);
    }

    /**
     * Adds an empty placeholder and restarts the spacing count from this ad.
     */
    private void insertAd(List<Object> data) {
        mCountAd = 0;
        data.add(new FeedAdModel());
    }

    @Override
    public void loadRefresh(String category, int refreshType) {
        load(true, category, refreshType);
    }

    @Override
    public void loadMore(String category, int refreshType) {
        load(false, category, refreshType);
    }

    /**
     * Keeps an encoded copy of the first tab's items in SP under the category, skipping entries
     * whose cell_type is 1871.
     */
    private void saveNewsDataCache(String rawData) {
        JSONObject obj = JSON.build(rawData);
        JSONArray jsonArray = JSON.getJsonArray(obj, "data");
        int length = -1;
        JSONArray jsonArr = JSON.buildArr();
        if (obj != null && jsonArray != null) {
            length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (JSON.getInt(object, "cell_type", -1) != 1871) {
                    jsonArr.put(object);
                }
            }
        }

        // Open and refresh replace the cache under a new salt, but only when some items remain
        // after filtering, so an empty page leaves the older cache in place.
        if (mDataIndex == 0) {
            if (jsonArr.length() > 0) {
                String salt = Encrypt.salt();
                String enData = Encrypt.encode(jsonArr.toString(), salt);
                SP.newsCache().put(mCategory, enData);
                SP.newsCache().put("key_salt", salt);
            }
        } else {
            // Load-more decodes the stored array with the stored salt and appends until
            // LOCAL_NEWS_CACHE_SIZE; for example, 15 cached and 10 new items append 5, giving 20.
            String string = SP.newsCache().getString(mCategory);
            String salt = SP.newsCache().getString("key_salt");
            if (TextUtils.isEmpty(string)) {
                return;
            }
            String decode = Encrypt.decode(string, salt);
            JSONArray array = JSON.buildArr(decode);
            if (array != null) {
                try {
                    for (int i = 0; i < jsonArr.length() &&
                            (array.length() + i) < LOCAL_NEWS_CACHE_SIZE; i++) {
                        array.put(jsonArr.get(i));
                    }
                    String encode = Encrypt.encode(array.toString(), salt);
                    SP.newsCache().put(mCategory, encode);
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * The parameter shadows the field. If null is passed and widget params are set, a key is built
     * for the scene, with width as screen width minus twice the padding in dp, and a mix ad loader
     * is registered; the code id is kept for the bus listener.
     */
    public void setAdKey(AdKey mAdKey) {
        if (mAdKey == null && mWidgetParams != null) {
            mAdKey = AdKey.obtain(mWidgetParams.mScene)
                    .codeId(mWidgetParams.mNewsListAdCodeId)
                    .commonParams(mCommonParams)
                    .paramsCode(mWidgetParams.hashCode())
                    .category(mCategory)
                    .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - mWidgetParams.mPadding * 2))
                    .height(0);
            AdManager.inst().buildMixAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        }
        this.mAdKey = mAdKey;
        if (mAdKey != null) {
            mCodeId = mAdKey.getCodeId();
        }
    }

    /**
     * A response parked while waiting for the first ad, with whether it came from a refresh, so
     * handleMsg can show it later.
     */
    public static class FirstFeed {
        public FeedRsp mFeedRsp;
        public boolean mIsRefresh;

        public FirstFeed(boolean isRefresh, FeedRsp feedRsp) {
            this.mIsRefresh = isRefresh;
            this.mFeedRsp = feedRsp;
        }
    }

    /**
     * Timing record for one request, using elapsedRealtime so wall-clock changes don't alter
     * cost_time.
     */
    public static class Log {
        public int mActionType;
        public long mStartTime;

        private Log() {
        }

        public Log actionType(int type) {
            this.mActionType = type;
            return this;
        }

        public Log startTime() {
            mStartTime = SystemClock.elapsedRealtime();
            return this;
        }

        public long times() {
            return SystemClock.elapsedRealtime() - mStartTime;
        }
    }
}
