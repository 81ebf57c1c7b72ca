/*
 * Hosts up to three child feed pages in a tabbed view pager (a recommend draw feed, a follow draw
 * feed and a theater drama home) and forwards lifecycle, playback and deep-link calls to the
 * matching child. In initView the child list is built from the widget's channel flags, then an
 * adapter whose factory returns those same instances by index, then the sliding tabs bound to the
 * pager. Deep-link and sync calls that arrive before the adapter or child exists are parked in
 * fields and replayed by processLogic. A bus listener registered in initData reacts to video
 * changes, tab tips, seeks and ad arrivals. A banner ad is shown in the top or bottom container
 * after a configurable delay, and a timer reschedules it while the box is hidden or after the user
 * dismisses it.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.open.OpenBannerAd;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaHomeFragment;
import com.bytedance.sdk.dp.core.business.view.DPDrawTitleBar;
import com.bytedance.sdk.dp.core.business.view.DPDrawTitleRefresh;
import com.bytedance.sdk.dp.core.business.view.refresh.IRefresh;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerTabView;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragDelegate;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragPagerAdapter;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.model.ev.BEArticleTip;
import com.bytedance.sdk.dp.model.ev.BEDrawBox4Recommend;
import com.bytedance.sdk.dp.model.ev.BEPersonalRec;
import com.bytedance.sdk.dp.model.ev.BESeekStart;
import com.bytedance.sdk.dp.model.ev.BEVideoChange;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.MessageTimer;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.StatusBarUtil;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.bytedance.sdk.dp.utils.service.ServiceManager;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DPDrawBoxFragment extends FragProxy {

    private static final String TAG = "DPDrawBoxFragment";

    /**
     * Height-to-width ratio of the banner area. A 360 dp wide screen gives a banner key height of
     * (int)(360 * 0.15) = 54, and showBanner sizes the container with the same ratio in pixels.
     */
    private static final float RATIO = 0.15f;

    /**
     * Callback contract handed to the recommend and follow children so they can reach the host's
     * title bar, refresh helper and entry type. The defaults return null and "others";
     * mBoxListener overrides all four methods.
     */
    public static abstract class IDrawBoxListener {

        public IRefresh getRefresh() {
            return null;
        }

        public DPDrawTitleBar getTitleBar() {
            return null;
        }

        public String getEnterType() {
            return "others";
        }

        public void onFinishRefresh() {

        }
    }

    /**
     * Tab ids resolved to positions by the adapter's getTabPositionById. getChannelType maps them
     * to the flags 1, 2 and 4 that are reported to listeners.
     */
    public static final String TAB_VIDEO = "0";
    public static final String TAB_FOLLOW = "1";
    public static final String TAB_THEATER = "2";

    /**
     * Result codes for IEnterListener.onEnterResult. Only ERR_PARSER is sent here, when the sync
     * data is empty.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_PARSER = -1;

    private DrawInnerParam mInnerParam;
    /**
     * Entry source copied from the inner param. It is compared with DPDrawFragment FROM_ constants
     * to decide tab visibility, the live entrance and the banner.
     */
    private int mFrom = 0;
    private String mThirdScene;
    private int mVideoCardPos;

    private DPWidgetDrawParams mWidgetParams;

    private View mContentLayout;

    private DPDrawTitleBar mTitleBar;
    private DPDrawTitleRefresh mTitleRefresh;
    private NewsViewPager mViewPager;
    private FrameLayout mTopBannerContainer;
    private FrameLayout mBottomBannerContainer;
    private NewsTabFragPagerAdapter mPagerAdapter;
    /**
     * Pager index last seen in onPageSelected, which is the only place it is updated. It is
     * compared before setCurrentItem so that a switch to the page already shown is skipped.
     */
    private int mCurrentPosition;
    /**
     * How the user reached the current tab: "click" after a tab tap, "slide" after a drag, and
     * reset to "others" whenever the box is shown. Children read it through mBoxListener.
     */
    private String mEnterType = "others";
    /**
     * True while the pager is not idle. onPageSelected consumes the flag to tell a swipe apart
     * from other page changes.
     */
    private boolean mIsDragged = false;

    private DrawRefreshHelper mRefreshHelper = new DrawRefreshHelper();
    /**
     * Child pages in tab order. The list index must equal the adapter's tab position, because the
     * factory, getCurrentFragProxy and every getTabPositionById lookup index into this list
     * directly.
     */
    private final List<FragProxy> mFragments = new ArrayList<>();

    /**
     * Deep-link values received before the adapter exists, replayed by processLogic. A value of -1
     * or null means nothing is pending.
     */
    private long mTopGroupId = -1;
    private long mPushGroupId = -1;
    private String mAwakeData;

    private boolean mShowLiveEntrance = false;

    /**
     * Sync request parked by setSyncData when no video child could be resolved yet. processLogic
     * re-issues it if the data is non-empty.
     */
    private String mSyncData = null;
    private int mSyncType = 1;
    private IDPWidgetFactory.IEnterListener mSyncListener = null;

    private final SettingData mSettingData = SettingData.getInstance();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MessageTimer mMessageTimer = MessageTimer.get();
    /**
     * Set back to true on detach, so the first banner load after reattaching waits for the
     * bannerAwake delay again. Later loads show the banner at once.
     */
    private boolean mForTheFirstTimeLoadBanner = true;
    /**
     * Built by initBannerAd only for a default-entry box with no role and a non-negative
     * bannerAwake setting. While it is null, loadBannerAd does nothing.
     */
    private AdKey mBannerAdKey;

    /**
     * Follows onFragmentShow and onFragmentHide. While it is true, showBanner reschedules itself
     * instead of attaching the ad view.
     */
    private boolean mFragmentInvisible = false;

    /**
     * The banner currently held. While it is non-null, loadBannerAd returns early, so only a
     * dismissal, which nulls it, allows a new banner.
     */
    private OpenBannerAd mBannerAd;
    private FrameLayout mBannerAdContainer;

    /**
     * Takes effect only if called before initView. A non-null param also makes initView pad the
     * content below the status bar and is passed on to the recommend child.
     */
    public void setInnerParam(@NonNull DrawInnerParam innerParam) {
        mInnerParam = innerParam;
        mFrom = mInnerParam.mFrom;
        mThirdScene = mInnerParam.mThirdScene;
        mVideoCardPos = mInnerParam.mVideoCardPos;
    }

    /**
     * Must be set before initView, because initView, the tab hide checks and the role checks read
     * its fields directly.
     */
    public void setWidgetParams(@NonNull DPWidgetDrawParams widgetParams) {
        mWidgetParams = widgetParams;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_draw_box;
    }

    @Override
    public void initView(View view) {
        mContentLayout = findById(R.id.ttdp_content_layout);
        if (mInnerParam != null) {
            // Only a box that has an inner param is pushed down by the status bar height.
            mContentLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getMyActivity()), 0, 0);
        }

        mTitleBar = (DPDrawTitleBar) findById(R.id.ttdp_draw_box_title_bar);
        mTitleRefresh = (DPDrawTitleRefresh) findById(R.id.ttdp_draw_box_title_refresh);
        mViewPager = (NewsViewPager) findById(R.id.ttdp_draw_box_pager);
        mTopBannerContainer = (FrameLayout) findById(R.id.ttdp_top_banner);
        mBottomBannerContainer = (FrameLayout) findById(R.id.ttdp_bottom_banner);

        // The helper receives the views before any child exists, because children fetch it later
        // through mBoxListener.getRefresh.
        mRefreshHelper.init(mTitleBar, mTitleRefresh);

        // The order matters: initFrags fills mFragments, initPagers builds the adapter that serves
        // those instances along with their tab delegates, and initTabs binds the strip to the
        // populated pager. loadBannerAd returns at once while mBannerAdKey is still null.
        initTitleBar();
        initFrags();
        initPagers();
        initTabs();
        loadBannerAd();

        // With any role the title bar is hidden. Only the USER role also hides the title refresh
        // view.
        if (mWidgetParams.mRole != DPRole.NONE) {
            // 有角色时不展示 TitleBar
            mTitleBar.setVisibility(View.GONE);
            if (mWidgetParams.mRole == DPRole.USER) {
                mTitleRefresh.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The listener stays registered until onDetach removes it.
        DPBus.getInstance().addListener(mBusListener);
        initBannerAd();
    }

    @Override
    public void processLogic() {
        // Replays deep-link requests stored before the adapter existed. Each targets the video tab
        // and switches to it without animation first, and push and awake data are cleared once
        // delivered.
        if (mTopGroupId > 0) {
            int position = mPagerAdapter.getTabPositionById(TAB_VIDEO);
            if (position >= 0 && position < mFragments.size()) {
                FragProxy frag = mFragments.get(position);
                if (frag != null) {
                    if (position != mCurrentPosition) {
                        mViewPager.setCurrentItem(position, false);
                    }

                    frag.setAwakeShareData(mTopGroupId);
                }
            }
        }
        if (mPushGroupId > 0) {
            int position = mPagerAdapter.getTabPositionById(TAB_VIDEO);
            if (position >= 0 && position < mFragments.size()) {
                FragProxy frag = mFragments.get(position);
                if (frag != null) {
                    if (position != mCurrentPosition) {
                        mViewPager.setCurrentItem(position, false);
                    }

                    frag.setPushData(mPushGroupId);
                    mPushGroupId = -1;
                }
            }
        }
        if (mAwakeData != null) {
            int position = mPagerAdapter.getTabPositionById(TAB_VIDEO);
            if (position >= 0 && position < mFragments.size()) {
                FragProxy frag = mFragments.get(position);
                if (frag != null) {
                    if (position != mCurrentPosition) {
                        mViewPager.setCurrentItem(position, false);
                    }

                    frag.setAwakeData(mAwakeData);
                    mAwakeData = null;
                }
            }
        }
        // setSyncData parks the request again if the video child is still unavailable.
        if (!TextUtils.isEmpty(mSyncData)) {
            setSyncData(mSyncData, mSyncType, mSyncListener);
        }
    }

    @Override
    public boolean setCurrentPage(int pageIndex) {
        // getCurrentFrag also switches the pager to the video tab. When there is no video tab, the
        // base implementation answers instead.
        FragProxy frag = getCurrentFrag(TAB_VIDEO);

        if (frag != null) {
            return frag.setCurrentPage(pageIndex);
        }

        return super.setCurrentPage(pageIndex);
    }

    /**
     * Once the adapter exists, the id is delivered at once, and it is dropped when the video tab
     * is hidden. Before that, it is kept in mTopGroupId for processLogic.
     */
    @Override
    public void setAwakeShareData(long groupId) {
        if (mPagerAdapter != null) {
            int position = mPagerAdapter.getTabPositionById(TAB_VIDEO);
            if (position < 0 || position >= mFragments.size()) {
                return;
            }
            FragProxy frag = mFragments.get(position);
            if (frag == null) {
                return;
            }
            if (position != mCurrentPosition) {
                mViewPager.setCurrentItem(position, false);
            }

            frag.setAwakeShareData(groupId);
        } else {
            mTopGroupId = groupId;
        }
    }

    @Override
    public void setPushData(long groupId) {
        if (mPagerAdapter != null) {
            int position = mPagerAdapter.getTabPositionById(TAB_VIDEO);
            if (position < 0 || position >= mFragments.size()) {
                return;
            }
            FragProxy frag = mFragments.get(position);
            if (frag == null) {
                return;
            }
            if (position != mCurrentPosition) {
                mViewPager.setCurrentItem(position, false);
            }
            frag.setPushData(groupId);
        } else {
            mPushGroupId = groupId;
        }
    }

    @Override
    public void setAwakeData(String extra) {
        // The base class receives the extra first, then the video child.
        super.setAwakeData(extra);
        if (mPagerAdapter != null) {
            int position = mPagerAdapter.getTabPositionById(TAB_VIDEO);
            if (position < 0 || position >= mFragments.size()) {
                return;
            }
            FragProxy frag = mFragments.get(position);
            if (frag == null) {
                return;
            }
            if (position != mCurrentPosition) {
                mViewPager.setCurrentItem(position, false);
            }

            frag.setAwakeData(extra);
        } else {
            mAwakeData = extra;
        }
    }

    @Override
    public void setSyncData(String data, int type, IDPWidgetFactory.IEnterListener listener) {
        super.setSyncData(data, type, listener);
        // Empty data is reported to the listener as ERR_PARSER and is not forwarded.
        if (TextUtils.isEmpty(data)) {
            if (listener != null) {
                listener.onEnterResult(ERR_PARSER, "传入的数据为空");
            }
        } else {
            FragProxy frag = getCurrentFrag(TAB_VIDEO);
            if (frag != null) {
                frag.setSyncData(data, type, listener);
            } else {
                // 可能frag还没创建
                mSyncData = data;
                mSyncType = type;
                mSyncListener = listener;
            }
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();

        // Acts on whichever page the pager shows, unlike the calls above that always target the
        // video tab.
        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy != null) {
            fragProxy.scrollToTop();
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy != null) {
            fragProxy.refresh();
        }
    }

    @Override
    public void backRefresh() {
        super.backRefresh();

        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy != null) {
            fragProxy.backRefresh();
        }
    }

    @Override
    public void pauseForWatchTogether() {
        super.pauseForWatchTogether();
        // Watch-together pause and resume reach the video child only for the USER role; other
        // roles stop after the base call.
        if (mWidgetParams.mRole != DPRole.USER) {
            return;
        }

        FragProxy frag = getCurrentFrag(TAB_VIDEO);
        if (frag != null) {
            frag.pauseForWatchTogether();
        }
    }

    @Override
    public void resumeForWatchTogether() {
        super.resumeForWatchTogether();
        if (mWidgetParams.mRole != DPRole.USER) {
            return;
        }

        FragProxy frag = getCurrentFrag(TAB_VIDEO);
        if (frag != null) {
            frag.resumeForWatchTogether();
        }
    }

    @Override
    public void seekTo(long position) {
        // Unlike most overrides here, this does not call the base implementation, and it does
        // nothing when there is no video tab.
        FragProxy frag = getCurrentFrag(TAB_VIDEO);
        if (frag != null) {
            frag.seekTo(position);
        }
    }

    @Override
    public boolean canBackPress() {
        // The visible child decides; the base answer is used only when the pager index has no
        // child.
        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy != null) {
            return fragProxy.canBackPress();
        }
        return super.canBackPress();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Each child recomputes its ad key on show and on hide, so the key reflects the current
        // luck-origin flag.
        mEnterType = "others";
        mFragmentInvisible = false;
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).setAdKey();
        }
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        mFragmentInvisible = true;
        // Clearing the luck flag before the loop makes every child's recomputed ad key report a
        // non-luck origin.
        DpHelper.getInstance().setIsFromLuckycat(false);
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).setAdKey();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the child on screen is told about the change.
        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy != null) {
            fragProxy.onHiddenChanged(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy != null) {
            fragProxy.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the bus listener and cancels the timer's pending callbacks, so banner ticks
        // stop after detach.
        DPBus.getInstance().removeListener(mBusListener);
        mMessageTimer.removeAllTimer();
        mForTheFirstTimeLoadBanner = true;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Only the child currently shown is destroyed here.
        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy != null) {
            fragProxy.destroy();
        }
    }

    @Nullable
    private FragProxy getCurrentFragProxy() {
        // Reads the pager's own current item rather than mCurrentPosition. It returns null before
        // initView, or when the index lies outside mFragments.
        if (mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem >= 0 && currentItem < mFragments.size()) {
                return mFragments.get(currentItem);
            }
        }
        return null;
    }

    /**
     * Besides returning the child for a tab id, this makes that tab current, without animation,
     * when it differs from the last selected position, so every caller switches the visible page
     * as a side effect. It returns null before the adapter exists or when the id has no valid
     * position.
     */
    public FragProxy getCurrentFrag(String id) {
        if (mPagerAdapter != null) {
            int position = mPagerAdapter.getTabPositionById(id);
            if (position < 0 || position >= mFragments.size()) {
                return null;
            }
            FragProxy p = mFragments.get(position);
            if (p != null && position != mCurrentPosition) {
                mViewPager.setCurrentItem(position, false);
            }
            return p;
        }
        return null;
    }

    private void initTitleBar() {
        mTitleBar.initTitle(mWidgetParams);
        // The host's close listener replaces the default of finishing the activity, and onDPClose
        // is reported either way. Each host callback is wrapped so that an exception is logged
        // instead of escaping the click handler.
        mTitleBar.setCloseListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWidgetParams != null && mWidgetParams.mCloseListener != null) {
                    try {
                        mWidgetParams.mCloseListener.onClick(v);
                    } catch (Throwable e) {
                        LG.e(TAG, "error occurred: IDPDrawListener.mCloseListener.onClick()", e);
                    }
                } else if (getMyActivity() != null) {
                    getMyActivity().finish();
                }
                if (mWidgetParams != null && mWidgetParams.mListener != null) {
                    try {
                        mWidgetParams.mListener.onDPClose();
                    } catch (Throwable e) {
                        LG.e(TAG, "error occurred: IDPDrawListener.onDPClose()", e);
                    }
                }
            }
        });
        // This runs before any child exists, so getCurrentFragProxy finds nothing and no live
        // entrance state is set.
        updateTopUIStatus();
    }

    private void initFrags() {
        if (mWidgetParams == null) {
            return;
        }

        // All three children are created, but only those that pass the hide checks are added, in
        // the same order getTabFragmentDelegates builds the tabs. This keeps list index and tab
        // position aligned.
        DPDrawFragment drawFragment = new DPDrawFragment();
        DPDrawFragment followFragment = new DPDrawFragment();
        DPDramaDetailConfig detailConfig = mWidgetParams.mDramaDetailConfig;
        // The theater page gets a top offset of 42 and no page title. It falls back to a "common"
        // detail config when the host supplied none.
        DPDramaHomeFragment theaterFragment = new DPDramaHomeFragment(DPWidgetDramaHomeParams.obtain()
                .setTopOffset(42)
                .showPageTitle(false)
                .detailConfig(detailConfig == null ? DPDramaDetailConfig.obtain("common") : detailConfig));

        drawFragment.setDrawBoxListener(mBoxListener);
        followFragment.setDrawBoxListener(mBoxListener);

        // The follow child gets its own inner param marked FROM_DRAW_FOLLOW that shares the common
        // params. Its scene is the widget scene, overwritten by the inner param's scene when an
        // inner param exists.
        DrawInnerParam innerParam = DrawInnerParam.obtain().from(DPDrawFragment.FROM_DRAW_FOLLOW);
        innerParam.commonParams(mInnerParam != null ? mInnerParam.mCommonParams : null);
        if (mWidgetParams != null) {
            drawFragment.setWidgetParams(mWidgetParams);
            followFragment.setWidgetParams(mWidgetParams);
            innerParam.thirdScene(mWidgetParams.mScene);
        }
        if (mInnerParam != null) {
            drawFragment.setInnerParam(mInnerParam);
            innerParam.thirdScene(mInnerParam.mThirdScene);
        }

        followFragment.setInnerParam(innerParam);
        if (!isHideRecommendTab()) {
            mFragments.add(drawFragment);
        }
        if (!isHideFollowTab()) {
            mFragments.add(followFragment);
        }
        if (!isHideTheaterTab()) {
            mFragments.add(theaterFragment);
        }
    }

    private void initPagers() {
        // The adapter needs the child fragment manager of whichever fragment type backs this
        // proxy. Platform fragments before API 17 have no child manager, so the parent manager is
        // used there.
        if (isV4Support()) {
            mPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(),
                    mFragment.getChildFragmentManager(), mFactory);
        } else {
            FragmentManager manager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                manager = mFragmentApp.getChildFragmentManager();
            } else {
                manager = mFragmentApp.getFragmentManager();
            }
            mPagerAdapter = new NewsTabFragPagerAdapter(getMyActivity(), manager, mFactory);
        }
        mPagerAdapter.setParent(DPDrawBoxFragment.this);
        mViewPager.setAdapter(mPagerAdapter);
        List<NewsTabFragDelegate> des = getTabFragmentDelegates();
        if (!des.isEmpty()) {
            // The offscreen limit equals the tab count, so with three tabs the limit is 3 and no
            // created child is torn down by paging.
            mViewPager.setOffscreenPageLimit(des.size());
            mPagerAdapter.setFragments(des);
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same hide checks and order as initFrags; the position-based lookups depend on this.
     */
    private List<NewsTabFragDelegate> getTabFragmentDelegates() {
        List<NewsTabFragDelegate> des = new ArrayList<>();
        if (!isHideRecommendTab()) {
            final String name = getTabName4Recommend();
            des.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(TAB_VIDEO, name)));
        }
        if (!isHideFollowTab()) {
            des.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(TAB_FOLLOW, "关注")));
        }
        if (!isHideTheaterTab()) {
            des.add(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab(TAB_THEATER, "剧场")));
        }

        return des;
    }

    /**
     * With personal recommendation set to 0, a non-empty custom category replaces the default
     * label. Any other setting value gives the recommend label.
     */
    private String getTabName4Recommend() {
        final String name;
        if (SettingData.getInstance().getPersonalRec() == 0) {
            if (mWidgetParams != null && !TextUtils.isEmpty(mWidgetParams.mCustomCategory)) {
                name = mWidgetParams.mCustomCategory;
            } else {
                name = "首页";
            }
        } else {
            name = "推荐";
        }
        return name;
    }

    private void initTabs() {
        final NewsPagerSlidingTab tabs = mTitleBar.getTabsSlidingView();
        // INVISIBLE hides the strip but keeps its space, for inside entries or when channel names
        // are hidden.
        tabs.setVisibility((isFromInside() || isHideTabName()) ? View.INVISIBLE : View.VISIBLE);
        tabs.setTabTextColorNormal(getResources().getColor(R.color.ttdp_white_80));
        tabs.setTabTextColorSelected(getResources().getColor(R.color.ttdp_white_color));
        tabs.setRoundCornor(true);
        tabs.setEnableIndicatorAnim(true);
        tabs.setEnableScroll(false);
        tabs.setThreShold(3);
        tabs.setBottomDividerColor(getResources().getColor(R.color.ttdp_transparent_color));
        tabs.setTabContainerGravity(Gravity.CENTER);
        tabs.setIndicatorColor(Color.parseColor("#FFFFFF"));
        tabs.setIndicatorWidth(UIUtil.dp2px(20));
        tabs.setViewPager(mViewPager);
        tabs.setOnPageChangeListener(mOnPageChangeListener);
        // A tap records "click"; onPageSelected replaces it with "slide" only when the change
        // followed a drag.
        tabs.setTabClickListener(new NewsPagerSlidingTab.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                mEnterType = "click";
            }
        });
    }

    /**
     * The channel type is a bit set: 1 video, 2 follow, 4 theater. The video tab hides only when
     * the value is exactly 2, so 2 shows follow alone while 6 shows video, follow and theater.
     */
    private boolean isHideRecommendTab() {
        return mWidgetParams.mDrawChannelType == 2;
    }

    private boolean isHideFollowTab() {
        return isFromInside() || (mWidgetParams.mDrawChannelType & 2) == 0
                || mWidgetParams.mRole != DPRole.NONE;
    }

    private boolean isHideTheaterTab() {
        return isFromInside() || (mWidgetParams.mDrawChannelType & 4) == 0
                || mWidgetParams.mRole != DPRole.NONE;
    }

    /**
     * Channel names are hidden on request, except for type 3 (video plus follow), where the strip
     * stays visible.
     */
    private boolean isHideTabName() {
        return mWidgetParams.mIsHideChannelName
                && mWidgetParams.mDrawChannelType != 3;
    }

    /**
     * Entries from inside another feed show only the video tab and make the tab strip invisible.
     */
    private boolean isFromInside() {
        return mFrom == DPDrawFragment.FROM_LIVE_ENTRANCE || mFrom == DPDrawFragment.FROM_AUTHOR_DETAIL
                || mFrom == DPDrawFragment.FROM_HOME_PAGE_FAVORITE_VIDEO || mFrom == DPDrawFragment.FROM_DRAW_MIX
                || mFrom == DPDrawFragment.FROM_AUTHOR_DRAW_MIX;
    }

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any state other than idle, whether dragging or settling, sets the flag.
            mIsDragged = state != ViewPager.SCROLL_STATE_IDLE;
        }

        @Override
        public void onPageSelected(int position) {
            // mCurrentPosition still holds the outgoing page at this point, so that draw child is
            // told it slid out of view before the index moves.
            if (mCurrentPosition >= 0 && mCurrentPosition < mFragments.size()) {
                FragProxy fragProxy = mFragments.get(mCurrentPosition);
                if (fragProxy instanceof DPDrawFragment) {
                    ((DPDrawFragment) fragProxy).slide2Invisible();
                }
            }
            mCurrentPosition = position;
            updateTopUIStatus();
            if (mIsDragged) {
                mIsDragged = false;
                mEnterType = "slide";
            }

            final NewsPagerSlidingTab tabs = mTitleBar != null ? mTitleBar.getTabsSlidingView() : null;
            final NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(position);

            if (mWidgetParams != null && mWidgetParams.mListener != null) {
                try {
                    // Tab ids map to 1, 2 or 4. Any throwable here, including one from the host
                    // callback, is only logged.
                    int tabType = getChannelType(tab.getId());
                    mWidgetParams.mListener.onChannelTabChange(tabType);
                } catch (Throwable e) {
                    LG.e(TAG, "error occurred: IDPDrawListener.onChannelTabChange()", e);
                }
            }

            // On the follow tab, a visible red dot makes that child refresh because of it.
            // Selecting the video tab instead allows the follow child to show tips again.
            if (tabs != null && tab != null && TAB_FOLLOW.equals(tab.getId())) {
                // tab tip
                View view = tabs.getTabView(position);
                if (view instanceof NewsPagerTabView && ((NewsPagerTabView) view).isShowRedPoint()) {
                    FragProxy fragProxy = getCurrentFragProxy();
                    if (fragProxy instanceof DPDrawFragment) {
                        ((DPDrawFragment) fragProxy).setRefreshByRedPoint();
                    }
                }
            } else if (tab != null && TAB_VIDEO.equals(tab.getId())) {
                // 切换至 Recommend Tab 后 Follow Frag 允许提示红点
                int n = mPagerAdapter.getTabPositionById(TAB_FOLLOW);
                if (n >= 0 && n < mFragments.size()) {
                    FragProxy frag = mFragments.get(n);
                    if (frag instanceof DPDrawFragment) {
                        ((DPDrawFragment) frag).setHideFollowTip(false);
                    }
                }
            }

            // Every selection clears the follow red dot, including just after it triggered the
            // refresh above.
            updateRedTipFollow(false);
        }
    };

    /**
     * Returns the same bit values that mDrawChannelType uses; an unknown id gives -1.
     */
    private int getChannelType(String id) {
        switch (id) {
            case TAB_VIDEO:
                return 1;
            case TAB_FOLLOW:
                return 2;
            case TAB_THEATER:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * For a draw child, the live button is hidden first. The entrance qualifies only for a video
     * feed item without a legal quiz, with personal recommendation 1, the live entrance enabled,
     * teenager mode off and the default entry. When it qualifies, the live service is prepared and
     * mLiveListener shows the button once init succeeds.
     */
    private void updateTopUIStatus() {
        FragProxy fragProxy = getCurrentFragProxy();
        if (fragProxy instanceof DPDrawFragment) {
            Object data = ((DPDrawFragment) fragProxy).getCurrentData();
            Feed feed = data instanceof Feed ? ((Feed) data) : null;
            mShowLiveEntrance = feed != null && feed.isType4Video()
                    && (feed.getQuiz() == null || !feed.getQuiz().isLegal())
                    && SettingData.getInstance().getPersonalRec() == 1
                    && SettingData.getInstance().getEnableLiveEntrance() != 0
                    && !DevInfo.getPrivacyController().isTeenagerMode()
                    && mFrom == DPDrawFragment.FROM_DEFAULT;

            mTitleBar.setLiveListener(false, null);
            if (mShowLiveEntrance) {
                ServiceManager.getInstance().getService(IDPLiveInnerService.class).prepareLive(mLiveListener);
            }
        }
    }

    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent e) {
            // The video, switch and tip events are ignored once the activity is null or finishing.
            // The personal-rec, seek and ad events check only the objects they touch.
            if (e instanceof BEVideoChange) {
                if (getMyActivity() == null || getMyActivity().isFinishing()) {
                    return;
                }
                updateTopUIStatus();
            } else if (e instanceof BEDrawBox4Recommend) {
                if (getMyActivity() == null || getMyActivity().isFinishing() || mViewPager == null) {
                    return;
                }
                // Index 0 is the first tab, which is the video tab unless that tab is hidden.
                mViewPager.setCurrentItem(0, true);
            } else if (e instanceof BEArticleTip) {
                if (getMyActivity() == null || getMyActivity().isFinishing() || mPagerAdapter == null) {
                    return;
                }
                final NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(mCurrentPosition);
                if (tab != null && !TAB_FOLLOW.equals(tab.getId())) {
                    // 当前不在关注 Tab 时，允许显示红点
                    updateRedTipFollow(true);
                }
            } else if (e instanceof BEPersonalRec) {
                if (mPagerAdapter != null) {
                    final NewsPagerSlidingTab.Tab tab = mPagerAdapter.getTab(TAB_VIDEO);
                    if (tab != null) {
                        tab.setText(getTabName4Recommend());
                    }
                }
            } else if (e instanceof BESeekStart) {
                BESeekStart event = (BESeekStart) e;
                if (mViewPager != null) {
                    // Paging is disabled while a seek is in progress and enabled again when it
                    // ends.
                    mViewPager.setCanScroller(!event.isStart());
                }
            } else if (e instanceof BEAdCome) {
                BEAdCome event = (BEAdCome) e;
                // Only an ad arrival for this banner's code id retries loadBannerAd, which is how
                // a banner that was not ready earlier gets shown.
                if (mBannerAdKey != null && TextUtils.equals(event.getCodeId(), mBannerAdKey.getCodeId())) {
                    loadBannerAd();
                }
            }
        }
    };

    /**
     * The banner exists only for the default entry with no role, and a negative bannerAwake
     * setting turns it off. Width is the screen width in dp: 1080 px at density 3 gives 360, and
     * height becomes 54. The key is registered with the ad manager and checked with hasAd.
     */
    private void initBannerAd() {
        if (mFrom != DPDrawFragment.FROM_DEFAULT) {
            return;
        }
        if (mWidgetParams.mRole != DPRole.NONE) {
            return;
        }
        int bannerAwake = mSettingData.getVideoBannerAwake();
        if (bannerAwake < 0) {
            LG.i(TAG, "initBannerAd, bannerAwake = " + bannerAwake);
            return;
        }

        String channel = CateHelper.drawChannel(mThirdScene);
        String bannerCodeId = DynamicManager.getInstance().getVideoBannerAdCodeId();
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        final int width = (int) (displayMetrics.widthPixels / displayMetrics.density);
        final int height = (int) (width * RATIO);

        LG.i(TAG, "initBannerAdData bannerCodeId = " + bannerCodeId
                + " ,width = " + width
                + " ,height = " + height);

        mBannerAdKey = AdKey.obtain(mThirdScene).codeId(bannerCodeId)
                .commonParams(mInnerParam != null ? mInnerParam.mCommonParams : null)
                .width(width)
                .height(height)
                .paramsCode(mWidgetParams.hashCode()).featureValues(FeedApi.getFeatureValues(mWidgetParams.mRole == DPRole.NONE,
                        channel, mFrom == DPDrawFragment.FROM_LIVE_ENTRANCE ? 2 : mWidgetParams.mDrawContentType));
        // An empty category falls back to a follow or draw category chosen by the entry source.
        // The feature values above were already computed from the unmodified channel.
        if (TextUtils.isEmpty(channel)) {
            if (mFrom == DPDrawFragment.FROM_DRAW_FOLLOW) {
                channel = "open_sdk_follow_chan";
            } else {
                channel = "hotsoon_video_detail_draw";
            }
        }
        mBannerAdKey = mBannerAdKey.category(channel);
        // Applied before the loader is built, so the key carries the current luck scene.
        setAdKey();

        AdManager.inst().buildAdLoader(8,
                mBannerAdKey,
                mWidgetParams != null ? mWidgetParams.mAdListener : null);

        AdManager.inst().hasAd(mBannerAdKey, 0);
    }

    @Override
    public void setAdKey() {
        if (mBannerAdKey != null && mWidgetParams != null) {
            mBannerAdKey.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null,
                    DpHelper.getInstance().getIsFromLuckycat());
        }
    }

    /**
     * Showing the follow red dot happens at most once, guarded by the persisted dpRedPointKey
     * flag, while hiding always applies whenever the tab view is found.
     */
    private void updateRedTipFollow(boolean show) {
        final NewsPagerSlidingTab tabs = mTitleBar != null ? mTitleBar.getTabsSlidingView() : null;
        if (isHideFollowTab() || tabs == null || mPagerAdapter == null) {
            return;
        }

        int n = mPagerAdapter.getTabPositionById(TAB_FOLLOW);
        View view = tabs.getTabView(n);
        if (view instanceof NewsPagerTabView) {
            NewsPagerTabView tabView = ((NewsPagerTabView) view);
            if (show) {
                boolean hasShow = SP.defaults().getBoolean("dpRedPointKey", false);
                if (!hasShow) {
                    // 首次打点
                    tabView.setShowRedPoint(true);
                    SP.defaults().put("dpRedPointKey", true);
                }
            } else {
                tabView.setShowRedPoint(false);
            }
        }
    }

    /**
     * Takes the ready ad from the manager and keeps it only if it is a banner. The first load
     * waits bannerAwake seconds, so 5 gives a one-shot 5000 ms timer; later loads show the banner
     * at once.
     */
    private void loadBannerAd() {
        if (mBannerAdKey == null) {
            return;
        }
        if (mWidgetParams.mRole != DPRole.NONE) {
            return;
        }
        if (mBannerAd != null) {
            return;
        }
        IDPAd ad = AdManager.inst().getAd(mBannerAdKey);
        LG.i(TAG, "loadBanner ad , BannerAdKey code = " + mBannerAdKey.getCodeId() + " , Ad = " + ad);
        if (!(ad instanceof OpenBannerAd)) {
            return;
        }
        mBannerAd = (OpenBannerAd) ad;

        int bannerAwake = mSettingData.getVideoBannerAwake();
        if (mForTheFirstTimeLoadBanner) {
            // 首次加载，延迟 bannerAwake 秒后展示
            mForTheFirstTimeLoadBanner = false;
            if (bannerAwake >= 0) {
                LG.i(TAG, "banner delay, bannerAwake = " + bannerAwake);
                mMessageTimer.addTimer(bannerAwake * 1000, false, new MessageTimer.TimerCallback() {
                    @Override
                    public void onTick() {
                        LG.i(TAG, "banner awake reached, show banner");
                        showBanner();
                    }
                });
            } else {
                LG.i(TAG, "Do not show banner, bannerAwake = " + bannerAwake);
            }
        } else {
            // 非首次加载，直接展示
            LG.i(TAG, "Do show banner, mForTheFirstTimeLoadBanner = false");
            showBanner();
        }
    }

    /**
     * While the box is hidden, this retries every bannerLoopDuration seconds until it is visible.
     * When visible, it installs a dislike handler, attaches the ad view to the top container (or
     * the bottom one when location is 1) and sets the carousel seconds as the slide interval.
     */
    private void showBanner() {
        if (mBannerAd == null) {
            return;
        }
        final int bannerLoopDuration = mSettingData.getVideoBannerLoopDuration();
        if (mFragmentInvisible) {
            LG.i(TAG, "fragment invisible, add loop timer, bannerLoopDuration = " + bannerLoopDuration);
            mMessageTimer.addTimer(bannerLoopDuration * 1000, false, new MessageTimer.TimerCallback() {
                @Override
                public void onTick() {
                    LG.i(TAG, "case: fragment invisible, loop timer on tick, show banner");
                    showBanner();
                }
            });
        } else {
            LG.i(TAG, "show banner, fragment visible ");

            Activity mActivity = getMyActivity();
            if (mActivity != null) {
                mBannerAd.setDislikeCallback(mActivity, new OpenBannerAd.DislikeCallbackAdapter() {
                    @Override
                    public void onSelected(int position, String message) {
                        LG.i(TAG, "banner ad onSelected pos = " + position + " , value = " + message);
                        // A dislike drops the banner and its views and schedules loadBannerAd
                        // after the loop duration. The reload is posted to the main-looper handler
                        // so it runs on the UI thread.
                        mBannerAd.dismissByReflect();
                        mBannerAd = null;
                        if (mBannerAdContainer != null) {
                            mBannerAdContainer.removeAllViews();
                            mBannerAdContainer.setVisibility(View.GONE);
                        }
                        mMessageTimer.addTimer(bannerLoopDuration * 1000, false, new MessageTimer.TimerCallback() {
                            @Override
                            public void onTick() {
                                LG.i(TAG, "close banner ad, timer onTick");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBannerAd();
                                    }
                                });
                            }
                        });
                    }
                });
            }

            View adView = mBannerAd.getAdView();
            if (adView == null) {
                LG.i(TAG, "show banner , banner ad getAdView == null");
                return;
            }
            int location = mSettingData.getVideoBannerLocation();
            int carousel = mSettingData.getVideoBannerCarousel();
            mBannerAd.setSlideIntervalTime(carousel * 1000);
            mBannerAdContainer = location == 1 ? mBottomBannerContainer : mTopBannerContainer;
            LG.i(TAG, "show banner , banner ad carousel = " + carousel + ", location = " + location + ", loop = " + bannerLoopDuration);
            mBannerAdContainer.removeAllViews();
            mBannerAdContainer.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mBannerAdContainer.addView(adView, flp);
            // The container is sized to the screen width times RATIO in pixels, so 1080 px wide
            // gives 162 px high, whatever the ad view's own height.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBannerAdContainer.getLayoutParams();
            if (lp != null) {
                lp.width = UIUtil.getScreenWidth(mBannerAdContainer.getContext());
                lp.height = (int) (lp.width * RATIO);
            }
            mBannerAdContainer.setLayoutParams(lp);
        }
    }

    /**
     * Only a successful live init can show the entrance; after a failure the button stays hidden
     * as updateTopUIStatus left it.
     */
    private final ILiveListener mLiveListener = new ILiveListener() {
        @Override
        public void onLiveInitResult(boolean initResult) {
            if (initResult) {
                showLiveEntranceIfNeeded();
            }
        }
    };

    private void showLiveEntranceIfNeeded() {
        // mShowLiveEntrance is read again here, because the current item may have changed since
        // prepareLive was called.
        if (mShowLiveEntrance) {
            LG.d("DrawHolder", "live init success, show live button");
            mTitleBar.setLiveListener(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragProxy fragProxy = getCurrentFragProxy();
                    if (fragProxy instanceof DPDrawFragment) {
                        ((DPDrawFragment) fragProxy).clickLiveEntrance();
                    }
                }
            });
        } else {
            mTitleBar.setLiveListener(false, null);
        }
    }

    /**
     * Returns the prebuilt child at the position instead of creating one, even on recreate, so
     * adapter positions must match mFragments.
     */
    private final NewsTabFragPagerAdapter.FragFactory mFactory = new NewsTabFragPagerAdapter.FragFactory() {

        @Override
        public FragProxy newItemFragment(boolean fromRecreate, int position) {
            return mFragments.get(position);
        }
    };

    /**
     * Shared by the recommend and follow children to reach the host's state.
     */
    private final IDrawBoxListener mBoxListener = new IDrawBoxListener() {

        @Override
        public IRefresh getRefresh() {
            return mRefreshHelper;
        }

        @Override
        public DPDrawTitleBar getTitleBar() {
            return mTitleBar;
        }

        @Override
        public String getEnterType() {
            return TextUtils.isEmpty(mEnterType) ? super.getEnterType() : mEnterType;
        }

        @Override
        public void onFinishRefresh() {
            if (getMyActivity() == null || getMyActivity().isFinishing()) {
                return;
            }
            if (mTitleBar != null) {
                mTitleBar.showLoading(false);
            }
            updateTopUIStatus();
        }
    };
}
