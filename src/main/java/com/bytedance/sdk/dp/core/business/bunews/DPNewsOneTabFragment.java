/*
 * Shows one news channel as a pull-to-refresh, load-more RecyclerView list, connecting a
 * NewsPresenter to the adapter, the ad loaders, the logging objects and the host's listener
 * callbacks. The constructor stores the widget params. initData picks the channel and scene,
 * builds banner items, logs and ad keys, and reads the local cache for tab 0. initView wires the
 * views, adapter, exposure reporter and scroll listener, and processLogic registers the bus
 * listener, configures the presenter and shows cached items. onFragmentShow and onFragmentHide
 * switch visibility, trigger the one-time lazy load and report channel stay time. Presenter
 * results arrive in onLoadRefresh, which shows the toast bar and fills the adapter. Bus events
 * update likes, favors and comment counts, and show the interstitial ad.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.NewsDislikeApi;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.NewsReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.core.business.view.DPLoadingView;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FilterWord;
import com.bytedance.sdk.dp.model.NewsStickModel;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.model.ev.BEFavor;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BENewsInsertShow;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements NewsContract.View so the presenter can deliver results through onLoadRefresh. It also
 * implements WeakHandler.IHandler only to build mHandler, which just runs posted runnables because
 * handleMsg is empty.
 */
public class DPNewsOneTabFragment extends FragMvpProxy<NewsPresenter> implements NewsContract.View,
        WeakHandler.IHandler {

    public static final String TAG = "DPNewsOneTabFragment";

    /**
     * Argument key for the channel. When any arguments bundle is present, initData switches the
     * fragment into the tabs scene.
     */
    public static final String KEY_CATEGORY = "key_category";
    /**
     * Also used as the key under which the salt sits in SP.newsCache, next to the per-channel
     * cached string.
     */
    public static final String KEY_SALT = "key_salt";
    /**
     * Tab index read from the arguments. Only index 0 reads the local cache in initData and shows
     * it in processLogic.
     */
    public static final String KEY_TABS_INDEX = "key_tabs_index"; // 父容器 tabs index
    /**
     * Only this channel gets a banner or stick header row, and it is the default category when no
     * params exist.
     */
    public static final String CHANNEL_RECOMMEND = "__all__";

    /**
     * The tabs scene is chosen when arguments exist and the one-tab scene otherwise. The one-tab
     * scene adds the luck view, toggles the interstitial timer state on show and hide, and
     * releases the interstitial task on detach.
     */
    public static final int NEWS_SCENE_TABS = 1;
    public static final int NEWS_SCENE_ONE_TAB = 2;

    private static final int CLIENT_SHOW_DURATION_TIME = 1000; // 单个 item 展示达到该时长后才发送一次 item 曝光事件
    /**
     * Delay before the posted runnable in hideNewsToast hides the toast bar again.
     */
    private static final int TOAST_SHOW_DURATION = 1500;
    /**
     * Number of ads requested for the feed ad key; the interstitial key requests 1 instead.
     */
    private static final int LOAD_AD_COUNT = 2;
    /**
     * Returned from getPreloadNum of the scroll listener, whose onBottomScrolled then calls
     * loadMore.
     */
    private static final int PRE_LOAD_NUM = 3; // 预加载 X 条数据

    /**
     * Container toggled by showToast. mNewsToastText inside it receives the text, size, colors and
     * layout from the toast helpers.
     */
    private RelativeLayout mNewsToastLayout;
    private Button mNewsToastText;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private DPRefreshLayout mRefreshLayout;
    private DPLoadingView mDPLoadingView;
    private NewsAdapter2 mAdapter;
    private View mRootView;
    private DPNewsErrorView mErrorView;
    /**
     * Kept so that an open label dialog is dismissed before a new one is built for another item.
     */
    private NewsDislikeLabelDialog mDislikeDialog;
    /**
     * Set only when the toast button background is a GradientDrawable. While it is null, the toast
     * helpers skip recoloring the background.
     */
    private GradientDrawable mToastDrawable;

    private DPNewsRefreshView mNewsRefreshView;
    private DPNewsLoadMoreView mNewsLoadMoreView;
    /**
     * Built lazily the first time a banner header is needed, then reused for every later header
     * insertion.
     */
    private NewsBannerModel mNewsBannerModel;

    /**
     * Passed to reportStayCategory and cleared after the first stay report, so only the first
     * visible interval is flagged as first.
     */
    private boolean mIsFirstShow = true;

    /**
     * Filled in initData from the arguments or the params. It is used as the cache key, the ad
     * category, the request channel and a reporting field.
     */
    private String mChannelCategory;

    private NewsLog mNewsLog;
    private AdKey mAdKey;
    private ActiveLog mActiveLog;

    /**
     * Reset on show, flushed on hide, and flushed before adapter inserts and removals, so
     * accumulated durations are sent before positions shift.
     */
    private final RVExposeReporter mExposeReporter = new RVExposeReporter();

    /**
     * Bound to the main looper so that results from the background host filter can touch the
     * adapter. onDetach drops all pending runnables.
     */
    private final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Set only by onFragmentShow and onFragmentHide. lazyLoad and the ad preload checks require it
     * to be true.
     */
    private boolean mIsVisible = false;
    /**
     * Makes lazyLoad request data once. It is set only after a request is issued and is reset on
     * detach.
     */
    private boolean mIsLazyLoaded = false;
    /**
     * Set at the end of initView and cleared on detach. lazyLoad's offline branch touches views
     * only when it is true.
     */
    private boolean mIsViewPrepared = false;
    // 1 tabs 场景，2 单 tab 场景
    private int mNewsScene = 1;
    // 第几个 tab 页面，第一个 tab 读本地缓存
    private int mTabIndex = 0;

    /**
     * Declared non-null, yet several methods still compare it to null before reading fields.
     */
    private @NonNull
    DPWidgetNewsParams mWidgetParams;
    /**
     * Up to 6 banner items, built only for the recommend channel. It stays null otherwise, which
     * hasBannerData treats as having no banner.
     */
    private List<DPBanner.DPBannerItem> mBannerItems;
    /**
     * Holds the end_type entry and is shared with the logs, the ad keys, the presenter and the
     * stay report.
     */
    private Map<String, Object> mCommonParams;

    /**
     * Snapshot of the personal recommendation setting, taken on hide. onFragmentShow refreshes
     * when the current value differs from it.
     */
    private int mOldPersonalRec = SettingData.getInstance().getPersonalRec();
    // 频道停留计时起点
    private long mStartTime = -1L;
    // 插屏广告 key
    private AdKey mAdKeyInteraction;
    /**
     * Consulted only in the tabs scene, to decide whether an interstitial may be shown. Without
     * it, the page counts as visible.
     */
    @Nullable
    private INewsTabsListener mNewsTabsListener;
    /**
     * When false, show and hide re-evaluate the ad scene type through setAdKey, and hide first
     * clears the luckycat flag.
     */
    private boolean mIsFromTabs = false;

    /**
     * initCommonParams must run after mWidgetParams is assigned, because it reads mIsOutside.
     */
    public DPNewsOneTabFragment(@NonNull DPWidgetNewsParams widgetParams, boolean isFromTabs) {
        this.mWidgetParams = widgetParams;
        initCommonParams();
        this.mIsFromTabs = isFromTabs;
    }

    /**
     * Leaves mIsFromTabs false, so visibility changes re-evaluate the ad keys' scene type.
     */
    public DPNewsOneTabFragment(@NonNull DPWidgetNewsParams widgetParams) {
        this.mWidgetParams = widgetParams;
        initCommonParams();
    }

    /**
     * Adapter callbacks that give items the activity and visibility, report video card shows and
     * handle item dismissal.
     */
    private NewsAdapter2.NewsItemListener mNewsItemListener = new NewsAdapter2.NewsItemListener() {

        @Override
        public Activity getActivity() {
            return getMyActivity();
        }

        @Override
        public boolean onVisible() {
            return mIsVisible;
        }

        @Override
        public void onVideoCardItemClientShow(Feed feed, long duration, long maxDuration) {
            // Video cards report their show duration through this callback, while onSendClientShow
            // skips them, so each card is logged once.
            if (mNewsLog != null) {
                mNewsLog.newsListShow(feed, duration, maxDuration, mWidgetParams == null ?
                        "" : mWidgetParams.mScene, hasBannerData(), mWidgetParams.mBannerFromGroupId);
            }
        }

        @Override
        public void onItemClose(View anchor, Object object) {
            // In the round-corner style, news-type feeds use the label dialog, which removes the
            // item only after the server call. All other cases fall through to the anchored
            // dislike dialog below.
            if (object instanceof Feed && mWidgetParams.mRoundCornerStyle) {
                final Activity curActivity = getMyActivity();
                if (curActivity != null) {
                    Feed feed = (Feed) object;
                    if (feed.isType4News()) {
                        // Closes a dialog still open for another item before replacing the
                        // reference.
                        if (mDislikeDialog != null) {
                            mDislikeDialog.dismiss();
                        }
                        mDislikeDialog = NewsDislikeLabelDialog.build(curActivity, feed, null);
                        mDislikeDialog.setListener(new NewsDislikeLabelDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(FilterWord filterWord) {
                                // The item is removed and the toast shown only on API success. On
                                // failure it stays in the list and a failure tip is shown.
                                NewsDislikeApi.newsDislike(mWidgetParams.mChannelCategory,
                                        String.valueOf(((Feed) object).getGroupId()), String.valueOf(((Feed) object).getItemId()),
                                        filterWord, new IApiCallback<BaseRsp<Object>>() {
                                            @Override
                                            public void onApiSuccess(BaseRsp<Object> data) {
                                                mAdapter.remove(object);
                                                ToastUtil.show(curActivity,
                                                        curActivity.getResources().getString(R.string.ttdp_dislike_toast));
                                            }

                                            @Override
                                            public void onApiFailure(int code, String message, @Nullable BaseRsp<Object> errorData) {
                                                ToastUtil.show(curActivity,
                                                        curActivity.getResources().getString(R.string.ttdp_request_fail_tip));
                                            }
                                        });
                            }
                        });
                        mDislikeDialog.show();
                        return;
                    }
                }
            }

            // With no anchor view the item is removed at once, with no dialog and no toast.
            if (anchor == null) {
                mAdapter.remove(object);
                return;
            }
            // Removal and the toast happen only when the dislike callback fires.
            DPDislikeDialogManager.getInstance().showDislikeDialog(getMyActivity(), anchor,
                    new DPDislikeRelativeLayout.DislikeCallback() {
                        @Override
                        public void call() {
                            mAdapter.remove(object);
                            ToastUtil.show(InnerManager.getContext(), InnerManager.getContext()
                                    .getResources().getString(R.string.ttdp_dislike_toast));
                        }
                    });
        }
    };

    /**
     * Prepends a header to the given list itself and returns that same list, but only while the
     * adapter is empty and the channel is recommend. For example, with an empty adapter and 3
     * banner items, the list [f1, f2] becomes [bannerModel, f1, f2]. A non-empty adapter returns
     * the list unchanged.
     */
    private List checkAddView(List datas) {
        if (mAdapter.getItemCount() > 0) {
            // 列表已有数据时不再添加头部 view
            return datas;
        }
        if (CHANNEL_RECOMMEND.equals(mChannelCategory)) {
            // 拉取数据后，若有Banner数据，优先处理
            if (hasBannerData()) {
                if (mNewsBannerModel == null) {
                    // Wraps a copy of the banner list, so later changes to mBannerItems do not
                    // reach the model.
                    mNewsBannerModel = new NewsBannerModel(new ArrayList<>(mBannerItems));
                }
                datas.add(0, mNewsBannerModel);
            } else {
                // banner数据为空时，如果设置自定义View，则展示，否则隐藏
                if (SettingData.getInstance().isEnableStickCustom()
                        && mWidgetParams.mListener != null) {
                    View customView = mWidgetParams.mListener.onDPStickView(getMyActivity(), mRecyclerView);
                    if (customView != null) {
                        datas.add(0, new NewsStickModel(customView));
                    }
                }
            }
        }
        return datas;
    }

    /**
     * 开放给外部做过滤处理
     */
    private void filterForOutside(List datas) {
        // Host filtering needs both a host listener and the server-side setting. Otherwise nothing
        // is sent.
        if (mWidgetParams.mListener == null) {
            return;
        }
        if (!SettingData.getInstance().getEnableNewsFilterForOutside()) {
            return;
        }
        // Only non-ad Feed entries are exported, each as a map of group id, source, title and
        // channel. Header models and ads are skipped.
        List<Map<String, Object>> outData = new ArrayList<>();
        for (Object data : datas) {
            if (!(data instanceof Feed)) {
                continue;
            }
            Feed feed = (Feed) data;
            if (!feed.isType4Ad()) {
                Map<String, Object> item = new HashMap<>();
                item.put("group_id", feed.getGroupId());
                item.put("source", feed.getSource());
                item.put("title", feed.getTitle());
                item.put("category_name", mChannelCategory);
                outData.add(item);
            }
        }
        // The host callback runs on a background executor, and its result is posted to the main
        // handler. Removals therefore happen after onLoadRefresh has already added the items.
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                final List<Long> deleteList = mWidgetParams.mListener.onDPNewsFilter(outData);
                // A null or empty result removes nothing and posts nothing.
                if ((deleteList != null && !deleteList.isEmpty())) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            filterInternal(deleteList);
                        }
                    });
                }
            }
        });
    }

    /**
     * 列表数据过滤
     */
    private void filterInternal(@NonNull List<Long> filterIds) {
        // For each id only the first matching feed is removed and logged, because of the break.
        // For example, ids [5] against [feedA(5), ad, feedB(5)] removes feedA only.
        List<Object> originData = mAdapter.getDatas();
        for (Long id : filterIds) {
            for (Object object : originData) {
                if (!(object instanceof Feed)) {
                    continue;
                }
                Feed feed = (Feed) object;
                if (feed.getGroupId() == id) {
                    mAdapter.remove(object);
                    mNewsLog.filterNews(feed.getGroupId(), mWidgetParams.mScene);
                    break;
                }
            }
        }
    }

    /**
     * Sends any exposure durations the reporter has accumulated so far.
     */
    private void flushItemDuration() {
        mExposeReporter.flushItemDuration();
    }

    private boolean hasBannerData() {
        return mBannerItems != null && !mBannerItems.isEmpty();
    }

    private void hideLoadingView() {
        mDPLoadingView.setVisibility(View.GONE);
    }

    /**
     * Callers make the bar visible first, then call this to hide it after TOAST_SHOW_DURATION. A
     * detach before then drops the runnable.
     */
    private void hideNewsToast() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(false);
            }
        }, TOAST_SHOW_DURATION);
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators, whichever started the request.
     */
    private void hideRefreshView() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }

    /**
     * The ad width is in dp. In the round-corner style the 24 and the two paddings are taken off
     * after converting the screen width, so a 360dp screen with padding 10 gives 360 - 24 - 20 =
     * 316. Otherwise the two paddings are taken off the pixel width before conversion.
     */
    private void initAdData() {
        String codeId = mWidgetParams == null ? "" : mWidgetParams.mNewsListAdCodeId;
        // The params hash ties the loaders, bus insert events, timer tasks and destroy's clear
        // call to this params object.
        int paramsCode = mWidgetParams == null ? 0 : mWidgetParams.hashCode();
        int padding = mWidgetParams == null ? 0 : mWidgetParams.mPadding;
        int width = mWidgetParams.mRoundCornerStyle
                ? UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())) - 24 - padding * 2
                : UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - padding * 2);
        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene).codeId(codeId)
                .commonParams(mCommonParams).paramsCode(paramsCode).category(mChannelCategory).width(width)
                .height(0)
                .setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null,
                        DpHelper.getInstance().getIsFromLuckycat()).loadCount(LOAD_AD_COUNT);
        // Builds the regular loader, then a mix loader on the same key and listener.
        AdManager.inst().buildAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        // 子 tabs 单独判断预加载
        if (mIsVisible && !DPToolUtil.isNewsMixAdLogic(mChannelCategory)) {
            AdManager.inst().hasAd(mAdKey, 0);
        }
        AdManager.inst().buildMixAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);

        // news 插屏切入
        initAdInteraction();
    }

    /**
     * 创建 插屏广告
     */
    private void initAdInteraction() {
        // Without an interstitial code id, mAdKeyInteraction stays null. Insert-show bus events
        // are then ignored and setAdKey skips this key.
        if (mWidgetParams == null || TextUtils.isEmpty(mWidgetParams.mNewsInterstitialAdCodeId)) {
            LG.d(TAG, "mNewsInterstitialAdCodeId is null");
            return;
        }

        // Same scene, params and category as the feed key, but requests a single ad.
        mAdKeyInteraction = AdKey.obtain(mWidgetParams.mScene)
                .codeId(mWidgetParams.mNewsInterstitialAdCodeId)
                .commonParams(mCommonParams).paramsCode(mWidgetParams.hashCode()).category(mChannelCategory)
                .setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat())
                .loadCount(1);
        AdManager.inst().buildAdLoader(7, mAdKeyInteraction, mWidgetParams.mAdListener);
        if (mIsVisible && !DPToolUtil.isNewsMixAdLogic(mChannelCategory)) {
            AdManager.inst().hasAd(mAdKeyInteraction, 0);
        }
        // 检查插屏定时任务
        InsertTimerManager.getInstance().checkTask(mAdKeyInteraction);
    }

    /**
     * Called from both constructors, so end_type is fixed when the fragment is created.
     */
    private void initCommonParams() {
        mCommonParams = new HashMap<>();
        mCommonParams.put("end_type", mWidgetParams.mIsOutside ? "outside" : "inside");
    }

    /**
     * mNewsLog is rebuilt on every call, while mActiveLog is created once. Any exception is logged
     * and swallowed, which can leave either one null; their users check for that.
     */
    private void initLog() {
        try {
            mNewsLog = new NewsLog(mChannelCategory, mCommonParams);
            if (mActiveLog == null) {
                String scene;
                // Example: the recommend channel with banner items gets "banner" regardless of
                // scene. A plain channel in the one-tab scene gets "information_flow_single".
                if (hasBannerData() && isRecommendChannel(mChannelCategory)) {
                    scene = "banner";
                } else {
                    if (mNewsScene == NEWS_SCENE_TABS) {
                        scene = "information_flow";
                    } else if (mNewsScene == NEWS_SCENE_ONE_TAB) {
                        scene = "information_flow_single";
                    } else {
                        scene = "information_flow";
                    }
                }
                mActiveLog = new ActiveLog(mContentView, mChannelCategory, scene, mCommonParams);
            }
        } catch (Throwable throwable) {
            LG.d(TAG, "news log error: category");
        }
    }

    /**
     * Static helper used by initLog and the stay report to decide whether banner fields apply.
     */
    public static boolean isRecommendChannel(String channelCategory) {
        return CHANNEL_RECOMMEND.equals(channelCategory);
    }

    private void lazyLoad() {
        // Returns early without a presenter, after the first successful request, or while hidden.
        // Each show retries until a request is actually issued.
        if (mPresenter == null || mIsLazyLoaded || !mIsVisible) {
            return;
        }
        // Preloads feed ads before the network check, so ads are requested even when offline.
        if (!DPToolUtil.isNewsMixAdLogic(mChannelCategory)) {
            AdManager.inst().hasAd(mAdKey, 0);
        }
        // Offline with views ready: shows the error view only if the list is empty, hides the
        // loading view and leaves mIsLazyLoaded false, so the next show tries again.
        if (!NetworkUtils.isActive(getContext()) && mIsViewPrepared) {
            if (mAdapter.getItemCount() == 0) {
                mErrorView.setVisibility(View.VISIBLE);
            }
            hideLoadingView();
            return;
        }
        mErrorView.setVisibility(View.GONE);
        // The flag is set only after the request is issued, which keeps lazyLoad from firing again
        // until detach.
        mPresenter.loadRefresh(mChannelCategory, mNewsScene);
        mIsLazyLoaded = true;
    }

    /**
     * 读取本地缓存数据
     */
    private void readLocalCache() {
        // The cache is stored per channel key with a shared salt, decoded, then parsed as a JSON
        // array. A missing, empty or unparsable array adds nothing.
        String result = SP.newsCache().getString(mChannelCategory);
        String salt = SP.newsCache().getString(KEY_SALT);
        String decode = Encrypt.decode(result, salt);
        JSONArray array = JSON.buildArr(decode);
        if (array == null || array.length() <= 0) {
            LG.d(TAG, "parse json is null");
            return;
        }
        // The catch sits outside the loop, so a parse error stops at that element while the feeds
        // already parsed stay in mCacheData.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    mCacheData.add(FeedApi.parseFeed(jsonObject));
                }
            }
        } catch (Exception e) {
            LG.d(TAG, "params news cache data error: ", e);
        }
    }

    /**
     * The XL font style uses wrap-content sizing, the others fixed dimensions. Text and background
     * colors come from the connection-failure settings.
     */
    private void showErrorToast() {
        mNewsToastText.setText(getResources().getString(R.string.ttdp_news_error_toast_text));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().
                    getDimension(R.dimen.ttdp_news_error_toast_width),
                    (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        }
        mNewsToastText.setTextColor(Color.parseColor(SettingData.getInstance().getConnectFailNoticeColor()));
        if (mToastDrawable != null) {
            mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getConnectFailBackColor()));
        }
        showToast(true);
    }

    private void showNoDataForDelete() {
        // Skips work when the adapter is not built yet or the activity is gone or finishing,
        // because this runs from the data observer.
        if (mAdapter == null || getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }

        // Empty and online shows the no-data tip with show(true). Empty and offline, or any
        // non-empty list, shows the no-network tip with show(false).
        if (mAdapter.getItemCount() == 0) {
            if (NetworkUtils.isActive(getContext())) {
                mErrorView.setTipText(getResources().getString(R.string.ttdp_news_no_data));
                mErrorView.show(true);
            } else {
                mErrorView.setTipText(getResources().getString(R.string.ttdp_news_no_network_tip));
                mErrorView.show(false);
            }
        } else {
            mErrorView.setTipText(getResources().getString(R.string.ttdp_news_no_network_tip));
            mErrorView.show(false);
        }
    }

    /**
     * Same layout rules as the error toast, but uses the no-update text and the fresh notice
     * colors.
     */
    private void showNoUpdateToast() {
        mNewsToastText.setText(getResources().getString(R.string.ttdp_news_no_update_toast_text));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().
                    getDimension(R.dimen.ttdp_news_no_update_toast_width),
                    (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        }
        mNewsToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        if (mToastDrawable != null) {
            mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        }
        showToast(true);
    }

    /**
     * 控制 toast 显示，isShown 是否展示
     */
    private void showToast(boolean isShown) {
        // The bar can become visible only when refresh animation is enabled or no params exist.
        // Otherwise every call hides it.
        if (mWidgetParams == null || mWidgetParams.mShowRefreshAnim) {
            mNewsToastLayout.setVisibility(isShown ? View.VISIBLE : View.GONE);
        } else {
            mNewsToastLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示 toast，list 为 null 时展示错误，否则为更新数据
     */
    private void showUpdateToast(List list) {
        // A null list means failure and gets the error toast instead of a count.
        if (list == null) {
            showErrorToast();
            return;
        }
        if (list.isEmpty()) {
            showNoUpdateToast();
        }
        // The list size is formatted into one of two resources, picked by whether the personal
        // recommendation setting equals 1.
        String text = String.format(getResources().getString(SettingData.getInstance().getPersonalRec() == 1 ? R.string.ttdp_news_update_toast_text_for_recommendation : R.string.ttdp_news_update_toast_text), list.size());
        mNewsToastText.setText(text);
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mNewsToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().
                    getDimension(R.dimen.ttdp_news_update_toast_width),
                    (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)));
        }
        mNewsToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        if (mToastDrawable != null) {
            mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        }
        showToast(true);
    }

    /**
     * 更新评论数
     */
    private void updateComment(long groupId, int count) {
        // Every item whose feed has the group id gets the new count on its data, even if it is not
        // a NewsItemView. Only NewsItemView instances redraw. There is no break, so all duplicates
        // are updated.
        if (mAdapter == null) {
            return;
        }
        List<ItemView> itemViews = mAdapter.getItemViews();
        for (ItemView itemView : itemViews) {
            if (!(itemView.getData() instanceof Feed)) {
                continue;
            }
            Feed feed = (Feed) itemView.getData();
            if (feed.getGroupId() == groupId) {
                feed.setCommentCount(count);
                if (!(itemView instanceof NewsItemView)) {
                    continue;
                }
                NewsItemView newsItemView = (NewsItemView) itemView;
                newsItemView.updateComment(count);
            }
        }
    }

    /**
     * Clears all ad loaders registered under this params hash, feed, mix and interstitial alike.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mWidgetParams != null) {
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_news_frag_one_tab;
    }

    /**
     * Runs only for the recommend channel with banner data. Non-BaseNativeData entries are skipped
     * without counting, and collection stops at 6, so 8 valid entries yield the first 6.
     */
    public void initBannerData() {
        if (CHANNEL_RECOMMEND.equals(mChannelCategory)
                && mWidgetParams.mBannerDatas != null && mWidgetParams.mBannerDatas.size() > 0) {
            mBannerItems = new ArrayList<>();
            for (IDPNativeData nativeData : mWidgetParams.mBannerDatas) {
                if (mBannerItems.size() >= 6) {
                    return;
                }
                if (nativeData instanceof BaseNativeData) {
                    BaseNativeData baseNativeData = (BaseNativeData) nativeData;
                    NewsBannerItem bannerItem = new NewsBannerItem(baseNativeData);
                    mBannerItems.add(bannerItem);
                }
            }
        }
    }

    /**
     * Arguments mean the tabs scene. Without them the channel comes from the params and the scene
     * is one-tab.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mChannelCategory = getArguments().getString(KEY_CATEGORY);
            mTabIndex = getArguments().getInt(KEY_TABS_INDEX, 0);
            mNewsScene = NEWS_SCENE_TABS;
        } else {
            mChannelCategory = mWidgetParams == null ? CHANNEL_RECOMMEND : mWidgetParams.mChannelCategory;
            mNewsScene = NEWS_SCENE_ONE_TAB;
        }
        // Banner items must exist before initLog, which uses hasBannerData to pick the active-log
        // scene, and before checkAddView runs.
        initBannerData();
        initLog();
        initAdData();
        /*
         * tabs 场景，预加载：
         *  第一个 tab 优先读本地缓存
         */
        if (mTabIndex == 0) {
            readLocalCache();
        }
    }

    /**
     * Requires API level M, and resource colors are passed as int ids in places, hence the lint
     * suppression.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView(View contentView) {
        // The luck view is added only in the one-tab scene and only when it is not disabled.
        if (!mWidgetParams.mDisableLuckView && mNewsScene == NEWS_SCENE_ONE_TAB) {
            View luckView = LuckInfo.createLuckView(getContext(), DPLuck.SCENE_NEWS_FEED_ONE_TAB);
            addOtherView(luckView);
        }
        mRootView = findById(R.id.ttdp_root_view);
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_news_rv);
        mRefreshLayout = (DPRefreshLayout) findById(R.id.ttdp_news_refresh_layout);
        // Lets the refresh layout ask parents not to intercept touch events when the host requests
        // it.
        if (mWidgetParams.mInterceptEvent) {
            mRefreshLayout.setNeedRequestDisallowIntercept(true);
        }
        mErrorView = (DPNewsErrorView) findById(R.id.ttdp_news_error_view);
        mDPLoadingView = (DPLoadingView) findById(R.id.ttdp_news_loading_view);
        mNewsToastLayout = (RelativeLayout) findById(R.id.ttdp_news_error_toast_layout);
        mNewsToastText = (Button) findById(R.id.ttdp_news_error_toast_text);
        // Dimensions are read in pixels and applied with COMPLEX_UNIT_PX, so no extra scaling
        // happens.
        float textSize;
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            textSize = mNewsToastText.getContext().getResources().getDimension(R.dimen.ttdp_news_toast_text_size_xl);
        } else {
            textSize = mNewsToastText.getContext().getResources().getDimension(R.dimen.ttdp_news_toast_text_size);
        }
        mNewsToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mDPLoadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (mWidgetParams.mRoundCornerStyle) {
            //刷新大布局背景
            mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));
            //根布局背景
            mRootView.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));
        }

        // The toast background drawable is kept so the toast helpers can recolor it per message.
        Drawable background = mNewsToastText.getBackground();
        if (background instanceof GradientDrawable) {
            mToastDrawable = (GradientDrawable) background;
        }
        // Pull-to-refresh is wired only with refresh animation enabled. Otherwise mNewsRefreshView
        // stays null, which the round-corner branch checks.
        if (mWidgetParams != null && mWidgetParams.mShowRefreshAnim) {
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.loadRefresh(mChannelCategory, mNewsScene);
                }
            });
            mNewsRefreshView = new DPNewsRefreshView(getContext());
            mRefreshLayout.setRefreshView(mNewsRefreshView);
        }
        //气泡样式修改
        if (mWidgetParams.mRoundCornerStyle) {
            //气泡区域
            mNewsToastLayout.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));

            //气泡内容区和上面有间隔
            ViewGroup.LayoutParams layoutParams = mRefreshLayout.getLayoutParams();
            // The cast assumes the refresh layout's parent in this layout is a LinearLayout.
            if (layoutParams != null) {
                ((LinearLayout.LayoutParams) layoutParams).topMargin = UIUtil.dp2px(10);
            }
            //列表下拉刷新ui背景
            if (mNewsRefreshView != null) {
                // Receives a color resource id rather than a resolved color.
                mNewsRefreshView.setBgColor(R.color.ttdp_meiyou_bg_color);
            }
            //列表自身背景
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.ttdp_meiyou_bg_color));
        } else {
            //列表自身背景
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        }
        // Inflated without attaching, since setLoadView places it in the refresh layout.
        mNewsLoadMoreView = (DPNewsLoadMoreView) LayoutInflater.from(getContext()).inflate(R.layout.ttdp_news_loadmore_view, mRefreshLayout, false);
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            TextView mLoadMoreText = (TextView) mNewsLoadMoreView.findViewById(R.id.ttdp_load_more_text);
            float loadMoreTextSize = mLoadMoreText.getContext().getResources().getDimension(R.dimen.ttdp_refresh_load_more_text_size_xl);
            mLoadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadMoreTextSize);
        }
        mRefreshLayout.setLoadView(mNewsLoadMoreView);
        // Load-more can start both from the refresh layout's load callback and from the scroll
        // listener's bottom callback.
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mPresenter.loadMore(mChannelCategory, mNewsScene);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter needs mAdKey, so initAdData in initData must run before initView.
        mAdapter = new NewsAdapter2(getContext(), mNewsItemListener, mAdKey, mWidgetParams, mChannelCategory);

        // 数据变更前先上报已累计的曝光时长
        mAdapter.setDataChangedCallBack(new BaseAdapter.DataChangedCallback() {
            @Override
            public void onPreChanged() {

            }

            @Override
            public void onItemRangePreInserted(int positionStart, int itemCount) {
                flushItemDuration();
            }

            @Override
            public void onItemRangePreRemoved(int positionStart, int itemCount) {
                flushItemDuration();
            }
        });

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The plain style draws 1px dividers inset 16dp on both sides. The round-corner style uses
        // the three-argument constructor and skips drawing at the start and end.
        LinearItemDecoration decoration;
        if (!mWidgetParams.mRoundCornerStyle) {
            decoration = new LinearItemDecoration(1);
            decoration.setMarginLeft(UIUtil.dp2px(16));
            decoration.setMarginRight(UIUtil.dp2px(16));
            decoration.setColor(getResources().getColor(R.color.ttdp_news_item_divider_color));
        } else {
            decoration = new LinearItemDecoration(1, UIUtil.dp2px(8), 0);
            decoration.setStartDraw(false);
            decoration.setEndDraw(false);
        }

        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setAdapter(mAdapter);

        // The show time must be set before init attaches the reporter to the list.
        mExposeReporter.setShowTime(CLIENT_SHOW_DURATION_TIME);
        mExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {

            @Override
            public void onSendClientShow(@Nullable Feed feed, long duration, long maxDuration) {
                // Feeds of video card type are skipped here, because their cards report through
                // onVideoCardItemClientShow.
                if (feed == null) {
                    return;
                }
                if (!feed.isType4VideoCard() && mNewsLog != null) {
                    mNewsLog.newsListShow(feed, duration, maxDuration, mWidgetParams == null ? "" : mWidgetParams.mScene, hasBannerData(), mWidgetParams.mBannerFromGroupId);
                }
            }

            @Override
            public void onItemVisible(@Nullable Object data, int position) {
                // A video card that becomes visible restarts its own show timing. The item view is
                // looked up by the reported position.
                if (data instanceof Feed && ((Feed) data).isType4VideoCard()) {
                    Object object = mAdapter.getItemViews().get(position);
                    if (object instanceof NewsItemVideoCardView) {
                        NewsItemVideoCardView videoCardView = (NewsItemVideoCardView) object;
                        videoCardView.resetClientShow();
                    }
                }
            }

            @Override
            public void onItemInVisible(@Nullable Object data, int position) {
                // When a video card leaves the screen, the card sends its accumulated show event
                // itself.
                if (data instanceof Feed && ((Feed) data).isType4VideoCard()) {
                    Object object = mAdapter.getItemViews().get(position);
                    if (object instanceof NewsItemVideoCardView) {
                        NewsItemVideoCardView videoCardView = (NewsItemVideoCardView) object;
                        videoCardView.sendClientShow();
                    }
                }
            }
        });
        // Besides loading more at the bottom, this listener forwards scroll data to the host and
        // drives the active log.
        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            public int getPreloadNum() {
                return PRE_LOAD_NUM;
            }

            @Override
            public void onBottomScrolled() {
                super.onBottomScrolled();
                mPresenter.loadMore(mChannelCategory, mNewsScene);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The host receives a map on every state change and, with dx and dy, on every
                // scroll step.
                if (mWidgetParams.mListener != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("scroll_state", newState);
                    data.put("category_name", mChannelCategory);
                    mWidgetParams.mListener.onDPNewsOtherE(data);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mWidgetParams.mListener != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("scroll_state", recyclerView.getScrollState());
                    data.put("category_name", mChannelCategory);
                    data.put("dx", dx);
                    data.put("dy", dy);
                    mWidgetParams.mListener.onDPNewsOtherE(data);
                }
            }

            @Override
            public void onScrollStopped() {
                super.onScrollStopped();
                // Each time scrolling stops, an active event is logged with the widget scene.
                if (mActiveLog != null) {
                    mActiveLog.active(mWidgetParams.mScene);
                }
            }

            @Override
            public void onScrollTop() {
                super.onScrollTop();
                if (mWidgetParams != null && mWidgetParams.mListener != null) {
                    mWidgetParams.mListener.onDPNewsScrollTop(null);
                }
            }
        });
        // Clicks are only logged here. Returning false leaves long clicks unconsumed.
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, CommonViewHolder holder, int position) {
                LG.d("DPNewsOneTabFragment", "onItemClick position = " + position);
            }

            @Override
            public boolean onItemLongClick(View view, Object data, CommonViewHolder holder, int position) {
                LG.d("DPNewsOneTabFragment", "onItemLongClick position = " + position);

                return false;
            }
        });

        // Registered here and unregistered in onDetach, so the empty-state view follows every data
        // change.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        // Retry refreshes and hides the error view only when online and a presenter exists.
        // Offline, it shows the error toast and schedules it to hide.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(getContext())) {
                    if (mPresenter != null) {
                        mPresenter.loadRefresh(mChannelCategory, mNewsScene);
                        mErrorView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorToast();
                    hideNewsToast();
                }
            }
        });

        // Set only after every view field is assigned, because lazyLoad's offline branch uses
        // mErrorView and the loading view.
        mIsViewPrepared = true;
        // Notifies the luck listener in the one-tab scene once the view is built.
        if (!mWidgetParams.mDisableLuckView && mNewsScene == NEWS_SCENE_ONE_TAB && LuckInfo.sNewsListener != null) {
            LuckInfo.sNewsListener.onNotifyToast();
        }
    }

    /**
     * Removes the bus listener added in processLogic and resets the load flags, so a reattach
     * loads again. It also drops pending runnables such as toast hides and host filter results.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        DPBus.getInstance().removeListener(mBusListener);
        mIsLazyLoaded = false;
        mIsViewPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        // 释放广告资源
        if (mNewsScene == NEWS_SCENE_ONE_TAB) {
            releaseAdInteraction();
        }
    }

    /**
     * The flush runs before mIsVisible is cleared, so durations up to the hide are reported.
     */
    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        /*
         * 隐藏前 flush 一次未发送的曝光时长。
         */
        flushItemDuration();
        mIsVisible = false;
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
        mOldPersonalRec = SettingData.getInstance().getPersonalRec();
        // Reports stay time only if an interval is open. For example, a show at 10000 and a hide
        // at 25000 elapsed ms report 15000, then the start resets to -1.
        if (mChannelCategory != null && mStartTime > 0) {
            long stayTime = SystemClock.elapsedRealtime() - mStartTime;
            NewsReporter.reportStayCategory(mChannelCategory, mWidgetParams.mScene, stayTime, mCommonParams, mIsFirstShow,
                    isRecommendChannel(mChannelCategory) && hasBannerData(),
                    isRecommendChannel(mChannelCategory) ? mWidgetParams.mBannerFromGroupId : 0);
            mStartTime = -1;
            mIsFirstShow = false;
        }
        // 更换mAdKey中的场景
        if (!mIsFromTabs) {
            DpHelper.getInstance().setIsFromLuckycat(false);
            setAdKey();
        }
        // 更新插屏任务的 tab 可见状态
        if (mNewsScene == NEWS_SCENE_ONE_TAB && mWidgetParams != null) {
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), false);
        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Resets exposure tracking and opens the stay interval before anything loads.
        mExposeReporter.reset();
        mStartTime = SystemClock.elapsedRealtime();
        // Must be true before lazyLoad, which returns early while hidden.
        mIsVisible = true;
        lazyLoad();
        if (mActiveLog != null) {
            mActiveLog.startCheckingShow(mWidgetParams.mScene);
        }
        // Example: hidden with setting 0, changed to 1 elsewhere, shown again, so one refresh is
        // issued and the snapshot becomes 1.
        if (mOldPersonalRec != SettingData.getInstance().getPersonalRec()) {
            if (mPresenter != null) {
                mPresenter.loadRefresh(mChannelCategory, mNewsScene);
            }
            mOldPersonalRec = SettingData.getInstance().getPersonalRec();
        }
        // 更换mAdKey中的场景
        if (!mIsFromTabs) {
            setAdKey();
        }
        if (mNewsScene == NEWS_SCENE_ONE_TAB && mWidgetParams != null) {
            InsertTimerManager.getInstance().changeStatus4Tab(mWidgetParams.hashCode(), true);
        }
    }

    /**
     * Presenter callback with the new items. Success with items replaces the list; a failure that
     * still carries items appends them.
     */
    @Override
    public void onLoadRefresh(boolean success, List list) {
        // Host exceptions from onDPRefreshFinish are caught and logged, so they cannot stop the
        // list update.
        if (success && mWidgetParams != null && mWidgetParams.mListener != null) {
            try {
                mWidgetParams.mListener.onDPRefreshFinish();
                LG.d(TAG, "onDPRefreshFinish");
            } catch (Throwable throwable) {
                LG.e(TAG, "error occurred: IDPNewsListener.onDPRefreshFinish()", throwable);
            }
        }
        // On success, null shows the error toast when offline and the no-update toast otherwise.
        // Empty shows no-update, and non-empty shows the count. On failure a toast appears only
        // when offline.
        if (success) {
            if (list == null) {
                if (!NetworkUtils.isActive(getContext())) {
                    showErrorToast();
                } else {
                    showNoUpdateToast();
                }
            } else if (list.isEmpty()) {
                showNoUpdateToast();
            } else {
                showUpdateToast(list);
            }
        } else {
            if (!NetworkUtils.isActive(getContext())) {
                showErrorToast();
            }
        }
        // Spinners, the toast hide and the loading view are handled before the early return, so an
        // empty result still clears them.
        hideRefreshView();
        hideNewsToast();
        hideLoadingView();
        // A null or empty result keeps the current items.
        if (list == null || list.isEmpty()) {//网络请求返回的数据为空，或 保持已有数据，不做操作
            return;
        }
        // Host filtering starts before the items are added, but its removals are posted back and
        // land afterwards.
        filterForOutside(list);

        if (success) {
            // Because removeAll runs first, checkAddView sees an empty adapter and prepends the
            // header again on every successful refresh.
            if (mAdapter.getItemCount() > 0) {
                mAdapter.removeAll();
            }
        }
        mAdapter.addAll(checkAddView(list));
    }

    @Override
    public void processLogic() {
        super.processLogic();
        // Added here and removed in onDetach.
        DPBus.getInstance().addListener(mBusListener);
        if (mPresenter != null) {
            // Passes the values filled by initData, such as the channel, log and ad key, to the
            // presenter.
            mPresenter.setParams(mWidgetParams, mChannelCategory, mNewsLog, mNewsScene == NEWS_SCENE_ONE_TAB, mCommonParams, mTabIndex);
            mPresenter.setAdKey(mAdKey);
        }
        // Only tab 0 shows the cache, and it replaces any current items, with a header added by
        // checkAddView.
        if (mTabIndex == 0 && mCacheData != null && !mCacheData.isEmpty()) {
            mAdapter.removeAll();
            mAdapter.addAll(checkAddView(mCacheData));
        }
        // Refreshes right away only if the fragment is already visible and its views are built.
        if (mIsVisible && mIsViewPrepared && mPresenter != null) {
            mPresenter.loadRefresh(mChannelCategory, mNewsScene);
        }
    }

    @Override
    public void refresh() {
        // Public refresh entry point. It is ignored once the activity is gone or finishing.
        if (getMyActivity() != null && !getMyActivity().isFinishing()) {
            mPresenter.loadRefresh(mChannelCategory, mNewsScene);
        }
    }

    /**
     * Removes the interstitial timer task. onDetach calls it only in the one-tab scene.
     */
    public void releaseAdInteraction() {
        InsertTimerManager.getInstance().removeTask(mAdKeyInteraction);
    }

    @Override
    public void scrollToTop() {
        // Jumps to the first row without a smooth scroll, and does nothing before initView builds
        // the layout manager.
        if (mLinearLayoutManager != null) {
            mLinearLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void setAdKey() {
        // Recomputes the scene type on both ad keys from the current luck flags, skipping a key
        // that was never built.
        if (mAdKey != null && mWidgetParams != null) {
            mAdKey.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }
        if (mAdKeyInteraction != null && mWidgetParams != null) {
            mAdKeyInteraction.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }
    }

    /**
     * Set by a tabs container and read only for interstitial visibility in the tabs scene.
     */
    public void setNewsTabsListener(INewsTabsListener tabsListener) {
        mNewsTabsListener = tabsListener;
    }

    @Override
    public NewsPresenter bindPresenter() {
        // Configured with the fields as they are at bind time. processLogic sets the same params
        // again later.
        NewsPresenter presenter = new NewsPresenter();
        presenter.setParams(mWidgetParams, mChannelCategory, mNewsLog, mNewsScene == NEWS_SCENE_ONE_TAB, mCommonParams, mTabIndex);
        presenter.setAdKey(mAdKey);
        return presenter;
    }

    /**
     * Empty, because mHandler is used only for posted runnables and never for messages.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Empty; failures reach the UI through onLoadRefresh with success false.
     */
    @Override
    public void showError() {
    }

    /**
     * 本地缓存内容
     */
    private List<Feed> mCacheData = new ArrayList<>();

    private final IBusListener mBusListener = new IBusListener() {

        @Override
        public void onBusEvent(BusEvent event) {
            // Ignores events while the fragment is not added, so no view or resource access
            // happens after removal.
            if (!isAdded()) {
                return;
            }
            // Like and favor changes are matched to items by group id inside the adapter.
            if (event instanceof BELike) {
                BELike like = (BELike) event;
                if (mAdapter != null) {
                    mAdapter.notifyLike(like.getGroupId(), like.isLike());
                }
            } else if (event instanceof BEFavor) {
                BEFavor favor = (BEFavor) event;
                if (mAdapter != null) {
                    mAdapter.notifyFavor(favor.getGroupId(), favor.isFavor());
                }
            } else if (event instanceof BENewsInsertShow) { // 需要展示插屏
                // Handles only events whose params code matches this fragment's interstitial key,
                // so fragments built from other params ignore it.
                BENewsInsertShow insertShow = (BENewsInsertShow) event;
                if (insertShow.getAd() != null && mAdKeyInteraction != null
                        && insertShow.getCode() == mAdKeyInteraction.getParamsCode()) {
                    boolean isPageVisible = true;
                    /*
                     * 根据内外部使用情况，读取不同的值判断当前页面是否可见
                     */
                    if (mNewsScene == NEWS_SCENE_ONE_TAB) {
                        // The one-tab scene uses its own visibility. The tabs scene asks the
                        // container, which counts the page as visible regardless of list position.
                        isPageVisible = isFragVisible();
                    } else {
                        if (mNewsTabsListener != null) { // 只考虑Tab页可见性，不考虑Tab内列表位置
                            isPageVisible = mNewsTabsListener.isTabsVisible();
                        }
                    }
                    // A visible page shows the ad, otherwise the event's end task runs. The ad is
                    // cleared either way, so the same event cannot show it twice; non-IDPAd ads
                    // are left untouched.
                    if (insertShow.getAd() instanceof IDPAd) {
                        if (isPageVisible) {
                            ((IDPAd) insertShow.getAd()).show(getMyActivity());
                        } else {
                            insertShow.execEndTask();
                        }
                        insertShow.setAd(null);
                    }
                }
            } else if (event instanceof BECommentUpdate) {
                // Copies the new comment count into every matching item via updateComment.
                BECommentUpdate update = (BECommentUpdate) event;
                updateComment(update.groupId, update.commentCount);
            }
        }
    };

    /**
     * Any change, insertion or removal re-evaluates the empty or error state through
     * showNoDataForDelete.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showNoDataForDelete();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showNoDataForDelete();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            showNoDataForDelete();
        }

    };
}
