/*
 * Fetches the related-news list for a detail page and splices ad placeholders into it. loadRelated
 * sends the request. If the first ad slot is still open and no ad is cached at index 0, the
 * response is parked in mFirstFeed. It is then delivered through handleMsg, either at once when a
 * bus event announces an ad with the matching code id, or after a 500 ms delay. inflateAd keeps
 * its slot counters in fields, so they carry over between loads. setNewsDetailParams must run
 * before loadRelated, and attach registers the bus listener that detach removes.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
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

public class NewsDetailPresenter extends PresenterAbstract<Contract.View> implements Contract.Presenter, WeakHandler.IHandler {
    private static final String TAG = "NewsDetailPresenter";
    /**
     * Shared by the 500 ms timeout and the ad-arrival event, so removing it cancels whichever is
     * still pending.
     */
    private static final int WHAT_MSG_FIRST_AD = 11;

    private NewsDetailParams mNewsDetailParams;
    /**
     * Holds a successful response while it waits for the first ad; handleMsg clears it after
     * delivery, so a second copy of the message delivers nothing.
     */
    private FirstFeed mFirstFeed;
    private AdKey mAdKey;
    /**
     * Slot flags that are cleared once the first slot, then the second slot, has been tried,
     * whether or not an ad filled it; they are never reset.
     */
    private boolean mIsFirstAd = true;
    private boolean mIsSecondAd = true;
    /**
     * Stays true through the request and through the first-ad wait, so repeated loadRelated calls
     * are dropped until a result is delivered.
     */
    private boolean mIsLoading = false;
    /**
     * Feeds seen since the last inserted ad; insertAd resets it to 0.
     */
    private int mCountAd = 0;
    /**
     * Running position in the combined feed-plus-ad list, starting at -1 so the first feed gets 0;
     * it is reported with fill failures.
     */
    private int mAdIndex = -1;

    /**
     * Related-ad code id taken from the widget params; it filters which ad-arrival events count.
     */
    private String mCodeId;
    /**
     * Handler on the main looper, so the deferred delivery runs on the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdCome) {
                BEAdCome come = (BEAdCome) event;
                // With no code id set, every ad event is ignored and only the 500 ms timeout can
                // deliver.
                if (mCodeId == null || !mCodeId.equals(come.getCodeId())) {
                    return;
                }
                // Cancel the pending timeout and unregister before sending, so only one immediate
                // message follows and later ad events are ignored.
                mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                DPBus.getInstance().removeListener(this);
                mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
            }
        }
    };

    @Override
    public void detach() {
        // Both the bus listener and queued messages reference this presenter, so they are cleared
        // to stop callbacks after the view is gone.
        super.detach();
        DPBus.getInstance().removeListener(mBusListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMsg(Message msg) {
        // Removes any other queued copy; for example, a timeout still pending after the bus path
        // already fired.
        if (msg.what == WHAT_MSG_FIRST_AD) {
            mHandler.removeMessages(WHAT_MSG_FIRST_AD);
            mIsLoading = false;
            if (mView != null && mFirstFeed != null) {
                LG.d(TAG, "NewsRelated.onApiSuccess: first ad come");
                // mIsFirstAd is still true here, so inflateAd checks the first slot again and
                // reports a fill failure if the ad never arrived.
                mView.onLoadRelated(inflateAd(mFirstFeed.mFeedRsp.getData()));
                mFirstFeed = null;
            }
        }
    }

    @Override
    public void attach(Contract.View view) {
        super.attach(view);
        // Registration is needed for the ad-arrival path; without it the deferred result waits the
        // full 500 ms.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void loadRelated() {
        // Without params, widget params and a feed there is nothing to query; mIsLoading is left
        // untouched.
        if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || mNewsDetailParams.mFeed == null) {
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // A zero root group on an API-stream feed falls back to the feed's own group id, making it
        // the root of the related chain.
        long rootGroup = mNewsDetailParams.mRootGroupId;
        if (rootGroup == 0 && mNewsDetailParams.mFeed.isApiStream()) {
            rootGroup = mNewsDetailParams.mFeed.getGroupId();
        }
        ApiManager.getInstance().newsRelated(mNewsDetailParams.mCategory, mNewsDetailParams.mFeed.getGroupId(),
                mNewsDetailParams.mFeed.getItemId(), rootGroup, new IApiCallback<FeedRsp>() {

                    @Override
                    public void onApiFailure(int code, String msg, @Nullable FeedRsp feedRsp) {
                        LG.d(TAG, "NewsRelated.onApiFailure: " + code + ", " + msg);
                        // The flag is cleared and null is delivered so the view can end its
                        // loading state.
                        mIsLoading = false;
                        if (mView != null) {
                            mView.onLoadRelated(null);
                        }
                    }

                    @Override
                    public void onApiSuccess(FeedRsp feedRsp) {
                        LG.d(TAG, "NewsRelated.onApiSuccess: " + (feedRsp.getData() == null ? "null" : feedRsp.getData().size()));
                        // The first result is deferred only while the first slot is open and no ad
                        // is cached at index 0; later loads go straight through.
                        if (mIsFirstAd && !AdManager.inst().hasAd(mAdKey, 0)) {
                            mFirstFeed = new FirstFeed(feedRsp);
                            mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD, 500);
                            return;
                        }
                        // The result is delivered directly, so waiting for an ad event is no
                        // longer needed.
                        DPBus.getInstance().removeListener(mBusListener);
                        mIsLoading = false;

                        if (mView != null) {
                            mView.onLoadRelated(inflateAd(feedRsp.getData()));
                        }
                    }
                });
    }

    /**
     * Returns null for null data. Example: first=3, other=4, follow=5, with ads available.
     * mCountAd reaches 3 on the third feed, so an ad goes before it: f1 f2 AD f3. insertAd resets
     * the count before f3 is added, so f3 counts as 0. Reaching other-1=3 then happens at f6: AD
     * f3 f4 f5 AD f6. After that, an ad goes in every follow-1=4 feeds. On a miss the count is not
     * reset, so the follow slot is retried on every later feed.
     */
    private List<Object> inflateAd(List<Feed> data) {
        if (data == null) {
            return null;
        }
        // With stick protection on and the setting not allowing ads, feeds are copied unchanged
        // with no ads and no fill reports.
        boolean showRelateAd = !mNewsDetailParams.isStickProtect() || SettingData.getInstance().isStickProtectShowAd();
        if (!showRelateAd) {
            List<Object> result = new ArrayList<>();
            for (Feed feed : data) {
                result.add(feed);
            }
            return result;
        }

        int first = SettingData.getInstance().getArticleDetailRelatedFirstAdPos();
        int follow = SettingData.getInstance().getArticleDetailRelatedFollowSep();
        int other = SettingData.getInstance().getArticleDetailRelatedFollowAdPos();
        // Video feeds use the video-detail slot settings instead of the article ones.
        if (mNewsDetailParams != null && mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isHasVideo()) {
            first = SettingData.getInstance().getVideoDetailRelatedFirstAdPos();
            follow = SettingData.getInstance().getVideoDetailRelatedFollowSep();
            other = SettingData.getInstance().getVideoDetailRelatedFollowAdPos();
        }

        List<Object> feeds = new ArrayList<>();
        int count = 0;
        for (Feed feed : data) {
            // Counters advance before the checks, so the ad is placed ahead of the feed that
            // reaches the threshold.
            mCountAd++;
            mAdIndex++;
            if (mIsFirstAd && mCountAd >= first) {
                mIsFirstAd = false;
                if (AdManager.inst().hasAd(mAdKey, count)) {
                    insertAd(feeds);
                    count++;
                    // One extra step of the position, for the ad row itself.
                    mAdIndex++;
                } else {
                    sendAdFillFail(first, follow, other);
                }
            } else if (!mIsFirstAd && mIsSecondAd && mCountAd >= other - 1) {
                mIsSecondAd = false;
                if (AdManager.inst().hasAd(mAdKey, count)) {
                    insertAd(feeds);
                    count++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(first, follow, other);
                }
            } else if (!mIsFirstAd && !mIsSecondAd && mCountAd >= follow - 1) {
                if (AdManager.inst().hasAd(mAdKey, count)) {
                    insertAd(feeds);
                    count++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(first, follow, other);
                }
            }
            feeds.add(feed);
        }
        return feeds;
    }

    /**
     * Adds only a placeholder; RelatedItemAd fetches the real ad from AdManager when the row
     * binds.
     */
    private void insertAd(List<Object> feeds) {
        mCountAd = 0;
        FeedAdModel adModel = new FeedAdModel();
        feeds.add(adModel);
    }

    /**
     * The failure is always logged. The host listener is told only when widget params, its ad
     * listener and the ad key are all present.
     */
    private void sendAdFillFail(int first, int follow, int other) {
        AdLog.getInstance().sendAdFillFail(mAdKey, first, follow, other, mAdIndex);
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null && mAdKey != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", mAdKey.getCodeId());
            map.put("ad_first_pos", first);
            map.put("ad_follow_sep", follow);
            map.put("ad_follow_pos", other);
            mNewsDetailParams.mWidgetParams.mAdListener.onDPAdFillFail(map);
        }
    }

    /**
     * The key is used for every hasAd check and fill report.
     */
    public void setAdKey(AdKey key) {
        mAdKey = key;
    }

    /**
     * If params or widget params are null, mCodeId keeps its previous value.
     */
    public void setNewsDetailParams(NewsDetailParams params) {
        mNewsDetailParams = params;
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
            mCodeId = mNewsDetailParams.mWidgetParams.mRelatedAdCodeId;
        }
    }

    /**
     * Wraps a deferred related-news response until the first ad arrives or the wait times out.
     */
    public static class FirstFeed {
        public FeedRsp mFeedRsp;

        public FirstFeed(FeedRsp feedRsp) {
            mFeedRsp = feedRsp;
        }
    }
}
