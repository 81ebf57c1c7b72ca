/*
 * Hosts a two-column list of Feed items in a pull-to-refresh layout. A GridPresenter does the
 * loading and GridAdapter renders the results. Setup runs in order: initData resolves the category
 * and builds the AdKey, initView wires the refresh layout, error view, layout manager and
 * listeners, and processLogic subscribes to settings updates and starts the first refresh.
 * Presenter results return through onLoadRefresh, which fills or replaces the adapter data and
 * toggles the error and progress views. Show and hide callbacks attach and detach the network
 * listener and report how long the page stayed visible, while bus listeners apply like and dislike
 * events to the list.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.act.GRListener;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.DPRVScrollListener;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.decoration.GridItemDecoration;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BESettingUpdate;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the View side of GridContract for the GridPresenter built in bindPresenter. It is also
 * the WeakHandler target, so delayed messages posted to mHandler reach handleMsg on the main
 * looper.
 */
public class DPGridFragment extends FragMvpProxy<GridPresenter> implements GridContract.View, WeakHandler.IHandler {
    private static final String TAG = "DPGridFragment";

    /**
     * Visible time in milliseconds handed to mRVExposeReporter.setShowTime before any client show
     * is reported.
     */
    private static final int CLIENT_SHOW_DURATION_TIME = 1000;

    /**
     * Posted with a 2000 ms delay when the network goes inactive; handleMsg turns it into a
     * network error toast unless the network returns first and the message is removed.
     */
    private static final int WHAT_MSG_NETWORK_DISCONNECTED = 100;
    private static final int GRID_SPAN_COUNT = 2;
    /**
     * Rows of look-ahead for load-more; getPreloadNum multiplies this by GRID_SPAN_COUNT.
     */
    private static final int PRE_LOAD_NUM = 2;

    private DPWidgetGridParams mWidgetParams;
    /**
     * The feed last opened from the grid and its view holder, stored by updateLike so a later
     * BELike event can rewrite that card's like text.
     */
    private Feed mFeed;
    private BaseViewHolder mHolder;
    private DPRefreshLayout mRefreshLayout;
    private RecyclerView.LayoutManager mGridLayoutManager;
    private RecyclerView mRecyclerView;
    private GridAdapter mAdapter;
    private DPErrorView mDpErrorView;
    private ProgressBar mProgressBar;

    private ActiveLog mActiveLog;
    private String mCategory;
    private AdKey mAdKey;
    /**
     * Elapsed-realtime timestamp set in onFragmentShow; -1 means no visible period is running,
     * which keeps onFragmentHide from reporting the same period twice.
     */
    private long mStartTime = -1;
    private final RVExposeReporter mRVExposeReporter = new RVExposeReporter();

    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Handles the close action on a grid item.
     */
    private GridAdapter.GridItemListener mGridItemListener = new GridAdapter.GridItemListener() {
        @Override
        public void onItemClose(View v, final int position, final Feed feed) {
            // A null view removes the item at once; otherwise the dislike dialog is shown, and the
            // removal, report and toast happen only in its callback.
            if (v == null) {
                mAdapter.remove(position);
                return;
            }
            DPDislikeDialogManager.getInstance().showDislikeDialog(getMyActivity(), v, new DPDislikeRelativeLayout.DislikeCallback() {
                @Override
                public void call() {
                    mAdapter.remove(position);
                    //点击dislike 上报
                    DrawReporter.reportDislike(mCategory, mWidgetParams.mScene, null, feed,
                            1, 0, "list");
                    ToastUtil.show(InnerManager.getContext(),
                            InnerManager.getContext().getResources().getString(R.string.ttdp_dislike_toast));
                }
            });
        }

        @Override
        public void onEnterAuthorPage(Feed feed, int position) {

        }
    };

    /**
     * Applies like and dislike events from DPBus; it is registered only after an item click
     * through updateLike and removed in onDetach.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent be) {
            if (be instanceof BELike) {
                BELike likeEvent = (BELike) be;
                // Matches on group id against the last opened feed; the like text is built from
                // mFeed's own digg count, formatted by likeCountConvert with 2, plus a suffix.
                if (mFeed != null && mHolder != null && likeEvent.getGroupId() == mFeed.getGroupId()) {
                    long diggCount = mFeed.getDiggCount();
                    String text = ToolUtils.likeCountConvert(diggCount, 2) + "赞";
                    mHolder.setText(R.id.ttdp_grid_item_like, text);

                }
            } else if (be instanceof BEDislike) {
                BEDislike dislikeEvent = (BEDislike) be;
                Feed removedItem = dislikeEvent.getRemoved();
                Feed substituteItem = dislikeEvent.getSubstitute();
                if (removedItem == null) {
                    return;
                }
                if (mAdapter != null) {
                    // Scans the adapter data for the first Feed whose group id equals the removed
                    // one; entries that are not Feed are skipped and the loop stops at the first
                    // match.
                    int removePosition = -1;
                    List<Object> dataList = mAdapter.getDataList();
                    for (int i = 0; i < dataList.size(); i++) {
                        Object item = dataList.get(i);
                        if (!(item instanceof Feed)) {
                            continue;
                        }
                        Feed feed = (Feed) item;
                        if (removedItem.getGroupId() == feed.getGroupId()) {
                            removePosition = i;
                            // Card style 2 removes from the backing list and sends a single
                            // notifyItemRemoved, while other styles use the adapter's remove.
                            if (mWidgetParams.mCardStyle == 2) {
                                mAdapter.getDataList().remove(i);
                                mAdapter.notifyItemRemoved(i);
                            } else {
                                mAdapter.remove(i);
                            }
                            break;
                        }
                    }
                    // Only card style 2 puts the substitute into the freed slot; removing index 5
                    // inserts the substitute back at index 5, so the list length stays the same.
                    if (removePosition >= 0 && substituteItem != null) {
                        if (mWidgetParams.mCardStyle == 2) {
                            mAdapter.insert(removePosition, substituteItem);
                        }
                    }
                    // Runs whenever the adapter exists, whether or not a matching item was found.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Keeps the progress bar in step with range changes: hidden when the adapter has at least one
     * item, shown while it is empty, and skipped if the activity is gone or finishing.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (mAdapter != null &&
                    getMyActivity() != null &&
                    !getMyActivity().isFinishing()) {
                if (mAdapter.getItemCount() > 0) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Receives connectivity changes from DPGlobalReceiver; processLogic also calls it once with
     * the current type as both arguments to set the starting state.
     */
    private final GRListener mNetChangedListener = new GRListener() {
        @Override
        public void onNetChanged(int newType, int prevType) {
            // With the network inactive, the error view is shown only for type 0, and a disconnect
            // toast is scheduled for 2000 ms later.
            if (!NetworkUtils.isActive(getContext())) {
                if (newType != 0) {
                    // 有网络，但是服务端错误
                    mDpErrorView.show(false);
                } else {
                    mDpErrorView.show(true);
                }
                mHandler.sendEmptyMessageDelayed(WHAT_MSG_NETWORK_DISCONNECTED, 2000);
            } else {
                // Once active again, any pending disconnect toast is cancelled and the error view
                // hidden; the no-wifi tip appears whenever the previous type was not 1.
                mHandler.removeMessages(WHAT_MSG_NETWORK_DISCONNECTED);
                mDpErrorView.show(false);
                if (prevType != 1) {
                    ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_no_wifi_tip));
                }
                // Reloads only on a real type change with an empty adapter, so the call from
                // processLogic, which passes equal types, never starts a load here.
                if (newType != prevType && mAdapter != null && mAdapter.getItemCount() <= 0 && NetworkUtils.isActive(getContext())) {
                    mPresenter.loadRefresh(false);
                }
            }
        }
    };

    /**
     * Recomputes the category on every BESettingUpdate; registered in processLogic and removed in
     * onDetach.
     */
    private final IBusListener mConfigBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BESettingUpdate) {
                resetCategory();
            }
        }
    };

    /**
     * Builds the AdKey for grid ads from the widget params and mCategory, so resetCategory must
     * run first for the key to carry a category.
     */
    private void initAdData() {
        String codeId = mWidgetParams == null ? "" : mWidgetParams.mGridAdCodeId;
        // The params hash tags this widget's ads; destroy passes the same hash to AdManager.clear.
        int paramsCode = mWidgetParams == null ? 0 : mWidgetParams.hashCode();
        // Width is half the screen in dp. For card style 2 it loses 22 dp and the height comes
        // from GridVideoItemView.RATIO: half of a 360 dp screen is 180 dp, which becomes 158 dp
        // with a height of 158 times RATIO, truncated. Other styles keep height 0.
        int widthDp = UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) / 2f);
        int heightDp = 0;
        if (mWidgetParams != null && mWidgetParams.mCardStyle == 2) {
            widthDp -= 22;
            heightDp = (int) (widthDp * GridVideoItemView.RATIO);
        }
        mAdKey = AdKey.obtain(mWidgetParams == null ? "" : mWidgetParams.mScene)
                .codeId(codeId)
                .commonParams(null)
                .paramsCode(paramsCode)
                .category(mCategory)
                .width(widthDp)
                .height(heightDp);
        // The loader is built before setAdKey sets the scene type and before hasAd is called for
        // this key with 0.
        AdManager.inst().buildAdLoader(2, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        setAdKey();
        AdManager.inst().hasAd(mAdKey, 0);
    }

    /**
     * Fetches each Feed's non-empty real cover URL through Picasso without a target view, which
     * warms Picasso's cache before the cards bind; null lists and items that are not Feed are
     * ignored.
     */
    private void preloadCover(List<Object> items) {
        if (items != null) {
            for (Object item : items) {
                if (item instanceof Feed) {
                    Feed f = (Feed) item;
                    if (!TextUtils.isEmpty(f.getRealCoverUrl())) {
                        Picasso.with(InnerManager.getContext())
                                .load(f.getRealCoverUrl())
                                .fetch();
                    }
                }
            }
        }
    }

    /**
     * Gets the category from the scene through CateHelper.SVChannel and falls back to
     * hotsoon_video when that is empty. It then pushes the category into the AdKey, presenter and
     * adapter, each only if it already exists. Runs first in initData and again on every settings
     * update.
     */
    private void resetCategory() {
        String scene = mWidgetParams == null ? "" : mWidgetParams.mScene;
        mCategory = CateHelper.SVChannel(scene);
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "hotsoon_video";
        }
        if (mAdKey != null) {
            mAdKey.category(mCategory);
        }
        if (mPresenter != null) {
            mPresenter.setParams(mWidgetParams, mCategory);
            mPresenter.setAdKey(mAdKey);
        }
        if (mAdapter != null) {
            mAdapter.setParams(mWidgetParams, mCategory, mAdKey);
        }
    }

    /**
     * Remembers the clicked feed and holder for BELike handling and registers mBusListener; every
     * click calls addListener again with the same listener.
     */
    private void updateLike(Feed feed, BaseViewHolder holder) {
        mFeed = feed;
        mHolder = holder;
        DPBus.getInstance().addListener(mBusListener);
    }

    /**
     * Shows the back tip and reloads with true, only while the activity exists and is not
     * finishing and a presenter is present.
     */
    @Override
    public void backRefresh() {
        if (getMyActivity() != null &&
                !getMyActivity().isFinishing() && mPresenter != null) {
            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_back_tip));
            mPresenter.loadRefresh(true);
        }
    }

    @Override
    public void destroy() {
        // Clears ads by the params hash, which matches the paramsCode given to the AdKey in
        // initAdData.
        super.destroy();
        if (mWidgetParams != null) {
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    @Override
    public GridPresenter bindPresenter() {
        GridPresenter presenter = new GridPresenter();
        presenter.setParams(mWidgetParams, mCategory);
        presenter.setAdKey(mAdKey);
        return presenter;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_grid;
    }

    @Override
    public void handleMsg(Message msg) {
        // Only the disconnect code is handled; any other message is ignored.
        if (msg.what == WHAT_MSG_NETWORK_DISCONNECTED) {
            ToastUtil.show(InnerManager.getContext(),
                    getResources().getString(R.string.ttdp_str_network_error), DPToastType.NETWORK_ERROR);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Order matters: the category must exist before initAdData copies it into the AdKey, and
        // the ActiveLog is built with it too.
        resetCategory();
        initAdData();
        // Card style 2 logs under video_double_feed and any other style under nine_block; the
        // ActiveLog is created once and then reused.
        String channel = 2 == mWidgetParams.mCardStyle ?
                "video_double_feed" : "nine_block";
        if (mActiveLog == null) {
            mActiveLog = new ActiveLog(mRootView, mCategory, channel, null);
        }
    }

    @Override
    public void initView(View view) {
        // Adds the luck view unless the params disable it.
        if (!mWidgetParams.mDisableLuckView) {
            View luckView = LuckInfo.createLuckView(getContext(), DPLuck.SCENE_GRID);
            addOtherView(luckView);
        }

        // 1.refreshLayout
        mRefreshLayout = (DPRefreshLayout) findById(R.id.ttdp_grid_refresh);
        mRefreshLayout.setIsCanSecondFloor(false);
        // Pull-to-refresh is enabled only when the params ask for it, but load-more is wired
        // either way.
        mRefreshLayout.setRefreshEnable(mWidgetParams.mEnableRefresh);
        if (mWidgetParams.mEnableRefresh) {
            mRefreshLayout.setRefreshHeight(UIUtil.dp2px(50));
            mRefreshLayout.setPullToRefreshHeight(UIUtil.dp2px(55));
            mRefreshLayout.setRefreshOffset(UIUtil.dp2px(22));
            mRefreshLayout.setRefreshView(new DPDmtRefreshView(getContext()));
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Without network the pull is cancelled at once: both the refreshing and
                    // loading states are cleared, and nothing is logged.
                    if (!NetworkUtils.isActive(InnerManager.getContext())) {
                        ToastUtil.show(InnerManager.getContext(),
                                getResources().getString(R.string.ttdp_str_refresh_error_retry));
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        return;
                    }
                    mPresenter.loadRefresh(false);
                    GridLog.getInstance().pullRefresh(mWidgetParams, mCategory);
                }
            });
        }
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Passes false, while the bottom-scroll trigger in the scroll listener passes
                // true.
                mPresenter.loadMore(false);
            }
        });
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRefreshLayout.getLayoutParams();
        // Card style 2 insets the list by 10 dp on each side; other styles use no side margin.
        if (mWidgetParams.mCardStyle == 2) {
            lp.leftMargin = UIUtil.dp2px(10);
            lp.rightMargin = UIUtil.dp2px(10);
        } else {
            lp.leftMargin = UIUtil.dp2px(0);
            lp.rightMargin = UIUtil.dp2px(0);
        }
        mRefreshLayout.setLayoutParams(lp);

        // 2.progress
        mProgressBar = (ProgressBar) findById(R.id.ttdp_grid_progress);

        // 3.error view可重试
        mDpErrorView = (DPErrorView) findById(R.id.ttdp_grid_error_view);
        // Retry hides the error view and refreshes only when the network is active; otherwise it
        // just shows the no-network tip.
        mDpErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(InnerManager.getContext())) {
                    mDpErrorView.show(false);
                    mPresenter.loadRefresh(false);
                } else {
                    ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_no_network_tip));
                }
            }
        });

        // 4.recyclerview
        mRecyclerView = (RecyclerView) findById(R.id.ttdp_grid_recycler_view);
        // The adapter receives mAdKey and mCategory now, so initData must already have run; later
        // changes reach it through resetCategory's setParams.
        mAdapter = new GridAdapter(getContext(), mGridItemListener, mWidgetParams, mRecyclerView, mAdKey, mCategory);
        mRecyclerView.setAdapter(mAdapter);
        // Style 2 uses a staggered two-column layout with gap handling off and a zero move
        // duration; other styles use a plain two-column grid with GridItemDecoration.
        if (mWidgetParams.mCardStyle == 2) {
            mGridLayoutManager = new StaggeredGridLayoutManager(GRID_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
            ((StaggeredGridLayoutManager) mGridLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setMoveDuration(0);
            }
        } else {
            mGridLayoutManager = new GridLayoutManager(getContext(), GRID_SPAN_COUNT);
            mRecyclerView.addItemDecoration(new GridItemDecoration(getContext()));
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnScrollListener(new DPRVScrollListener() {
            @Override
            public void onBottomScrolled() {
                super.onBottomScrolled();
                mPresenter.loadMore(true);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clears the staggered manager's span assignments on each scroll state change; the
                // plain grid skips this.
                if (mGridLayoutManager instanceof StaggeredGridLayoutManager) {
                    ((StaggeredGridLayoutManager) mGridLayoutManager).invalidateSpanAssignments();
                }
            }

            @Override
            public void onScrollStopped() {
                super.onScrollStopped();
                // Each time scrolling stops, the active log is told the scene.
                if (mActiveLog != null) {
                    mActiveLog.active(mWidgetParams.mScene);
                }
            }

            @Override
            public int getPreloadNum() {
                // Gives 4 items: 2 preload rows times 2 columns.
                return PRE_LOAD_NUM * GRID_SPAN_COUNT;
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, BaseViewHolder holder, int position) {
                // Only Feed items open the player; a click on any other item does nothing.
                if (!(item instanceof Feed)) {
                    return;
                }
                Feed feed = (Feed) item;
                LG.d(TAG, "click grid item, start author detail page");
                // Card style 2 opens through go4GridCard and any other style through go4Grid, with
                // the same draw ad ids, scene, listeners, top padding and luck flag.
                if (mWidgetParams.mCardStyle == 2) {
                    DPDrawPlayActivity.go4GridCard(feed, mWidgetParams.mDrawAdCodeId, mWidgetParams.mDrawNativeAdCodeId, mWidgetParams.mScene,
                            mWidgetParams.mListener, mWidgetParams.mAdListener, mWidgetParams.mReportTopPadding,
                            mWidgetParams.mDisableLuckView);
                } else {
                    DPDrawPlayActivity.go4Grid(feed, mWidgetParams.mDrawAdCodeId, mWidgetParams.mDrawNativeAdCodeId, mWidgetParams.mScene,
                            mWidgetParams.mListener, mWidgetParams.mAdListener, mWidgetParams.mReportTopPadding,
                            mWidgetParams.mDisableLuckView);
                }
                updateLike(feed, holder);
                // The click map carries only group_id. It goes to the host listener when set, and
                // to LuckInfo.sGridListener unless the luck view is disabled.
                Map<String, Object> map = new HashMap<>();
                map.put("group_id", feed.getGroupId());
                if (mWidgetParams != null && mWidgetParams.mListener != null) {
                    mWidgetParams.mListener.onDPGridItemClick(map);
                }
                if (LuckInfo.sGridListener != null && (mWidgetParams == null || !mWidgetParams.mDisableLuckView)) {
                    LuckInfo.sGridListener.onDPGridItemClick(map);
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object item, BaseViewHolder holder, int position) {
                return false;
            }
        });

        // Registers the observer that toggles the progress bar; onDetach unregisters it.
        mAdapter.registerAdapterDataObserver(mDataObserver);
        mRVExposeReporter.setShowTime(CLIENT_SHOW_DURATION_TIME);
        // Each client show from the reporter is logged through GridLog with the category, feed,
        // both durations and the scene, or an empty scene when there are no params.
        mRVExposeReporter.init(mRecyclerView, new RVExposeReporter.IClientShowListener() {
            @Override
            public void onSendClientShow(@Nullable Feed data, long duration, long maxDuration) {
                GridLog.getInstance().gridClientShow(mCategory, data, duration, maxDuration,
                        mWidgetParams == null ? "" : mWidgetParams.mScene);
            }

            @Override
            public void onItemVisible(@Nullable Object data, int position) {

            }

            @Override
            public void onItemInVisible(@Nullable Object data, int position) {

            }
        });
    }

    @Override
    public void onDetach() {
        // Undoes what the fragment registered: the settings and like listeners on DPBus, the
        // network listener, the data observer and the show check. mBusListener is removed here
        // even if no click ever added it.
        super.onDetach();
        DPBus.getInstance().removeListener(mConfigBusListener);
        DPGlobalReceiver.removeListener(mNetChangedListener);
        DPBus.getInstance().removeListener(mBusListener);
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // Flushes the durations of items still on screen as the page hides.
        mRVExposeReporter.flushItemDuration();
        DPGlobalReceiver.removeListener(mNetChangedListener);
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
        // Stay time is reported once per visible period as now minus mStartTime: shown at 10000 ms
        // and hidden at 13500 ms reports 3500, and mStartTime then goes back to -1.
        if (mWidgetParams != null && mCategory != null && mStartTime > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long cost = elapsedRealtime - mStartTime;
            // Card style 1 reports as grid and any other style as video_double_feed.
            String channel = mWidgetParams.mCardStyle == 1 ?
                    "grid" :
                    "video_double_feed";
            DrawReporter.reportStayOtherPage(mCategory, channel, mWidgetParams.mScene, cost, null);
            mStartTime = -1;
        }
        // Clears the luckycat flag before setAdKey, so the key is updated with false.
        DpHelper.getInstance().setIsFromLuckycat(false);
        setAdKey();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Resets the exposure reporter at the start of each visible period.
        mRVExposeReporter.reset();
        if (mWidgetParams != null &&
                mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPClientShow(null);
        }

        // 1.监听网络是否断开
        DPGlobalReceiver.addListener(mNetChangedListener);
        if (mActiveLog != null) {
            mActiveLog.startCheckingShow(mWidgetParams.mScene);
        }
        if (NetworkUtils.isActive(getContext()) && mAdapter != null && mAdapter.getItemCount() <= 0) {
            // 有网络 & adapter为空，刷新
            if (mPresenter != null) {
                mPresenter.loadRefresh(false);
            }
        }
        if (mCategory != null && mWidgetParams != null) {
            //上报app_evoke
            DrawReporter.reportAppEvoke(mCategory, null, mWidgetParams.mScene, "click_category",
                    "", "others", null);
        }
        // Clears staggered span assignments when the page comes back.
        if (mGridLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mGridLayoutManager).invalidateSpanAssignments();
        }
        if (mWidgetParams != null) {
            // Starts the stay timer that onFragmentHide reads.
            mStartTime = SystemClock.elapsedRealtime();
        }
        // Updates the AdKey scene type with the current luck state each time the page shows.
        setAdKey();
    }

    @Override
    public void onLoadRefresh(int code, boolean isRefresh, boolean isCache, List list) {
        // Codes -4 and -1 show a retry toast unless the result came from cache; the rest of the
        // method still runs for them.
        if (code == -4 || code == -1) {
            if (!isCache) {
                ToastUtil.show(InnerManager.getContext(),
                        getResources().getString(R.string.ttdp_str_network_error_retry));
            }
        }
        // An exception from the host's onDPRefreshFinish is caught and logged, so the list still
        // updates.
        if (isRefresh) {
            if (mWidgetParams != null && mWidgetParams.mListener != null) {
                try {
                    mWidgetParams.mListener.onDPRefreshFinish();
                    LG.d(TAG, "onDPRefreshFinish");
                } catch (Throwable throwable) {
                    LG.e(TAG, "error occurred: IDPGridListener.onDPRefreshFinish()", throwable);
                }
            }
        }
        // Both indicators are cleared for refresh and load-more alike.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        // A non-empty result replaces the data on refresh and scrolls back to the top, or is
        // appended on load-more; a null or empty list leaves the data unchanged.
        if (list != null && !list.isEmpty()) {
            if (isRefresh) {
                mAdapter.clear();
            }
            mAdapter.addAll(list);
            if (isRefresh) {
                mRecyclerView.scrollToPosition(0);
            }
        }
        if (mAdapter != null) {
            // The error view is shown exactly when the adapter is empty after the update, and in
            // that case the progress bar is hidden.
            boolean dataEmpty = mAdapter.getItemCount() <= 0;
            mDpErrorView.show(dataEmpty);
            if (dataEmpty) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
        // Cover prefetch runs for every result, cached ones included.
        preloadCover(list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void processLogic() {
        super.processLogic();
        // Settings updates are subscribed before the first load, so a category change can reach
        // the presenter.
        DPBus.getInstance().addListener(mConfigBusListener);
        if (mPresenter != null) {
            mPresenter.setParams(mWidgetParams, mCategory);
            mPresenter.setAdKey(mAdKey);
        }
        // 没网时会有提示，网络回调且有网时显示
        int type = NetworkUtils.getNetworkType(getContext());
        // Passing the current type twice sets the error view and the disconnect toast for the
        // present state but skips the reload branch, which needs the types to differ; the explicit
        // loadRefresh below does the first load.
        mNetChangedListener.onNetChanged(type, type);
        mPresenter.loadRefresh(false);
    }

    @Override
    public void refresh() {
        // Reloads only while the activity exists and is not finishing.
        if (getMyActivity() != null &&
                !getMyActivity().isFinishing()) {
            mPresenter.loadRefresh(false);
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void scrollToTop() {
        // Jumps without animation through the layout manager; nothing happens before initView has
        // set it.
        if (mGridLayoutManager != null) {
            mGridLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void setAdKey() {
        // The first flag is true only when the luck view is enabled and LuckInfo.sCallback is set;
        // the second is the current luckycat flag from DpHelper.
        if (mAdKey != null && mWidgetParams != null) {
            mAdKey.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null,
                    DpHelper.getInstance().getIsFromLuckycat());
        }
    }


    /**
     * Must be called before setup, since initData and initView read the params without a null
     * check.
     */
    public void setWidgetParams(@NonNull DPWidgetGridParams params) {
        this.mWidgetParams = params;
    }
}
