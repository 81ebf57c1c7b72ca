/*
 * Shows a vertical list of live-stream cards, ad cards and a follow header, loaded through a
 * presenter and refreshed by pull-down, scrolling or retry. initView builds the views and sets
 * mIsViewPrepared; initData registers the bus listener, creates the logs and builds the ad key.
 * onFragmentShow then marks the fragment visible and lets lazyLoad start the first refresh. The
 * presenter answers through onLoadRefresh, which fills the adapter and picks a toast that a
 * delayed handler task hides later. Exposure time is tracked per adapter position in three maps
 * and reported once a card has stayed visible for over a second.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.bulivecard.model.LiveCardAdItemModel;
import com.bytedance.sdk.dp.core.business.bulivecard.model.LiveCardFollowModel;
import com.bytedance.sdk.dp.core.business.bulivecard.model.LiveCardItemModel;
import com.bytedance.sdk.dp.core.business.view.DPLoadingView;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVExposeUtil;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.LRUCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEAdSdkInit;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view and as the WeakHandler's callback target; the ad item models share
 * its ad key, ad cache and item listener.
 */
public class DPLiveCardFragment extends FragMvpProxy<LiveCardPresenter> implements LiveCardContract.View, WeakHandler.IHandler {
    private static final String TAG = "DPLiveCardFragment";

    /**
     * Milliseconds a toast stays on screen before hideNewsToast hides it.
     */
    private static final int TOAST_SHOW_DURATION = 1500;

    private DPRefreshLayout mRefreshLayout;
    private LiveCardRecyclerView mRecyclerView;
    private DPNewsRefreshView mLiveCardRefreshView;
    private DPNewsLoadMoreView mLiveCardLoadMoreView;
    private DPNewsErrorView mErrorView;
    private DPLoadingView mDPLoadingView;

    private BaseAdapter mAdapter;

    private RelativeLayout mErrorToastLayout;
    private Button mErrorToastText;
    private GradientDrawable mToastDrawable;

    /**
     * Bound to the main looper in the constructor, so delayed toast-hiding runnables run on the UI
     * thread.
     */
    private WeakHandler mHandler;
    /**
     * lazyLoad needs all three flags: visibility toggled by show and hide, a one-time flag set
     * after the first refresh request, and the view-ready flag set at the end of initView.
     */
    private boolean mIsVisible = false;
    private boolean mIsLazyLoaded = false;
    private boolean mIsViewPrepared = false;
    private LinearLayoutManager mLinearLayoutManager;
    private DPWidgetLiveCardParams mWidgetParams;

    private ActiveLog mActiveLog;
    private LiveCardLog mLiveCardLog;
    /**
     * Minimum visible time in milliseconds before a card exposure is reported.
     */
    private static final int CLIENT_SHOW_DURATION_TIME = 1000;
    /**
     * Start timestamps keyed by adapter position; 0 means already reported and waiting for the
     * next visibility to restart.
     */
    private Map<Integer, Long> mDurationMap = new HashMap<>();
    /**
     * Largest reported visible duration per position, passed along with each report.
     */
    private Map<Integer, Long> mMaxDurationMap = new HashMap<>();
    /**
     * Group id per position, read once from the item view's tag.
     */
    private Map<Integer, Long> mGroupIdMap = new HashMap<>();

    private AdKey mAdKey;
    /**
     * Created with 30 and passed to every ad item model the factory creates.
     */
    private LRUCache<LiveCardAdItemModel, IDPAd> mAdCache = new LRUCache<>(30);
    /**
     * Passed to AdKey.loadCount as the number of ads requested per load.
     */
    private static final int LOAD_AD_COUNT = 2;
    /**
     * Returned to the scroll listener from getPreloadNum.
     */
    private static final int PRE_LOAD_NUM = 3;

    public DPLiveCardFragment() {
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_live_card;
    }

    @Override
    public void initView(View root) {
        mErrorToastLayout = findById(R.id.ttdp_live_error_toast_layout);
        mErrorToastText = findById(R.id.ttdp_live_error_toast_text);
        mRefreshLayout = (DPRefreshLayout) findById(R.id.ttdp_live_card_refresh_layout);
        mRecyclerView = findById(R.id.ttdp_live_card_rv);
        mErrorView = findById(R.id.ttdp_live_error_view);
        mDPLoadingView = findById(R.id.ttdp_live_loading_view);

        // The toast button's background is cast so its fill color can change per toast type; a
        // background that is not a GradientDrawable throws ClassCastException here.
        mToastDrawable = (GradientDrawable) mErrorToastText.getBackground();

        // Pull-to-refresh listener and header are installed only when params exist and
        // mShowRefreshAnim is true; otherwise the pull gesture has no refresh listener.
        if (mWidgetParams != null) {
            if (mWidgetParams.mShowRefreshAnim) {
                mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPresenter.loadRefresh();
                    }
                });
                mLiveCardRefreshView = new DPNewsRefreshView(getContext());
                mRefreshLayout.setRefreshView(mLiveCardRefreshView);
            }
        }

        // The load-more footer and its listener are always installed, whatever the params say.
        mLiveCardLoadMoreView = (DPNewsLoadMoreView) LayoutInflater.from(getContext()).
                inflate(R.layout.ttdp_news_loadmore_view, mRefreshLayout, false);
        mRefreshLayout.setLoadView(mLiveCardLoadMoreView);
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mPresenter.loadMore();
            }
        });

        mLinearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Draws a 3dp white divider between rows.
        LinearItemDecoration decoration =
                new LinearItemDecoration(1);
        decoration.setSpacing(UIUtil.dp2px(3));
        decoration.setColor(getResources().getColor(R.color.ttdp_white_color));
        mRecyclerView.addItemDecoration(decoration);

        // Maps item objects to views: a live Feed becomes a live card, an ad Feed an ad card, a
        // LiveCardFollow the header, and anything else null. mAdKey is read when create runs, not
        // when the factory is built, so ad cards get whatever key initAdData has set by then.
        mAdapter = new BaseAdapter(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView create(@Nullable Object type) {
                if (type instanceof Feed) {
                    Feed f = ((Feed) type);
                    if (f.isType4Live()) {
                        return new LiveCardItemModel(f, mRecyclerView);
                    } else if (f.isType4Ad()) {
                        return new LiveCardAdItemModel(f, mWidgetParams, mAdKey, mAdCache, mLiveItemListener);
                    }
                } else if (type instanceof LiveCardFollow) {
                    return new LiveCardFollowModel((LiveCardFollow)type);
                }
                return null;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Keeps up to 10 off-screen item views cached.
        mRecyclerView.setItemViewCacheSize(10);
        DPRVExposeUtil exposeUtil = new DPRVExposeUtil();
        // A card becoming visible starts its timer; leaving view sends its exposure report.
        exposeUtil.setRecyclerItemExposeListener(mRecyclerView, new DPRVExposeUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean visible, int position) {
                if (visible) {
                    resetDuration(position);
                } else {
                    sendItemClientShow(position);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            public void onBottomScrolled() {
                super.onBottomScrolled();
                // Scrolling near the bottom also requests the next page, in addition to the
                // footer's load listener.
                mPresenter.loadMore();
            }

            @Override
            public void onScrollTop() {
                super.onScrollTop();
                // Tells the host listener the list reached the top, passing null.
                if (mWidgetParams != null && mWidgetParams.mListener != null) {
                    mWidgetParams.mListener.onDPLiveCardScrollTop(null);
                }
            }

            @Override
            public void onScrollStopped() {
                super.onScrollStopped();
                // Each scroll stop records an activity event for the scene, or an empty scene
                // without params.
                if (mActiveLog != null) {
                    mActiveLog.active(mWidgetParams == null ? "" : mWidgetParams.mScene);
                }
            }

            @Override
            public int getPreloadNum() {
                return PRE_LOAD_NUM;
            }
        });

        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry refreshes only with an active network, and hides the error view only when
                // a presenter exists; offline it shows the error toast and schedules its hiding.
                if (NetworkUtils.isActive(getContext())) {
                    if (mPresenter != null) {
                        mPresenter.loadRefresh();
                        mErrorView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorToast();
                    hideNewsToast();
                }
            }
        });

        // Set last so lazyLoad never runs against views that are not yet found.
        mIsViewPrepared = true;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Registered here and removed in onDetach.
        DPBus.getInstance().addListener(mBusListener);
        //log及埋点
        initLog();
        // The ad key is built only when the fragment is already visible or has no arguments
        // bundle.
        if (mIsVisible || getArguments() == null) {
            initAdData();
        }
    }

    private void initAdData() {
        // Without params the defaults are an empty code id, params code 0 and padding 0.
        String liveCardCodeId = mWidgetParams == null ? "" : mWidgetParams.mLiveCardCodeId;
        int paramsCode = mWidgetParams == null ? 0 : mWidgetParams.hashCode();
        int padding = mWidgetParams == null ? 0 : mWidgetParams.mPadding;
        // Ad width is the screen width minus padding on both sides, converted to dp; for example
        // 1080px with padding 30 gives 1020px before conversion. Height is 0.
        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene).codeId(liveCardCodeId)
                .commonParams(null).paramsCode(paramsCode).category("saas_live_square_sati")
                .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - padding * 2)).height(0)
                .loadCount(LOAD_AD_COUNT);
        // The params hashCode used as paramsCode here is the same value destroy passes to
        // AdManager.clear.
        AdManager.inst().buildMixAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
    }

    private void initLog() {
        // Any failure while creating the logs is caught and only logged at debug level.
        try {
            mLiveCardLog = new LiveCardLog();
            // The ActiveLog is created once and reused if initData runs again.
            if (mActiveLog == null) {
                mActiveLog = new ActiveLog(mRootView, "saas_live_square_sati", " live_ad_feed_card", null);
            }
        } catch (Throwable e) {
            LG.d(TAG, "news log error: category");
        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Must run before mIsVisible becomes true, because resetItemsDuration returns early when
        // the fragment is already visible.
        resetItemsDuration();
        mIsVisible = true;
        lazyLoad();
        if (mActiveLog != null) {
            mActiveLog.startCheckingShow(mWidgetParams == null ? "" : mWidgetParams.mScene);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any running card preview when the fragment stops.
        mRecyclerView.stopPreview(true);
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // Reports must be sent before the maps are cleared and before mIsVisible turns false,
        // since sendItemsClientShow does nothing when not visible.
        sendItemsClientShow();
        mGroupIdMap.clear();
        mDurationMap.clear();
        mMaxDurationMap.clear();
        mIsVisible = false;
        if (mRecyclerView != null) {
            mRecyclerView.stopPreview(true);
        }
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
    }

    /**
     * Starts the first refresh once, and only when views are ready, a presenter exists and the
     * fragment is visible. When offline it shows the error view and leaves mIsLazyLoaded false, so
     * the next show tries again. In every other case it resumes the last card's preview.
     */
    private void lazyLoad() {
        if (!mIsViewPrepared) {
            return;
        }
        if (mPresenter != null && !mIsLazyLoaded && mIsVisible) {
            if (!NetworkUtils.isActive(getContext())) {
                mErrorView.setVisibility(View.VISIBLE);
                hideLoadingView();
            } else {
                mErrorView.setVisibility(View.GONE);
                mPresenter.loadRefresh();
                mIsLazyLoaded = true;
            }
        } else {
            mRecyclerView.startLastPreview();
        }
    }

    /**
     * Restarts timers for the cards on screen when the fragment is shown again after being hidden.
     */
    private void resetItemsDuration() {
        if (mIsVisible || mLinearLayoutManager == null) {
            return;
        }
        int first = mLinearLayoutManager.findFirstVisibleItemPosition();
        int last = mLinearLayoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            resetDuration(i);
        }
    }

    /**
     * Starts a timer only if none is running (null or 0), so repeated visible callbacks keep the
     * original start time; it also captures the group id.
     */
    private void resetDuration(int i) {
        Long duration = mDurationMap.get(i);
        if (duration == null || duration == 0) {
            mDurationMap.put(i, System.currentTimeMillis());
        }
        setGroupId(i);
    }

    private void sendItemsClientShow() {
        if (!mIsVisible || mLinearLayoutManager == null) {
            return;
        }
        int first = mLinearLayoutManager.findFirstVisibleItemPosition();
        int last = mLinearLayoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            sendItemClientShow(i);
        }
    }

    /**
     * Example: started at 10000, now 11500, so dif is 1500, above 1000; the max becomes max(1500,
     * stored), a report is sent and the timer is set to 0. At 800 nothing is sent and the timer
     * keeps running. With no timer, one starts now, dif is 0 and nothing is sent. The first call
     * for a position stores dif as its max.
     */
    private void sendItemClientShow(int position) {
        Long item = mDurationMap.get(position);
        if (item == null || item == 0) {
            item = System.currentTimeMillis();
            mDurationMap.put(position, item);
        }
        long dif = System.currentTimeMillis() - item;
        Long maxDuration = mMaxDurationMap.get(position);
        if (maxDuration == null) {
            maxDuration = dif;
            mMaxDurationMap.put(position, maxDuration);
        }

        if (dif > CLIENT_SHOW_DURATION_TIME) {
            maxDuration = Math.max(dif, maxDuration);
            mMaxDurationMap.put(position, maxDuration);
            mLiveCardLog.liveCardShow(getGroupId(position), dif,
                    maxDuration, mWidgetParams == null ? "" : mWidgetParams.mScene);
            mDurationMap.put(position, 0L);
        }
    }

    /**
     * Returns -1 when no group id was captured or it is 0.
     */
    private long getGroupId(int position) {
        Long groupId = mGroupIdMap.get(position);
        if (groupId == null || groupId == 0) {
            return -1;
        }
        return groupId;
    }

    /**
     * Keeps only the first group id seen for a position; nothing is stored if the view is not laid
     * out or its tag is not a Feed.
     */
    private void setGroupId(int position) {
        if (mGroupIdMap.get(position) != null) {
            return;
        }
        if (mLinearLayoutManager != null) {
            View view = mLinearLayoutManager.findViewByPosition(position);
            if (view == null) {
                return;
            }
            Object object = view.getTag();
            if (object instanceof Feed) {
                mGroupIdMap.put(position, ((Feed) object).getGroupId());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DPBus.getInstance().removeListener(mBusListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mWidgetParams != null) {
            // Releases ad state keyed by the params hashCode, matching paramsCode in initAdData.
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    /**
     * Ignored when there is no activity or it is finishing.
     */
    public void refresh() {
        if (getMyActivity() != null && !getMyActivity().isFinishing()) {
            mPresenter.loadRefresh();
        }
    }

    public void scrollToTop() {
        if (mLinearLayoutManager != null) {
            mLinearLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * On success it stops previews, marks the list initialised and notifies the host, with
     * listener errors caught and logged. It then shows the error toast for a null list when
     * offline, the no-update toast for a null list when online or an empty list, and the update
     * count otherwise. A failure shows a toast only when offline. Refresh and loading views are
     * always hidden and the toast always gets its delayed hide.
     */
    @Override
    public void onLoadRefresh(boolean success, List feedList) {
        if (success) {
            mRecyclerView.stopPreview(false);
            mRecyclerView.setInit(true);
            if (mWidgetParams != null && mWidgetParams.mListener != null) {
                try {
                    mWidgetParams.mListener.onDPRefreshFinish();
                    LG.d(TAG, "onDPRefreshFinish");
                } catch (Throwable e) {
                    LG.e(TAG, "error occurred: IDPNewsListener.onDPRefreshFinish()", e);
                }
            }
            if (feedList == null) {
                if (!NetworkUtils.isActive(getContext())) {
                    showErrorToast();
                } else {
                    showNoUpdateToast();
                }
            } else if (feedList.isEmpty()) {
                showNoUpdateToast();
            } else {
                showUpdateToast(feedList);
            }
        } else {
            if (!NetworkUtils.isActive(getContext())) {
                showErrorToast();
            }
        }
        hideRefreshView();
        hideNewsToast();
        hideLoadingView();
        // A null or empty list leaves the adapter untouched. Success replaces all content with a
        // follow header followed by the feeds, while a failure that still returns feeds appends
        // them.
        if (feedList != null && !feedList.isEmpty()) {
            if (success) {
                List<Object> models = new ArrayList<>();
                models.add(new LiveCardFollow());
                models.addAll(feedList);
                mAdapter.replace(models);
            } else {
                mAdapter.addAll(feedList);
            }
        }
    }

    @Override
    public void showError() {

    }

    private void hideRefreshView() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }

    private void hideLoadingView() {
        mDPLoadingView.setVisibility(View.GONE);
    }

    /**
     * Text is the recommendation template formatted with the item count. The colors come from
     * SettingData through Color.parseColor, which throws IllegalArgumentException on an unparsable
     * string.
     */
    private void showUpdateToast(List newsList) {
        if (newsList == null) {
            showErrorToast();
            return;
        }
        if (newsList.isEmpty()) {
            showNoUpdateToast();
        }
        mErrorToastText.setText(String.format(getResources()
                .getString(R.string.ttdp_news_update_toast_text_for_recommendation), newsList.size()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_update_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height));
        mErrorToastText.setLayoutParams(params);
        mErrorToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        showToast(true);
    }

    private void showNoUpdateToast() {
        mErrorToastText.setText(getResources().getString(R.string.ttdp_news_no_update_toast_text));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_no_update_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height));
        mErrorToastText.setLayoutParams(params);
        mErrorToastText.setTextColor(Color.parseColor(SettingData.getInstance().getFreshNoticeColor()));
        mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getFreshBackColor()));
        showToast(true);
    }

    private void showErrorToast() {
        mErrorToastText.setText(getResources().getString(R.string.ttdp_news_error_toast_text));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_error_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height));
        mErrorToastText.setLayoutParams(params);
        mErrorToastText.setTextColor(Color.parseColor(SettingData.getInstance().getConnectFailNoticeColor()));
        mToastDrawable.setColor(Color.parseColor(SettingData.getInstance().getConnectFailBackColor()));
        showToast(true);
    }

    /**
     * The toast layout can appear only when there are no params or the refresh animation is
     * enabled; otherwise it stays hidden.
     */
    private void showToast(boolean show) {
        if (mWidgetParams == null || mWidgetParams.mShowRefreshAnim) {
            mErrorToastLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mErrorToastLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the toast 1500 ms later through the main-looper handler.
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
     * Read by initView, initAdData and bindPresenter, so it takes effect only if set before they
     * run.
     */
    public void setWidgetParams(@NonNull DPWidgetLiveCardParams params) {
        this.mWidgetParams = params;
    }

    /**
     * When the ad SDK init event arrives, the presenter is asked to load whatever it was holding
     * until initialisation.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdSdkInit) {
                if (mPresenter != null) {
                    mPresenter.loadAfterInit();
                }
            }
        }
    };

    /**
     * The presenter receives the params, log and ad key as they are at binding time; any still
     * null then reaches the presenter as null.
     */
    @Override
    public LiveCardPresenter bindPresenter() {
        LiveCardPresenter presenter = new LiveCardPresenter();
        presenter.setParams(mWidgetParams, mLiveCardLog);
        presenter.setAdKey(mAdKey);
        return presenter;
    }

    /**
     * With no anchor view the item is removed at once; otherwise removal and the dislike toast
     * happen only when the dislike dialog's callback fires.
     */
    private LiveItemListener mLiveItemListener = new LiveItemListener() {
        @Override
        public void onItemClose(View view, ItemView itemView, final Feed data) {
            if (view == null) {
                mAdapter.remove(data);
                return;
            }
            DPDislikeDialogManager.getInstance().showDislikeDialog(getMyActivity(), view, new DPDislikeRelativeLayout.DislikeCallback() {
                @Override
                public void call() {
                    mAdapter.remove(data);
                    ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getResources().getString(R.string.ttdp_dislike_toast));
                }
            });
        }
    };
}
