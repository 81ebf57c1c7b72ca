/*
 * Runs a vertical, swipeable feed of videos, ads, live and drama items, and connects it to a
 * DrawPresenter that fetches pages. Load results come back through onLoadRefresh and onLoadMix,
 * which fill DrawAdapter2 behind a VerticalViewPager. Selecting a page goes through
 * playCurrentHolder, which starts playback, preloads a neighbour and asks for more data near the
 * end of the list. A WeakHandler on the main looper runs delayed work: switching to cached videos
 * when the first frame is slow, the offline toast, and the like and follow guides. Bus and network
 * listeners feed outside changes into the shared cache flags and the list. setWidgetParams and
 * setInnerParam must run before the lifecycle callbacks, because those callbacks read
 * mWidgetParams without a null check.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.act.DPHomePageActivity;
import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.act.GRListener;
import com.bytedance.sdk.dp.core.api.req.DislikeApi;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.ShortenUrlApi;
import com.bytedance.sdk.dp.core.api.rsp.DislikeRsp;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.guide.DPFollowGuideView;
import com.bytedance.sdk.dp.core.business.guide.DPGuideConfig;
import com.bytedance.sdk.dp.core.business.guide.DPLikeGuideView;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.report.DPReportFragment;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.core.business.view.DPDrawGuideView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.VerticalViewPager;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.refresh.DPEmptyRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout2;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.ApiParamsUtil;
import com.bytedance.sdk.dp.core.util.ArticleTipMgr;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.GuideHelper;
import com.bytedance.sdk.dp.core.util.ScreenUtils;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.core.vod.DPVodManager;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.ev.BEAdSdkInit;
import com.bytedance.sdk.dp.model.ev.BEArticleTip;
import com.bytedance.sdk.dp.model.ev.BEAuthorRelationEvent;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BEDismissOuterLoadingEvent;
import com.bytedance.sdk.dp.model.ev.BEDrawBox4Recommend;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.model.ev.BEInflate;
import com.bytedance.sdk.dp.model.ev.BESettingUpdate;
import com.bytedance.sdk.dp.model.ev.BEVideoCard;
import com.bytedance.sdk.dp.model.ev.BEVideoChange;
import com.bytedance.sdk.dp.net.ImageTag;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.service.red.IDPRedInnerService;
import com.bytedance.sdk.dp.service.red.IRedView;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;
import com.bytedance.sdk.dp.utils.service.ServiceManager;
import com.alralin.nounsdk.noun_lite.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPDrawFragment extends FragMvpProxy<DrawPresenter> implements DrawContract.View, WeakHandler.IHandler {

    private static final String TAG = "DPDrawFragment";
    /**
     * Encrypt uses this key both to pack the list sent to onDPListDataChange and to unpack a
     * string in setSyncData. A viewer can only read a host's list when both sides use the same
     * key.
     */
    private static final String TOGETHER_KEY = "YOUR_TOGETHER_KEY";

    /**
     * Entry-source codes kept in mFrom. They decide which loader runs and whether pull-to-refresh,
     * caching, guides and each menu item apply. The numbers are neither contiguous nor grouped by
     * meaning, so always compare against a named constant and never against a range.
     */
    public static final int FROM_DEFAULT = 0;

    public static final int FROM_GRID = 1;

    public static final int FROM_AUTHOR_DETAIL = 2;

    public static final int FROM_VIDEO_CARD_14_DETAIL = 3;

    public static final int FROM_VIDEO_CARD_14_DETAIL_NEWS = 21;

    public static final int FROM_GRID_CARD = 11;

    public static final int FROM_VIDEO_CARD_24_DETAIL = 12;

    public static final int FROM_VIDEO_CARD_CUSTOM_DETAIL = 13;

    public static final int FROM_UNIVERSAL_INTERFACE = 14;

    public static final int FROM_DRAW_FOLLOW = 15;

    public static final int FROM_HOME_PAGE_FAVORITE_VIDEO = 16;

    public static final int FROM_CLICK_SHARE = 17;

    public static final int FROM_CLICK_PUSH = 18;

    public static final int FROM_DRAW_MIX = 19;

    public static final int FROM_AUTHOR_DRAW_MIX = 20;

    public static final int FROM_NEWS_DRAW = 5;

    public static final int FROM_TEXT_CHAIN = 6;

    public static final int FROM_BUBBLE = 7;

    public static final int FROM_BANNER = 8;

    public static final int FROM_INNER_PUSH = 9;

    public static final int FROM_POPUP = 10;

    public static final int FROM_VIDEO_SINGLE_CARD_DETAIL = 4;

    public static final int FROM_LIVE_ENTRANCE = 100;

    /**
     * Message codes for mHandler, handled in handleMsg. The play-timeout delay comes from
     * settings. The offline toast waits 2000 ms. The like guide is posted after 100 ms, the follow
     * guide after 300 ms, and a follow-guide retry after 500 ms.
     */
    private static final int WHAT_MSG_PLAY_3S = 100;
    private static final int WHAT_MSG_NETWORK_DISCONNECTED = 101;
    private static final int WHAT_SHOW_LIKE_GUIDE = 102;
    private static final int WHAT_SHOW_FOLLOW_GUIDE = 103;
    private static final int WHAT_SHOW_FOLLOW_GUIDE_DELAY = 104;

    private VerticalViewPager mViewPager; // 视频流
    private DrawAdapter2 mAdapter;
    private ViewStub mFollowNoDataStub;
    private DPErrorView mDpErrorView;
    private DPDmtLoadingLayout mLoadingLayout;
    private DPRefreshLayout2 mRefreshLayout;

    /**
     * Adapter index of the page last passed to playCurrentHolder. Menus, report, seek, the
     * follow-end marker and holder lookups all treat it as the current page.
     */
    private int mPosition;
    /**
     * Set by onFragmentShow and cleared by onFragmentHide. While it is false, playCurrentHolder
     * defers playing page 0 if mIsPlayFirst is still set.
     */
    private boolean mIsUserVisible; //当前界面是否可见

    private DPDrawShareDialog mShareDialog;
    private DPWidgetDrawParams mWidgetParams;
    /**
     * The video at index 0 when the cache timeout was armed. handleMsg checks it against the
     * preload feed, the awake list and the external feeds to pick the reason it reports for
     * playing the cache.
     */
    private Feed mFirstFeed; // 当前第一条 video 数据
    /**
     * Parsed from awake data in setAwakeData. getVideoPlayType reports its items as outside_video,
     * and handleMsg uses it to label a slow outside render.
     */
    private List<Feed> mAwakeList; // 唤醒的视频数据列表
    private String mCategory; // 视频流频道 id
    private AdKey mAdKey;
    private AdKey mAdKeyInterstitial; // 插屏广告
    private AdKey mAdKeyHalfScreenInterstitial; // 半屏插屏广告
    private AdKey mAdKeyFullScreenInterstitial; // 全屏插屏广告
    private AdKey mAdKeyInterstitialPost; // 小插屏广告位
    private long mRootGid; // 唤醒视频 groupId
    /**
     * -1 means no share id is waiting. setAwakeShareData stores an id here when the fragment is
     * not yet attached, and processLogic replays it.
     */
    private long mTopGroupId = -1L;
    /**
     * Pending push group id with the same -1 sentinel. setPushData stores it while detached, and
     * processLogic replays it when the value is above zero.
     */
    private long mPushGroupId = -1L;
    private String mAwakeData; // 初次唤醒视频数据
    /**
     * Sync payload that arrived before the fragment was attached. processLogic replays it for USER
     * role, together with mSyncType and mSyncListener.
     */
    private String mSyncData = null; // 同步视频数据
    private int mVideoCardPos;
    private String mThirdScene;
    private boolean mIsShowRed = false;
    private IRedView mRedView;
    /**
     * Sync mode passed to setSyncData. Type 2 appends the decoded items to the list; any other
     * value replaces the list as a refresh.
     */
    private int mSyncType = 1;
    private IDPWidgetFactory.IEnterListener mSyncListener = null;
    // 从哪个业务进入的
    private int mFrom = FROM_DEFAULT;
    private DPDrawBoxFragment.IDrawBoxListener mDrawBoxListener;
    /**
     * Only updated from BEArticleTip events while in the follow feed, and returned to the adapter
     * through the click listener.
     */
    private int mArticleTipCount;

    /**
     * True while a report fragment opened through initReportFragment is on screen. It stops
     * auto-advance, and onFragmentShow will not resume playback while it is set.
     */
    private boolean mIsReportShow = false;
    /**
     * Stays true until a video or drama holder has been selected or onFragmentShow has used it up.
     * It tells playCurrentHolder to hold back page 0 until the fragment is really visible.
     */
    private boolean mIsPlayFirst = true;
    /**
     * These three flags form the cache state. mIsPlayCache means locally cached videos fill the
     * list. mHasDelCache means the first non-empty network result has already cut the cached
     * items. mCacheByNetErr means the cache was chosen because the network is weak; it keeps
     * onPageSelected and the network listener asking for fresh data.
     */
    private boolean mIsPlayCache = false;   // 是否启用缓存数据
    private boolean mHasDelCache = false;   // 是否已经移除缓存数据
    private boolean mCacheByNetErr = false; // 是否需要显示无网
    /**
     * Set on the first rendered frame. A pending WHAT_MSG_PLAY_3S only switches to the cache while
     * this is still false.
     */
    private boolean mHasRenderFirst = false;
    /**
     * Mirrors whether an ad's dislike dialog is open, so that onVideoCompletion does not scroll
     * away beneath it.
     */
    private boolean mIsAdShowingDislike = false; // 广告弹出负反馈

    /**
     * In the follow feed, the first onFragmentShow always triggers a refresh. This flag makes sure
     * that happens only once.
     */
    private boolean mIsFirstShow = true;

    private DrawCommentFragment mCommentFragment;
    private DPDrawGuideView mGuideView;
    private RedStatusListener mRedStatusListener;
    private ActiveLog mActiveLog;

    /**
     * Snapshot of the personal-recommendation setting. The privacy menu item retakes it before
     * leaving, and onFragmentShow reloads and retakes it when the value has changed.
     */
    private int mOldPersonalRec = SettingData.getInstance().getPersonalRec();
    /**
     * Copy of the preload list taken in initData. If it is empty, neither checkSwitchCache nor the
     * play timeout can switch to cached videos. Its contains() check is how an item is labelled
     * cache_video.
     */
    private final List<Feed> mCachedVideos = new ArrayList<>();
    private DPReportFragment mReportFragment;
    /**
     * Every loader below calls removeCallbacksAndMessages(null), which cancels any pending cache
     * timeout, offline toast and guide messages before new data arrives.
     */
    private final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private final DrawLog mDrawLog = new DrawLog();
    private boolean mHasRefreshByRedPoint = false;
    /**
     * -1 means no visit is open. onFragmentShow sets the start time, and onFragmentHide reports
     * the stay duration and resets the value.
     */
    private long mStartTime = -1;

    private TextView mDebugTextView;
    private boolean mShouldRefresh = false;

    /**
     * Static, so every instance shares it. It is -1 until initRealScreenSize runs, and each later
     * initView overwrites the value.
     */
    public static int sRealScreenWidthPixels = -1;
    public static int sRealScreenHeightPixels = -1;

    private DPFollowGuideView mFollowGuideView;
    /**
     * Had*Shown means the guide was shown or is turned off in settings. Be*Showing means a show
     * message is already queued, so the same guide is not posted twice.
     */
    private boolean mHadLikeGuideShown = false;
    private boolean mLikeGuideBeShowing = false;
    private boolean mHadFollowGuideShown = false;
    private boolean mFollowGuideBeShowing = false;
    /**
     * Distinct video ids the user has watched. The like guide needs at least 3 and the follow
     * guide at least 7. The set is also saved to GuideHelper so counting carries across fragments.
     */
    private HashSet<String> mWatchedVideoSet = new HashSet<>();
    private final GuideHelper mGuideHelper = GuideHelper.getInstance();
    private DPLikeGuideView mLikeGuideView;
    private final SettingData mSettingData = SettingData.getInstance();
    /**
     * Guide anchors under keys step1 (share icon), step2 (follow icon) and step3 (a title-bar
     * tab). getAnchorCoordinate fills it and the follow guide view is built from it.
     */
    private HashMap<String, DPGuideConfig.Anchor> mAnchorMap = new HashMap<>();
    private long mEnterCommentListTime = 0L;
    /**
     * Added in initData and removed in onDetach. When the ad SDK finishes initialising, it reloads
     * the feed, except for mix feeds and synced viewers, which load their data another way.
     */
    private final IBusListener mBusListener = busEvent -> {
        if (busEvent instanceof BEAdSdkInit) {
            if (mPresenter == null || mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX || mWidgetParams.mRole == DPRole.USER) {
                return;
            }
            mPresenter.loadRefreshAfterInit();
        } else if (busEvent instanceof BEDismissOuterLoadingEvent) {
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.INVISIBLE);
            }
        } else if (busEvent instanceof BEFollow) {
            BEFollow follow = (BEFollow) busEvent;
            if (TextUtils.isEmpty(follow.getUserId())) return;
            // 更新 adapter 列表用户关注状态，方便在返回时可以判断上次关注用户的状态
            List<Object> list = mAdapter.getList();
            if (list != null) {
                for (Object object : list) {
                    if (object instanceof Feed) {
                        Feed feed = (Feed) object;
                        if (feed.getUserInfo() != null && follow.getUserId().equals(feed.getUserInfo().getUserId())) {
                            DPToolUtil.updateFeedByFollow(feed, follow);
                        }
                    }
                }
            }
            // In the follow feed, a follow change marks the list stale. onFragmentShow then
            // reloads it once.
            if (mFrom == FROM_DRAW_FOLLOW) {
                mShouldRefresh = true;
            }
        } else if (busEvent instanceof BEArticleTip) {
            if (mFrom == FROM_DRAW_FOLLOW) {
                BEArticleTip tip = (BEArticleTip) busEvent;
                mArticleTipCount = tip.getCount();
            }
        } else if (busEvent instanceof BEAuthorRelationEvent) {
            BEAuthorRelationEvent event = (BEAuthorRelationEvent) busEvent;
            // A blocked author is only recorded here. The list itself is filtered on the next
            // onFragmentShow through removeAndUpdateList1.
            if (event.mIsBlocked) {
                // 更新当前列表，不让 blocked 的作者出现
                mUpdateVideoList = true;
                if (mAdapter != null) {
                    mAdapter.setBlockedAuthorId(event.mAuthorId);
                }
            }
        } else if (busEvent instanceof BECommentUpdate) {
            // Comment counts that change elsewhere are written into the matching feeds and the
            // visible holders.
            updateComment(((BECommentUpdate) busEvent).groupId, ((BECommentUpdate) busEvent).commentCount);
        }
    };

    /**
     * The literal "null" is what gets reported when playback is not from the cache. Otherwise it
     * holds disconnected, render_slow_online, render_slow_preload or render_slow_outside.
     */
    private String mCachePlayReason = "null";

    // 播放首帧时长上报
    private boolean mHasReportPlayFirst = false;
    /**
     * Set on each onFragmentShow and reset to -1 after the report. A value of -1 or lower
     * suppresses the report.
     */
    private long mUIRenderStartTime = -1;
    /**
     * Makes sure the cache-fallback timeout is armed at most once for each fragment instance.
     */
    private boolean mHasSendPlayMsg = false;


    /**
     * 合集相关变量
     */
    private long mDrawMixUserId = -1;
    /**
     * Cursor of the entry item within its mix: taken from the mix feed for FROM_DRAW_MIX and fixed
     * at 1 for the author mix. onLoadMix opens on the page whose mix cursor equals this value.
     */
    private int mDrawMixInitCursor = 1;
    private DPDrawMixDialog mDrawMixDialog;
    private String mDrawMixName = "";
    private long mDrawMixId = -1;
    /**
     * -1 means unknown. The value is passed to the mix dialog as the total shown there.
     */
    private int mDrawMixTotal = -1;

    private int mMixFrom = 0;

    @Nullable
    private Feed mPreloadFeed; // 预加载视频源

    @Nullable
    private Feed mDrawMixFeed; // 本次进入的合集数据源

    @Nullable
    private DrawInnerParam mInnerParam;

    /**
     * Set when an author is blocked. onFragmentShow clears it and filters the list.
     */
    private boolean mUpdateVideoList = false;

    @Override
    public DrawPresenter bindPresenter() {
        DrawPresenter presenter = new DrawPresenter();
        presenter.setParams(mWidgetParams);
        presenter.setAdKey(mAdKey, mAdKeyInterstitialPost, mAdKeyHalfScreenInterstitial, mAdKeyFullScreenInterstitial);
        presenter.setFrom(mFrom);
        presenter.setCategory(mCategory);
        presenter.setThirdScene(mThirdScene);
        presenter.setAuthorId(mInnerParam != null ? mInnerParam.mAuthorId : null);
        presenter.setFavouriteVideoOffset(mInnerParam != null ? mInnerParam.mFavouriteVideoOffset : 0);
        presenter.setCommonParams(mInnerParam != null ? mInnerParam.mCommonParams : null);
        presenter.setRootGroupId(mRootGid);
        if (mFrom == FROM_DRAW_MIX) {
            presenter.setDrawMixUserId(mDrawMixUserId);
        }
        presenter.setDrawMixId(mDrawMixId);
        presenter.setMixInitCursor(mDrawMixInitCursor);
        presenter.setAuthorFeed(mInnerParam != null ? mInnerParam.mAuthorFeed : null);
        return presenter;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_draw;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // The scene falls back to the widget's scene before resetCategory runs, because
        // resetCategory derives mCategory from mThirdScene.
        if (TextUtils.isEmpty(mThirdScene)) {
            mThirdScene = mWidgetParams == null ? "" : mWidgetParams.mScene;
        }
        DPBus.getInstance().addListener(mBusListener);
        // The category is resolved before initAdData, so every ad key is built with it.
        resetCategory();

        initAdData();
        if (mActiveLog == null) {
            // Page type follows getDrawType: 2 gives only_live_preview, 3 gives live_and_video, 4
            // gives skit_mixed_feed, and anything else gives immersion. FROM_LIVE_ENTRANCE counts
            // as 2.
            String pageType = "immersion";
            if (mWidgetParams != null) {
                pageType = getDrawType() == 2
                        ? "only_live_preview" : getDrawType() == 3 ? "live_and_video" : getDrawType() == 4 ? "skit_mixed_feed" : "immersion";
            }
            mActiveLog = new ActiveLog(mContentView, mCategory, pageType, mInnerParam != null ? mInnerParam.mCommonParams : null);
        }

        // 本地缓存
        boolean isLive = mWidgetParams != null && mWidgetParams.mDrawContentType == 2;
        boolean isSkit = mWidgetParams != null && mWidgetParams.mDrawContentType == 4;
        // Local cache is copied only when personal recommendation is 1, the entry is not author,
        // live, follow or favourite, and the content is neither live nor skit. In every other case
        // mCachedVideos stays empty, and that turns off all switching to the cache.
        if (SettingData.getInstance().getPersonalRec() == 1
                && mFrom != FROM_AUTHOR_DETAIL
                && mFrom != FROM_LIVE_ENTRANCE
                && mFrom != FROM_DRAW_FOLLOW
                && mFrom != FROM_HOME_PAGE_FAVORITE_VIDEO
                && !isLive
                && !isSkit) {
            List<Feed> cachedList = DrawPreload2.getInstance().getFeedList();
            if (cachedList != null) {
                mCachedVideos.addAll(cachedList);
            }
        }

        // Watch-together entry is reported for both roles. The host sends its host group id and
        // the joining user sends 0.
        if (mWidgetParams.mRole == DPRole.HOST) {
            DrawReporter.reportWatchTogether(mCategory, mThirdScene, mMixFrom, mVideoCardPos, mWidgetParams.mHostGroupId, "click_watch_together", mInnerParam == null ? null : mInnerParam.mCommonParams);
        } else if (mWidgetParams.mRole == DPRole.USER) {
            DrawReporter.reportWatchTogether(mCategory, mThirdScene, mMixFrom, mVideoCardPos, 0, "click_join_watch_together", mInnerParam == null ? null : mInnerParam.mCommonParams);
        }
    }

    private void initAdData() {
        // Chooses draw or native ad codes and builds one draw key and three interstitial keys.
        // Each key gets loaders in AdManager that are tied to this widget's params hash.
        boolean isNativeAd;
        // Nested ternary: codes come from widget params when present, otherwise from inner params,
        // otherwise "".
        String drawCodeId = mWidgetParams == null ? mInnerParam == null ? "" : mInnerParam.mAdCodeId : mWidgetParams.mAdCodeId;
        String nativeCodeId = mWidgetParams == null ? mInnerParam == null ? "" : mInnerParam.mNativeAdCodeId : mWidgetParams.mNativeAdCodeId;
        // Live entry and live-only content both replace the codes with the live-preview codes from
        // DynamicManager.
        if (mFrom == FROM_LIVE_ENTRANCE && mWidgetParams != null) {
            drawCodeId = DynamicManager.getInstance().getLivePreviewDrawAdCodeId();
            nativeCodeId = DynamicManager.getInstance().getLivePreviewDrawNativeAdCodeId();
        }
        if (mWidgetParams != null && mWidgetParams.mDrawContentType == 2) {
            drawCodeId = DynamicManager.getInstance().getLivePreviewDrawAdCodeId();
            nativeCodeId = DynamicManager.getInstance().getLivePreviewDrawNativeAdCodeId();
        }
        // Skit content, or a native code pair, switches the draw key to the native code id and
        // uses loader type 4 instead of 1.
        if ((mWidgetParams != null && mWidgetParams.mDrawContentType == 4) || DPToolUtil.isNativeAd(drawCodeId, nativeCodeId)) {
            isNativeAd = true;
            drawCodeId = nativeCodeId;
        } else {
            isNativeAd = false;
        }
        int adOffset = mWidgetParams != null ? mWidgetParams.mAdOffset : 0;
        // The params hash links these loaders to this widget. destroy clears them again using the
        // same hashCode.
        int paramsHashCode = mWidgetParams != null ? mWidgetParams.hashCode() : 0;
        Map<String, Object> commonParams = constructAdCommonParams();
        String category = mWidgetParams.mDrawContentType == 4 ? "skit_mixed_feed" : "mixed_feed";
        // The draw key is screen width in dp wide, and its height comes from DrawHolderAd for the
        // widget's ad offset.
        mAdKey = AdKey.obtain(mThirdScene).codeId(drawCodeId).paramsCode(paramsHashCode).adType("draw").adCategory(category).category(mCategory).width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()))).commonParams(commonParams).featureValues(getFeatureValues()).height(DrawHolderAd.getAdHeight(adOffset));

        AdManager.inst().buildAdLoader(isNativeAd ? 4 : 1, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);

        // The mix loader is built with the same key and type as the plain loader, so both ad paths
        // read the same key.
        AdManager.inst().buildMixAdLoader(isNativeAd ? 4 : 1, mAdKey, mWidgetParams == null ? null : mWidgetParams.mAdListener);
        // 半屏插屏广告
        DynamicManager dynamicManager = DynamicManager.getInstance();
        // Half-screen and full-screen interstitials both use loader type 7 and take their code ids
        // from the dynamic model.
        mAdKeyHalfScreenInterstitial = AdKey.obtain(mThirdScene).codeId(DynamicManager.getInstance().getDynamicModel().mSmallDrawHalfScreenInterstitialCodeId).commonParams(commonParams).paramsCode(paramsHashCode).width(UIUtil.px2dp(UIUtil.getScreenWidth(getContext()))).featureValues(getFeatureValues()).category(mCategory);
        AdManager.inst().buildMixAdLoader(7, mAdKeyHalfScreenInterstitial, mWidgetParams == null ? null : mWidgetParams.mAdListener);

        // 全屏插屏广告
        mAdKeyFullScreenInterstitial = AdKey.obtain(mThirdScene).codeId(DynamicManager.getInstance().getDynamicModel().mSmallDrawFullScreenInterstitialCodeId).commonParams(commonParams).paramsCode(paramsHashCode).width(UIUtil.px2dp(UIUtil.getScreenWidth(getContext()))).featureValues(getFeatureValues()).category(mCategory);
        AdManager.inst().buildMixAdLoader(7, mAdKeyFullScreenInterstitial, mWidgetParams == null ? null : mWidgetParams.mAdListener);

        // 小插屏广告
        mAdKeyInterstitialPost = AdKey.obtain(mThirdScene).codeId(dynamicManager.getSmallDrawNoteCodeId()).commonParams(commonParams).paramsCode(paramsHashCode).width(UIUtil.px2dp(UIUtil.getScreenWidth(getContext())) * 2 / 3).featureValues(getFeatureValues()).category(mCategory);
        AdManager.inst().buildMixAdLoader(2, mAdKeyInterstitialPost, mWidgetParams == null ? null : mWidgetParams.mAdListener);

        // Scene type is set on every key before the keys are handed to the presenter below.
        setAdKey();
        if (mPresenter != null) { // the presenter was bound before the keys were made
            mPresenter.setAdKey(mAdKey, mAdKeyInterstitialPost, mAdKeyHalfScreenInterstitial, mAdKeyFullScreenInterstitial);
        }
        // Asks AdManager to check for a draw ad now, unless mix-ad logic covers this entry. Synced
        // viewers always check here.
        if (!DPToolUtil.isMixAdLogic(mFrom) || mWidgetParams.mRole == DPRole.USER) {
            AdManager.inst().hasAd(mAdKey, 0);
        }
    }

    @Override
    public void initView(View view) {
        // Real screen size is stored in the static fields before any view is built.
        initRealScreenSize();

        addDebugView();
        int otherScene = DPLuck.SCENE_DRAW;
        // Luck views use SCENE_DRAW only for the default entry; every other entry uses the
        // play-activity scene.
        if (mFrom != FROM_DEFAULT) {
            otherScene = DPLuck.SCENE_PLAY_ACTIVITY;
        }
        if (!mWidgetParams.mDisableLuckView) {
            final int finalOtherScene = otherScene;
            View luckView = LuckInfo.createLuckView(getContext(), otherScene);
            if (luckView != null) {
                addOtherView(luckView);
            } else {
                // If the luck view is not ready yet, a callback adds it once initialisation
                // succeeds. It is posted to mHandler, so the view is added on the main looper.
                DPLuck.setLuckyCatCallbackListener(new DPLuck.LuckyCatInitCallback() {
                    @Override
                    public void onInitComplete(boolean success) {
                        if (success) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    View view = LuckInfo.createLuckView(getContext(), finalOtherScene);
                                    addOtherView(view);
                                }
                            });
                        }
                    }
                });
            }
        }
        // The red-packet view is added only for entries DPToolUtil allows. mIsShowRed later makes
        // the first-use guide end with a red-packet toast.
        if (DPToolUtil.isShowRedPacket(mFrom)) {
            mRedView = ServiceManager.getInstance().getService(IDPRedInnerService.class).getDrawView(getContext());
            if (mRedView != null) {
                if (mRedView.getView() != null) {
                    mIsShowRed = true;
                    addOtherView(mRedView.getView());
                }
                mRedView.setRedListener(new IRedView.IRedListener() {
                    @Override
                    public String getCategory() {
                        return mCategory;
                    }

                    @Override
                    public String getThirdScene() {
                        return mThirdScene;
                    }

                    @Override
                    public void onViewClick(boolean red, String exposureId) {
                    }
                });
            }
        }
        // Built even when mRedView is null. onPageSelected reports every position change to it.
        mRedStatusListener = new RedStatusListener(mRedView);

        mFollowNoDataStub = (ViewStub) findById(R.id.ttdp_draw_follow_no_data_stub);
        mRefreshLayout = (DPRefreshLayout2) findById(R.id.ttdp_draw_refresh);
        // Zero refresh height with fixed content keeps the pager still during a pull. Load-more is
        // turned off for synced viewers.
        mRefreshLayout.setIsCanSecondFloor(false);
        mRefreshLayout.setRefreshEnable(isEnableRefresh());
        mRefreshLayout.setRefreshHeight(0);
        mRefreshLayout.setRefreshFixedContent(true);
        mRefreshLayout.setLoadEnable(mWidgetParams.mRole != DPRole.USER);
        // Mix feeds get the empty refresh view even though isEnableRefresh is false for them,
        // because their pull-down loads the earlier part of the mix.
        if (isEnableRefresh() || mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
            DPEmptyRefreshView emptyRefreshView = new DPEmptyRefreshView(getContext());
            if (mDrawBoxListener != null) {
                emptyRefreshView.setRefreshListener(mDrawBoxListener.getRefresh());
            }
            mRefreshLayout.setRefreshView(emptyRefreshView);
        }
        if (mWidgetParams.mRole != DPRole.USER) {
            mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    // At the bottom edge, mix feeds load the next part of the mix and every other
                    // feed loads a page with loadMore(false).
                    if (mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
                        mPresenter.loadMixAfter();
                    } else {
                        mPresenter.loadMore(false);
                    }
                }
            });
        }
        if (isEnableRefresh() || mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
                        mPresenter.loadMixBefore();
                    } else {
                        // Offline, a pull stops the spinner at once and tells the box listener,
                        // instead of sending a request that would fail.
                        if (!NetworkUtils.isActive(InnerManager.getContext())) {
                            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_refresh_error_retry));
                            mRefreshLayout.setRefreshing(false);
                            if (mDrawBoxListener != null) {
                                mDrawBoxListener.onFinishRefresh();
                            }
                        } else {
                            mPresenter.loadRefresh(false);
                            mDrawLog.pullRefresh(mFrom);
                        }
                    }
                }
            });
        }
        if (mWidgetParams.mRole != DPRole.USER) {
            mRefreshLayout.setSlideListener(new DPRefreshLayout2.OnSlideListener() {
                @Override
                public void onSlideDown() {
                    // At the top edge, author, favourite and mix feeds show a "no more" toast when
                    // the user pulls down on page 0 of a non-empty list.
                    if (mFrom == FROM_AUTHOR_DETAIL || mFrom == FROM_HOME_PAGE_FAVORITE_VIDEO) {
                        if (mAdapter != null && mAdapter.getCount() > 0 && mPosition == 0) {
                            toastCenter(getResources().getString(R.string.ttdp_no_more_data_tip));
                        }
                    } else if ((mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX)) {
                        if (mAdapter != null && mAdapter.getCount() > 0 && mPosition == 0) {
                            toastCenter(getResources().getString(R.string.ttdp_no_more_mix_data_tip));
                        }
                    }
                }

                @Override
                public void onSlideUp() {
                    if (mPresenter == null) {
                        return;
                    }
                    // True on the last page only: with a count of 5, position 4 gives 4 + 1 == 5.
                    boolean isLastOne = mAdapter != null && mAdapter.getCount() > 0 && (mPosition + 1) == mAdapter.getCount();
                    if (mFrom == FROM_AUTHOR_DETAIL || mFrom == FROM_HOME_PAGE_FAVORITE_VIDEO) {
                        if (!mPresenter.isHasMore() && isLastOne) {
                            toastCenter(getResources().getString(R.string.ttdp_no_more_data_tip));
                        }
                    } else if (mFrom == FROM_DRAW_FOLLOW) {
                        // With no more follow data, an end marker appears on the current holder
                        // and a tab end event is logged.
                        if (!mPresenter.isHasMore()) {
                            HolderBase holder = getHolderByPosition(mPosition);
                            if (holder != null) {
                                holder.showFollowEnd(true);
                            }
                            if (mCategory != null) {
                                mDrawLog.sendTab2End(mFrom, mDrawBoxListener.getEnterType(), getCurrentFeed());
                            }
                        }
                    } else if ((mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX)) {
                        if (!mPresenter.getMixLoadMoreEnable() && isLastOne) {
                            toastCenter(getResources().getString(R.string.ttdp_no_more_mix_data_tip));
                        }
                    }
                }
            });
        }

        mLoadingLayout = (DPDmtLoadingLayout) findById(R.id.ttdp_loading_layout);
        // The loading overlay stays up until the first frame renders, the adapter gets data, or a
        // dismiss event arrives.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mDpErrorView = (DPErrorView) findById(R.id.ttdp_draw_error_view);
        mDpErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Synced viewers cannot reload on their own. Offline retries only show a toast;
                // online retries hide the error view and repeat the first load for the feed type.
                if (mWidgetParams.mRole == DPRole.USER) {
                    return;
                }
                if (!NetworkUtils.isActive(InnerManager.getContext())) {
                    ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_no_network_tip));
                } else {
                    mDpErrorView.show(false);
                    if (mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
                        mPresenter.loadMixInit();
                    } else {
                        mPresenter.loadRefresh(false);
                    }
                }
            }
        });
        if (mFrom == FROM_LIVE_ENTRANCE) {
            mDpErrorView.setTipText(getResources().getString(R.string.ttdp_str_live_error));
        }

        // 设置适配器
        mAdapter = new DrawAdapter2(getContext(), mInnerParam == null ? null : mInnerParam.mCommonParams);
        mAdapter.setFrom(mFrom);
        mAdapter.setMixFrom(mMixFrom);
        mAdapter.setVideoCardPos(mVideoCardPos);
        mAdapter.setThirdScene(mThirdScene);
        mAdapter.setCategory(mCategory);
        mAdapter.setAdKey(mAdKey, mAdKeyInterstitialPost, mAdKeyHalfScreenInterstitial, mAdKeyFullScreenInterstitial);
        mAdapter.setWidgetDrawParams(mWidgetParams);
        mAdapter.setFeatureValues(getFeatureValues());
        mAdapter.setClickDrawListener(new DrawAdapter2.OnClickDrawListener() {
            @Override
            public void onRenderFirstFrame() {
                mHasRenderFirst = true;
                mLoadingLayout.setVisibility(View.INVISIBLE);
                int currPos = -1;
                if (mViewPager != null) {
                    currPos = mViewPager.getCurrentItem();
                    if (currPos == 0) {
                        if (!isAdded()) return;
                        if (!GuideHelper.getInstance().hasDrawShowedAndSet()) {
                            if (!mWidgetParams.mIsShowGuide) return;
                            if (mWidgetParams.mRole != DPRole.NONE) return;
                            try {
                                if (mGuideView == null) {
                                    mGuideView = new DPDrawGuideView(getContext());
                                    mGuideView.setListener(new DPDrawGuideView.GuideListener() {
                                        @Override
                                        public void onGuideEnd() {
                                            if (mIsShowRed) {
                                                ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_red_first_tip));
                                            }
                                        }
                                    });
                                    mGuideView.show(true, (ViewGroup) mContentView);
                                }
                            } catch (Throwable throwable) {
                            }
                        }
                    }
                }
                // Counting watched videos and scheduling guides happen only when
                // GuideHelper.precondition rejects the entry and the role is NONE. currPos stays
                // -1 if the pager is null, and both callees return early on -1.
                if (!GuideHelper.precondition(mFrom)) {
                    if (mWidgetParams.mRole == DPRole.NONE) {
                        accumulationWatchedVideo(currPos);
                        shouldShowGuide(currPos);
                    }
                }
            }

            @Override
            public void onVideoCompletion(boolean autoScrollToNext) {
                // Auto-advance is blocked while a comment panel, report fragment, share dialog, ad
                // dislike dialog or quiz holder is active, so none of them is swiped away beneath
                // the user.
                if (mCommentFragment != null) {
                    return;
                }

                if (mReportFragment != null && mIsReportShow) {
                    return;
                }

                if (mShareDialog != null && mShareDialog.isShowing()) {
                    return;
                }

                if (mIsAdShowingDislike) {
                    return;
                }

                HolderBase holder = getHolderByPosition(mPosition);
                if (holder != null && holder.isQuiz()) {
                    return;
                }

                boolean continuous;
                // Mix feeds follow the mix-continue setting and other feeds follow the
                // continuous-play setting. The holder can also force an advance with
                // autoScrollToNext, but never for synced viewers or while the mix dialog is open.
                if (mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
                    continuous = SettingData.getInstance().isMixContinue();
                } else {
                    continuous = SettingData.getInstance().isContinuousPlay();
                }
                if ((autoScrollToNext || continuous) && mWidgetParams.mRole != DPRole.USER) {
                    if (mDrawMixDialog != null && mDrawMixDialog.isShowing()) {
                        return;
                    }
                    if (mViewPager != null) {
                        mViewPager.scrollNextItem(true);
                    }
                }
            }

            @Override
            public void onAdShowDislike(boolean showing) {
                mIsAdShowingDislike = showing;
            }

            @Override
            public void onSurveyCommit() {
                if (mViewPager != null) {
                    mViewPager.scrollNextItem(true);
                }
            }

            @Override
            public void onClickComment(View view, final Feed feed) {
                // Drama items have no comments, so the panel is never opened for them.
                if (feed.isType4Drama()) {
                    ToastUtil.show(view.getContext(), view.getResources().getString(R.string.ttdp_str_no_comment_tip));
                    return;
                }
                // The comment fragment goes into ttdp_draw_comment_frame. Support fragments use
                // the child manager. Platform fragments use the child manager only on API 17 and
                // above, where it exists, and the activity's manager below that.
                DrawCommentFragment fragment = DrawCommentFragment.build(isV4Support(), feed.getCommentCount(), feed.getCommentUrl(), feed.getGroupId(), mCategory, mInnerParam == null ? null : mInnerParam.mCommonParams);
                fragment.setFeed(feed).setFrom(mFrom).setCategory(mCategory).setThirdScene(mThirdScene).setVideoCardPos(mVideoCardPos).setFeatureValues(getFeatureValues()).setParams(mWidgetParams).setListener(new DrawCommentFragment.OnCommentFragmentListener() {
                    @Override
                    public void onOpen(FragProxy fragProxy) {
                        if (fragProxy instanceof DrawCommentFragment) {
                            // mCommentFragment is only set once the panel reports it has opened.
                            // canBackPress and onVideoCompletion both check it.
                            mCommentFragment = (DrawCommentFragment) fragProxy;
                        }
                        mEnterCommentListTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onClose(FragProxy fragProxy) {
                        if (fragProxy instanceof DrawCommentFragment && mCommentFragment != null) {
                            mCommentFragment = null;
                        }
                        // Dwell time is close time minus open time; opening at 10 000 ms and
                        // closing at 14 500 ms logs 4 500.
                        mDrawLog.closeComment(feed, mFrom, mVideoCardPos, System.currentTimeMillis() - mEnterCommentListTime);
                    }
                }).setCountListener(new DrawCommentFragment.OnCommentCountChangeListener() {
                    @Override
                    public void onCountAdd() {
                        // Adjusts the local count so the number stays right when the page rebinds,
                        // without a reload.
                        feed.setCommentCount(feed.getCommentCount() + 1);
                    }

                    @Override
                    public void onCountDelete() {
                        feed.setCommentCount(feed.getCommentCount() - 1);
                    }
                });
                if (isV4Support()) {
                    if (mFragment != null) {
                        mFragment.getChildFragmentManager()
                                .beginTransaction()
                                .replace(R.id.ttdp_draw_comment_frame, fragment.getFragment(),
                                        "dp_draw_comment_tag")
                                .commitAllowingStateLoss();
                    }
                } else {
                    if (mFragmentApp != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            mFragmentApp.getChildFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.ttdp_draw_comment_frame, fragment.getFragment2(),
                                            "dp_draw_comment_tag")
                                    .commitAllowingStateLoss();
                        } else {
                            mFragmentApp.getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.ttdp_draw_comment_frame, fragment.getFragment2(),
                                            "dp_draw_comment_tag")
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }

            @Override
            public void onClickShare(View view, final Feed feed) {
                // Only the plain role may open the menu, and only one share dialog exists at a
                // time.
                if (mWidgetParams.mRole != DPRole.NONE) {
                    ToastUtil.show(InnerManager.getContext(), "当前状态点击无效");
                    return;
                }
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    return;
                }
                mShareDialog = DPDrawShareDialog.build(getMyActivity());
                mShareDialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                    @Override
                    public void onClick(String itemId) {
                        switch (itemId) {
                            case "share":
                                // Share only hands a field map to the host listener; nothing is
                                // shared by this code itself.
                                if (feed != null && mWidgetParams != null && mWidgetParams.mListener != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("group_id", feed.getGroupId());
                                    map.put("title", feed.getTitle());
                                    if (feed.getUserInfo() != null) {
                                        map.put("author_name", feed.getUserInfo().getName());
                                    }
                                    map.put("cover_list", feed.getCoverImages());
                                    map.put("publish_time", feed.getPublishTime());
                                    mWidgetParams.mListener.onDPClickShare(map);
                                }
                                break;
                            case "copy_link":
                                try {
                                    // Copies a shortened link for the page under the pager, not
                                    // for the feed passed in. Failures are silent, and the click
                                    // is logged whether or not a link was copied.
                                    Object o = mAdapter.getItemData(mViewPager.getCurrentItem());
                                    if (o instanceof Feed) {
                                        String articleUrl = ((Feed) o).getArticleUrl();
                                        if (TextUtils.isEmpty(articleUrl)) return;
                                        ShortenUrlApi.shortenUrl(articleUrl, new IApiCallback<ShortenUrlRsp>() {
                                            @Override
                                            public void onApiSuccess(ShortenUrlRsp data) {
                                                String shortUrl = null;
                                                List<ShortenUrlRsp.Data> dataList = data != null ? data.getData() : null;
                                                if (dataList != null && !dataList.isEmpty()) {
                                                    ShortenUrlRsp.Data data1 = dataList.get(0);
                                                    shortUrl = data1 != null ? data1.getShort_url() : null;
                                                }
                                                if (!TextUtils.isEmpty(shortUrl)) {
                                                    ToolUtils.copyToClipboard(InnerManager.getContext(), shortUrl);
                                                    ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getResources().getString(R.string.ttdp_str_copy_success));
                                                }
                                            }

                                            @Override
                                            public void onApiFailure(int code, String msg, @Nullable ShortenUrlRsp data) {

                                            }
                                        });
                                    }
                                } catch (Throwable ignored) {
                                }
                                mDrawLog.clickMenu("click_copy_link", feed, mFrom, mVideoCardPos);
                                break;
                            case "dislike":
                                // Offline only adds a toast; the local dislike still goes ahead.
                                // Ads open their own dislike dialog. Videos are removed from the
                                // list, removed from the preload cache when the cache is playing,
                                // and reported.
                                if (!NetworkUtils.isActive(InnerManager.getContext())) {
                                    ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getString(R.string.ttdp_report_no_network_tip));
                                }
                                Object o = mAdapter.getItemData(mViewPager.getCurrentItem());
                                if (o instanceof Feed) {
                                    Feed feedObj = (Feed) o;
                                    if (feedObj.isType4Ad()) {
                                        showDislikeDialog();
                                    } else if (feedObj.isType4Video() || feedObj.isHasVideo()) {
                                        removeAndUpdateList();
                                        ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getString(R.string.ttdp_dislike_video));
                                        mDrawLog.sendDislike(feedObj, mFrom, mVideoCardPos);
                                        if (mIsPlayCache) {
                                            DrawPreload2.getInstance().remove(feedObj);
                                        }
                                        DislikeApi.reportDislike(mCategory, feedObj.getGroupId(), feedObj.getItemId(), new IApiCallback<DislikeRsp>() {
                                            @Override
                                            public void onApiSuccess(DislikeRsp data) {

                                            }

                                            @Override
                                            public void onApiFailure(int code, String msg, @Nullable DislikeRsp data) {

                                            }
                                        });
                                    }
                                } else if (o instanceof DrawAdModel || o instanceof DrawAdNativeModel) {
                                    showDislikeDialog();
                                }
                                break;
                            case "report":
                                // Report opens as an activity for the current item. A successful
                                // report removes or skips that item through
                                // removeAndUpdateWhenReport.
                                DPReportActivity.go(DPReportParams.obtain().reportTopPadding(mWidgetParams.mReportTopPadding).position(mViewPager.getCurrentItem()).category(mCategory).feed((mAdapter != null && mAdapter.getItemData(mPosition) instanceof Feed) ? (Feed) mAdapter.getItemData(mPosition) : null).source("2208").reportListener(new DPReportParams.IDPReportCallback() {
                                    @Override
                                    public void onOpen(FragProxy fragProxy) {

                                    }

                                    @Override
                                    public void onClose(FragProxy fragProxy) {

                                    }

                                    @Override
                                    public void onDPReportResult(boolean result, Map<String, Object> map) {
                                        if (result) {
                                            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_success_tip));
                                            removeAndUpdateWhenReport();
                                        } else {
                                            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_fail_tip));
                                        }
                                        if (mWidgetParams.mListener != null) {
                                            mWidgetParams.mListener.onDPReportResult(result);
                                            mWidgetParams.mListener.onDPReportResult(result, map);
                                        }
                                    }
                                }));
                                mDrawLog.clickMenu("click_report", feed, mFrom, mVideoCardPos);
                                break;
                            case "privacy_setting":
                                mDrawLog.clickMenu("click_privacy_setting", feed, mFrom, mVideoCardPos);
                                // The personal-recommendation value is retaken before the privacy
                                // screen opens, so onFragmentShow can spot a change when the user
                                // comes back.
                                mOldPersonalRec = SettingData.getInstance().getPersonalRec();
                                DPPrivacySettingActivity.go(mCategory, mThirdScene);
                                break;
                            case "me":
                                mDrawLog.clickMenu("click_my_button", feed, mFrom, mVideoCardPos);
                                DPHomePageActivity.enterFromDrawFragment(mInnerParam == null ? null : mInnerParam.mCommonParams, mWidgetParams);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Share and copy are hidden for drama items and when there is no feed.
                mShareDialog.setShowShare(feed != null && !feed.isType4Drama());
                mShareDialog.setShowDislike(mFrom != FROM_AUTHOR_DETAIL && (SettingData.getInstance().getPersonalRec() == 1 || feed == null || feed.isType4Ad()));
                mShareDialog.setShowCopy(feed != null && !feed.isType4Drama());
                // The "me" entry is hidden for favourite, author detail and both mix feeds, and
                // whenever follow is hidden.
                mShareDialog.setShowMine(mFrom != FROM_HOME_PAGE_FAVORITE_VIDEO && mFrom != FROM_AUTHOR_DETAIL && !mWidgetParams.mIsHideFollow && mFrom != FROM_DRAW_MIX && mFrom != FROM_AUTHOR_DRAW_MIX);
                mShareDialog.setShowDislike(mFrom != FROM_DRAW_FOLLOW && mFrom != FROM_HOME_PAGE_FAVORITE_VIDEO && mFrom != FROM_DRAW_MIX && mFrom != FROM_AUTHOR_DRAW_MIX);
                mShareDialog.show();
                mDrawLog.clickShare(feed, mFrom, mVideoCardPos);
            }

            @Override
            public void onClickDrawMix(View view, Feed feed) {
                List list = mAdapter.getList();
                int cursor = list == null ? 0 : list.indexOf(feed) + 1;
                // Opens the mix dialog; showDrawMixDialog does nothing outside the two mix
                // entries.
                showDrawMixDialog();
            }

            @Override
            public void onPlayStart(Object item) {
                // Reports first-frame time once, only for page 0 and only if a show time was
                // recorded; shown at 1 000 ms and started at 1 850 ms reports 850. The flag is set
                // even when nothing was reported.
                if (mHasReportPlayFirst) {
                    return;
                }
                if (mViewPager.getCurrentItem() == 0 && mUIRenderStartTime > 0) {
                    // 上报首帧播放链路和时长
                    long firstFrameDuration = System.currentTimeMillis() - mUIRenderStartTime;
                    String videoPlayType = "other";
                    if (item instanceof Feed) {
                        Feed video = (Feed) item;
                        videoPlayType = getVideoPlayType(video);
                    }
                    String cachePlayReason = "null";
                    if ("cache_video".equals(videoPlayType)) {
                        cachePlayReason = getCachePlayReason();
                    }
                    DrawReporter.sendPlayFirstEvent(item, mCategory, mThirdScene, firstFrameDuration, mFrom, mVideoCardPos, videoPlayType, cachePlayReason, mInnerParam == null ? null : mInnerParam.mCommonParams);
                }
                mUIRenderStartTime = -1;
                mHasReportPlayFirst = true;
            }

            @Override
            public String getVideoPlayType(Feed video) {// 视频播放的链路
                List<Feed> feeds = mInnerParam != null ? mInnerParam.mFeeds : new ArrayList<Feed>();
                String videoPlayType = "other";
                if (video.isType4Video()) {
                    if (video.isApiStream()) {
                        videoPlayType = "outside_video";
                    } else if (mCachedVideos.contains(video)) {
                        videoPlayType = "cache_video";
                    } else if (mPreloadFeed == video) {
                        videoPlayType = mPreloadFeed.isOnlinePreload() ? "online_cache_video" : "preload_video";
                    } else if (mAwakeList != null && mAwakeList.contains(video)) {
                        videoPlayType = "outside_video";
                    } else if (feeds != null && feeds.contains(video)) {
                        videoPlayType = "outside_video";
                    } else {
                        videoPlayType = "online_video";
                    }
                }
                return videoPlayType;
            }

            @Override
            public long getRootGid() {
                return mRootGid;
            }

            @Override
            public int getArticleTipCount() {
                return mArticleTipCount;
            }

            @Override
            public Context getActivity4Adapter() {
                return getMyActivity() == null ? getContext() : getMyActivity();
            }

            @Override
            public RedStatusListener getRedStatusListener() {
                return mRedStatusListener;
            }

            @Override
            public String getCachePlayReason() {
                return mCachePlayReason;
            }

            @Override
            public int getCurrentPosition() {
                return mPosition;
            }

            @Override
            public void onDrawLiveDislike() {
                removeAndUpdateList();
            }

            @Override
            public void onVideoModelExpired(VideoM videoModel) {
                try {
                    if (videoModel != null && mAdapter != null) {
                        int count = mAdapter.getCount();
                        for (int i = 0; i < count; i++) {
                            Object itemData = mAdapter.getItemData(i);
                            if (itemData instanceof Feed) {
                                Feed feed = (Feed) itemData;
                                if (feed.getVideoModel() != null && !TextUtils.isEmpty(videoModel.getVideoId())
                                        && videoModel.getVideoId().equals(feed.getVideoModel().getVideoId())) {
                                    feed.setVideoModel(videoModel);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        });
        // This observer shows or hides the loading overlay whenever the adapter's data changes;
        // onDetach unregisters it.
        mAdapter.registerDataSetObserver(mDataSetObserver);

        mViewPager = (VerticalViewPager) findById(R.id.ttdp_draw_pager);
        mViewPager.setAdapter(mAdapter);
        // One page on each side stays attached. getHolderByPosition only searches attached
        // children, so it returns null for positions further away.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setMinFlingDistance(SettingData.getInstance().getMinFlingDistance());
        mViewPager.setMinFlingVelocity(SettingData.getInstance().getMinFlingVelocity());
        mViewPager.setMinScrollDistance(SettingData.getInstance().getMinScrollDistance());
        // Synced viewers cannot swipe; the host drives their position.
        mViewPager.setCanScroll(mWidgetParams.mRole != DPRole.USER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // ViewPager does not dispatch onPageSelected for the page shown first, so the first
            // settled scroll callback calls it by hand, once.
            private boolean mFirst = true;
            // The previous position. Comparing with it tells which way the user moved, and so
            // which neighbour to preload.
            private int mCurrent = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Image loading pauses while the pager scrolls and resumes when it is idle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    ImageTag.resumeDraw(getContext());
                } else {
                    ImageTag.pauseDraw(getContext());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mFirst && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(position);
                    mFirst = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                playCurrentHolder(position);

                if (mRedStatusListener != null) {
                    mRedStatusListener.onPositionChanged(position);
                }

                // Loads more within the last two pages: with a count of 10, position 8 meets 8 >=
                // 8. After the first selection it also loads while the network-caused cache has
                // not yet been cut.
                if (mWidgetParams.mRole != DPRole.USER && ((position >= mAdapter.getCount() - 2) || (!mFirst && mCacheByNetErr && !mHasDelCache))) {// 滑到倒数两个以内或仍在播放无网缓存时加载更多
                    if (mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
                        mPresenter.loadMixAfter();
                    } else {
                        mPresenter.loadMore(true);
                    }
                }

                int preloadPos = -1;
                // Preloads the next item in the direction of travel, 800 * 1024 = 819 200 bytes of
                // it, skipping ads. The same position again preloads nothing.
                if (position > mCurrent) {
                    preloadPos = position + 1;
                } else if (position < mCurrent) {
                    preloadPos = position - 1;
                }
                if (preloadPos > -1 && preloadPos < mAdapter.getCount()) {
                    Object item = mAdapter.getItemData(preloadPos);
                    if (item instanceof Feed) {
                        Feed feed = (Feed) item;
                        if (!feed.isType4Ad()) {
                            DPVodManager.preload(feed, 800 * 1024);
                        }
                    }
                }
                mCurrent = position;
                if (mWidgetParams != null) {
                    if (mWidgetParams.mListener != null) {
                        // The host listener receives both onDPPageChange overloads. Its exceptions
                        // are logged so a host error cannot break paging.
                        try {
                            mWidgetParams.mListener.onDPPageChange(position);
                            Map<String, Object> map = new HashMap<>();
                            Object itemData = mAdapter.getItemData(position);
                            if (itemData instanceof Feed) {
                                map.put("group_id", ((Feed) itemData).getGroupId());
                                map.put("extra", ((Feed) itemData).getExtra());
                            }
                            mWidgetParams.mListener.onDPPageChange(position, map);
                            LG.d(TAG, "onDPPageChange: " + position + ", map = " + map.toString());
                        } catch (Throwable throwable) {
                            LG.e(TAG, "error occurred: IDPDrawListener.onDPPageChange()", throwable);
                        }
                    }
                }

                updateDebugView();
            }
        });
    }

    private void addDebugView() {
        if (mContentView instanceof ViewGroup) {
            // DebugInfo decides whether a debug label exists; every later debug update checks for
            // null first.
            mDebugTextView = DebugInfo.buildDrawTextView((ViewGroup) mContentView);
        }
    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mAdapter != null) {
                // Skipped while the activity is finishing, so a dying screen does not bring the
                // loading overlay back.
                if (getMyActivity() != null && !getMyActivity().isFinishing()) {
                    if (mAdapter.getCount() > 0) {
                        mLoadingLayout.setVisibility(View.INVISIBLE);
                    } else {
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    private void updateDebugView() {
        try {
            if (mDebugTextView != null) {
                // The label shows "position/count", the cell type, which interstitials are
                // attached, and whether the item came from the network, a preload or the local
                // cache. Any error is ignored.
                String position = mPosition + "/" + mAdapter.getCount();
                mDebugTextView.setText(position);
                Object itemData = mAdapter.getItemData(mPosition);
                if (itemData instanceof Feed) {
                    Feed fd = (Feed) itemData;
                    mDebugTextView.append("\n");
                    mDebugTextView.append("cellType=" + fd.getCellType());

                    Feed halfFd = fd.getAdDataHalfScreenInterstitial();
                    Feed fullFd = fd.getAdDataFullScreenInterstitial();
                    Feed smallFd = fd.getAdDataInterstitialPost();
                    mDebugTextView.append("\n");
                    mDebugTextView.append("半屏插屏：" + (halfFd == null ? "无" : "有") + "，全屏插屏：" + (fullFd == null ? "无" : "有") + "，小插屏：" + (smallFd == null ? "无" : "有"));
                    mDebugTextView.append("\n");

                    String source = "网络请求";
                    if (fd.isPreloadVideo()) {
                        source = fd.isOnlinePreload() ? "线上预加载" : "请求预加载";
                    } else if (fd.isCachedVideo()) {
                        source = "本地缓存";
                    }
                    mDebugTextView.append("视频来源：" + source);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void processLogic() {
        super.processLogic();
        // Settings updates can change the channel, so resetCategory runs on each BESettingUpdate
        // until onDetach.
        DPBus.getInstance().addListener(mConfigBusListener);
        // 同步进入，不需要及时 loadRefresh
        if (mWidgetParams.mRole == DPRole.USER) {
            if (!TextUtils.isEmpty(mSyncData)) {
                setSyncData(mSyncData, mSyncType, mSyncListener);
            }
            return;
        }
        // The network type is read once and passed as both the old and the new value. The
        // listener's logic then runs, and only its branches that compare the two values are
        // skipped.
        final int networkType = NetworkUtils.getNetworkType(getContext());
        if (mWidgetParams.mRole == DPRole.HOST) {
            long hostGroupId = mWidgetParams.mHostGroupId;
            // A host with a positive group id loads that video; otherwise it loads a normal
            // refresh.
            if (hostGroupId > 0) {
                loadHostGroupId(hostGroupId);
            } else {
                mPresenter.loadRefresh(false);
            }
        } else if (mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
            mPresenter.loadMixInit();
            DrawReporter.reportMixEnterPage(mCategory, mMixFrom, mThirdScene, mInnerParam != null ? mInnerParam.mCommonParams : null);
        } else if (mFrom != FROM_DRAW_FOLLOW) {
            // Share, awake and push entries are handled in that order. Each setter can defer its
            // input again if the fragment is not attached yet.
            final boolean hasAwakeData = mAwakeData != null || mTopGroupId != -1 || mPushGroupId != -1;
            final boolean hasFeed = mInnerParam != null && mInnerParam.hasFeed();
            if (hasAwakeData) { // 处理唤醒数据
                if (mTopGroupId > 0) { // 分享进入
                    setAwakeShareData(mTopGroupId);
                }
                if (mAwakeData != null) {
                    setAwakeData(mAwakeData);
                    mAwakeData = null;
                }
                if (mPushGroupId > 0) {
                    setPushData(mPushGroupId);
                }
            } else if (hasFeed) { // 外部传入的视频数据
                // Under a weak network, cached videos may replace the external list before the
                // entry-specific handling below runs.
                checkSwitchCache(false);
                // Video-card entries inflate ads with a delay. Author and favourite entries add
                // the raw list and jump to the tapped index if it is in range. Any other entry
                // inflates ads at once.
                if (mFrom == FROM_VIDEO_CARD_14_DETAIL || mFrom == FROM_VIDEO_CARD_14_DETAIL_NEWS ||
                        mFrom == FROM_VIDEO_CARD_24_DETAIL || mFrom == FROM_VIDEO_CARD_CUSTOM_DETAIL) {
                    mPresenter.inflateAdDelay(mInnerParam.mFeeds);
                } else if (mFrom == FROM_AUTHOR_DETAIL) {
                    mAdapter.append((List) mInnerParam.mFeeds);
                    int authorPosition = mInnerParam.mAuthorPosition;
                    if (authorPosition >= 0 && authorPosition < mAdapter.getCount()) {
                        mViewPager.setCurrentItem(authorPosition, false);
                    }
                } else if (mFrom == FROM_HOME_PAGE_FAVORITE_VIDEO) {
                    mAdapter.append((List) mInnerParam.mFeeds);
                    int favoriteVideoPosition = mInnerParam.mFavouriteVideoPosition;
                    if (favoriteVideoPosition >= 0 && favoriteVideoPosition < mAdapter.getCount()) {
                        mViewPager.setCurrentItem(favoriteVideoPosition, false);
                    }
                } else {
                    mAdapter.append(mPresenter.inflateAd(mInnerParam.mFeeds));
                }
            } else if (mFrom != FROM_AUTHOR_DETAIL) {
                boolean isLive = mWidgetParams.mDrawContentType == 2;
                boolean isSkit = mWidgetParams.mDrawContentType == 4;
                boolean isQuizMode = mWidgetParams.mQuizMode == 1;
                Feed preloadFeed = null;
                // A preloaded feed is only used for plain video feeds in the plain role.
                if (!isLive && !isSkit && mFrom != FROM_LIVE_ENTRANCE && mFrom != FROM_DRAW_FOLLOW && mWidgetParams.mRole == DPRole.NONE) {
                    preloadFeed = DrawPreload.getInstance().getFeed(isQuizMode);
                }
                mPreloadFeed = preloadFeed;
                // No refresh is sent when a preload or cache is shown. With one item,
                // onPageSelected sees 0 >= 1 - 2 and loads more.
                if (mPreloadFeed != null) {
                    checkSwitchCache(true);
                } else if (!checkSwitchCache(false)) {
                    mPresenter.loadRefresh(false);
                }
            }
        }
        mNetChangedListener.onNetChanged(networkType, networkType);
    }

    private boolean checkSwitchCache(boolean preloadData) {
        // Synced roles and the follow feed never switch. The return value is true only when cached
        // videos were chosen because of a weak network.
        if (mWidgetParams.mRole != DPRole.NONE) {
            return false;
        }

        //关注的数据不需要 缓存加速
        if (mFrom == FROM_DRAW_FOLLOW) {
            return false;
        }

        List<Object> newData = new ArrayList<>();
        if (preloadData && mPreloadFeed != null) {
            // The preload feed goes first. On a strong network the list becomes just [preload] and
            // the method still returns false.
            newData.add(0, mPreloadFeed);
        }

        boolean switchCache = false;
        if (!NetworkUtils.isStrongNetwork(getContext()) && !mCachedVideos.isEmpty()) {
            newData.addAll(mCachedVideos);
            // 移除外部数据
            if (mInnerParam != null && mInnerParam.mFeeds != null) {
                mInnerParam.mFeeds = null;
            }
            mIsPlayCache = true;
            mCacheByNetErr = true;
            mCachePlayReason = "disconnected"; // 网络原因，播放缓存
            switchCache = true;
        }
        // The adapter is replaced only when there is something to show, so an empty result leaves
        // the current list in place.
        if (!newData.isEmpty() && mAdapter != null) {
            mAdapter.removeAll();
            mAdapter.append(newData);
        }
        return switchCache;

    }

    private void loadHostGroupId(long groupId) {
        // Resets the cache state and cancels pending messages, so no old timeout switches to the
        // cache after the host's video loads.
        if (groupId < 0) {
            LG.d(TAG, "hostGroupId is null");
            return;
        }
        mIsPlayCache = false;
        mHasDelCache = false;
        mCacheByNetErr = false;
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mPresenter != null) {
                mPresenter.load(groupId);
            }
        } catch (Throwable throwable) {
            LG.d(TAG, "setAwakeData refresh error: ", throwable);
        }
    }

    /**
     * At first use this is the same list object as the external feeds, so substitutes added here
     * appear in that list too.
     */
    private List<Feed> mFakeOutsideFeeds;

    private void notifyDislikeOutside(final int position) {
        // Tells the page that supplied the external feeds that one of them was disliked. Only
        // feeds matched by group id count.
        if (mFakeOutsideFeeds == null) {
            mFakeOutsideFeeds = mInnerParam == null ? null : mInnerParam.mFeeds;
        }
        Object itemData = mAdapter.getItemData(position);
        if (!(itemData instanceof Feed) || mFakeOutsideFeeds == null || mFakeOutsideFeeds.isEmpty()) {
            return;
        }
        boolean isRemoved = false;
        for (Feed feed : mFakeOutsideFeeds) {
            if (feed != null && feed.getGroupId() == ((Feed) itemData).getGroupId()) {
                isRemoved = true;
                break;
            }
        }
        if (!isRemoved) {
            return;
        }
        BEDislike evt = new BEDislike();
        evt.setRemoved((Feed) itemData);
        // 寻找替身
        List<Object> list = mAdapter.getList();
        Feed alternative = null;
        for (int i = position + 1; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof Feed) {
                Feed f = (Feed) o;
                if (!f.isType4Ad()) {
                    alternative = f;
                    break;
                }
            }
        }
        if (alternative != null) {
            for (Feed feed : mFakeOutsideFeeds) {
                if (feed != null && feed.getGroupId() == alternative.getGroupId()) { // 替身已存在
                    alternative = null;
                    break;
                }
            }
        }
        if (alternative != null) {
            mFakeOutsideFeeds.add(alternative);
        }
        evt.setSubstitute(alternative);
        DPBus.getInstance().sendEvent(evt);
    }

    private void shouldShowGuide(int currPos) {
        // No guide is shown when the holder is about to show an interstitial ad, so the two never
        // overlap.
        if (mAdapter == null) {
            return;
        }
        if (currPos == -1) {
            return;
        }
        HolderBase holderBase = getHolderByPosition(currPos);
        if (holderBase instanceof DrawHolder) {
            DrawHolder drawHolder = (DrawHolder) holderBase;
            String log = "will show interstitial ad ? ：" + drawHolder.isGoingToShowInterstialAd();
            if (!drawHolder.isGoingToShowInterstialAd()) {
                shouldShowLikeGuide();
                shouldShowFollowGuide(drawHolder);
            }
        }
    }

    private void shouldShowLikeGuide() {
        // A like guide turned off in settings counts as already shown.
        mHadLikeGuideShown = mHadLikeGuideShown || !mSettingData.getEnableShowLikeGuide();
        LG.i(TAG, "shouldShowLikeGuide: mHadLikeGuideShown = " + mHadLikeGuideShown + ", mSettingData.getEnableShowLikeGuide() = " + mSettingData.getEnableShowLikeGuide());
        if (mHadLikeGuideShown) {
            return;
        }
        // The like guide needs 3 distinct watched videos and fires 100 ms later. The showing flag
        // stops a second message from being queued.
        if (mWatchedVideoSet.size() < 3) {
            return;
        }
        if (mLikeGuideBeShowing) {
            return;
        }
        mLikeGuideBeShowing = true;
        mHandler.sendEmptyMessageDelayed(WHAT_SHOW_LIKE_GUIDE, 100);
    }

    private void shouldShowFollowGuide(DrawHolder drawHolder) {
        // Needs 7 watched videos, follow not hidden, not already shown, and an author the user
        // does not follow yet.
        boolean follow = false;
        if (drawHolder != null) {
            Feed feed = drawHolder.getFeed();
            if (feed != null) {
                follow = DPToolUtil.isFollow(feed.getUserInfo());
            }
        }
        mHadFollowGuideShown = mHadFollowGuideShown || !mSettingData.getEnableShowFollowGuide();
        LG.i(TAG, "shouldShowFollowGuide: mHadFollowGuideShown = " + mHadFollowGuideShown + "  WatchedVideoSet.size() = " + mWatchedVideoSet.size());
        if (mWidgetParams.mIsHideFollow) { //隐藏关注按钮则不显示关注引导
            return;
        } else if (mHadFollowGuideShown) { //显示过不需要再显示
            return;
        } else if (mWatchedVideoSet.size() < 7) {  //小于7个视频
            return;
        } else if (follow) { //关注直接不显示
            return;
        }
        // While the like guide is queued or visible, the check is repeated after 500 ms through
        // WHAT_SHOW_FOLLOW_GUIDE_DELAY. Otherwise it fires once after 300 ms.
        if (!mLikeGuideBeShowing) {
            if (mLikeGuideView == null || mLikeGuideView.getVisibility() != View.VISIBLE) {
                if (!mFollowGuideBeShowing) {
                    mFollowGuideBeShowing = true;
                    Message followMsg = Message.obtain();
                    followMsg.obj = drawHolder;
                    followMsg.what = WHAT_SHOW_FOLLOW_GUIDE;
                    mHandler.sendMessageDelayed(followMsg, 300);
                }
            } else {
                Message message = Message.obtain();
                message.what = WHAT_SHOW_FOLLOW_GUIDE_DELAY;
                message.obj = drawHolder;
                mHandler.sendMessageDelayed(message, 500);
            }
        } else {
            Message message = Message.obtain();
            message.what = WHAT_SHOW_FOLLOW_GUIDE_DELAY;
            message.obj = drawHolder;
            mHandler.sendMessageDelayed(message, 500);
        }

    }

    private void pauseForGuide() {
        // onFragmentShow resumes playback, so a follow guide still on screen pauses it again.
        if (mFollowGuideView != null && mFollowGuideView.getVisibility() == View.VISIBLE) {
            if (mAdapter != null) {
                mAdapter.onUserInvisible();
                LG.i(TAG, "pauseForGuide: guide is visible.");
            }
        }
    }



    @Override
    public void setLoading(boolean loadMore) {

        if (mRefreshLayout != null) {
            mRefreshLayout.setLoading(loadMore);
        }

    }

    @Override
    public void setRefreshing(boolean refresh) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refresh);
        }

    }

    @Override
    public void showError() {

    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setLoadEnable(enable);
        }
        if (mDrawMixDialog != null && mDrawMixDialog.isShowing()) {
            mDrawMixDialog.setLoadMoreEnable(enable);
        }
        if (mFrom == FROM_DRAW_FOLLOW && !enable) {
            if (mAdapter != null && mAdapter.getCount() <= 0) {
                mFollowNoDataStub.setVisibility(View.VISIBLE);
                View go = findById(R.id.ttdp_follow_no_data_go);
                if (go != null) {
                    if (mWidgetParams.mDrawChannelType != 2) {
                        go.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new BEDrawBox4Recommend().send();
                            }
                        });
                    } else {
                        go.setVisibility(View.GONE);
                    }

                }

            }
        }

    }

    @Override
    public void setRefreshingEnable(boolean enable) {
        if (mDrawMixDialog != null) {
            mDrawMixDialog.setRefreshEnable(enable);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshEnable(enable);
        }
    }

    private void saveAsPreload(List list, boolean isRefresh) {
        // Only the default entry in the plain role feeds the preload store, so later sessions can
        // start from the last page's video.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (mFrom != FROM_DEFAULT || mWidgetParams.mRole != DPRole.NONE) {
            LG.i(TAG, "PreLoad: return, mFrom = " + mFrom + ", mRole = " + mWidgetParams.mRole);
            return;
        }
        LG.i(TAG, "PreLoad: saveAsPreload, size = " + list.size() + ", isRefreh = " + isRefresh);
        int index = -1;
        // Saves the last item if it is a video, otherwise the one before it; [v1, v2, ad] saves v2
        // and [v1, ad, ad] saves nothing.
        int lastPos = list.size() - 1;
        Object lastItem = list.get(lastPos);
        if (lastItem instanceof Feed && ((Feed) lastItem).isType4Video()) {
            DrawPreload.getInstance().saveData((Feed) lastItem);
            index = lastPos;
        } else {
            // 最后一个不是视频时，尝试倒数第二个
            int prevPos = list.size() - 2;
            if (prevPos >= 0) {
                Object prevItem = list.get(prevPos);
                if (prevItem instanceof Feed && ((Feed) prevItem).isType4Video()) {
                    DrawPreload.getInstance().saveData((Feed) prevItem);
                    index = prevPos;
                }
            }
        }
        LG.i(TAG, "saveAsPreload: after saveAsPreload, size = " + list.size() + ", isRefreh = " + isRefresh + ", index = " + index);
    }

    @Override
    public void onLoadRefresh(int code, boolean isRefresh, boolean preload, List list) {
        if (code == -4 || code == -1) {
            if (!preload) {
                ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_network_error_retry));
            }
        }
        if (isRefresh && mWidgetParams != null) {
            if (mWidgetParams.mListener != null) {
                try {
                    mWidgetParams.mListener.onDPRefreshFinish();
                    LG.d(TAG, "onDPRefreshFinish");
                } catch (Throwable throwable) {
                    LG.e(TAG, "error occurred: IDPDrawListener.onDPRefreshFinish()", throwable);
                }
            }
        }
        mRefreshLayout.setRefreshing(false);
        if (mDrawBoxListener != null) {
            mDrawBoxListener.onFinishRefresh();
        }
        final boolean playingCacheBeforeDel = mIsPlayCache && !mHasDelCache;
        // The first non-empty result while the cache is playing cuts cached items, passing
        // mPosition + 1 (3 when the user is on page 2). The cut happens only once.
        if (mIsPlayCache && (list != null && !list.isEmpty()) && !mHasDelCache) {
            mHasDelCache = true;
            int removePos = mAdapter.removeCache(mPosition + 1);
            mDrawLog.sendDelCacheVideo(mPresenter.getRefreshReqId(), mCachedVideos.size(), removePos);
        }
        // The host receives the list as JSON {"data":[originals]} encoded with a random
        // 6-character salt, and the salt is put in front. setSyncData splits it the same way. A
        // type of 1 means refresh and 2 means append.
        if (mWidgetParams != null) {
            if (mWidgetParams.mListener != null) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", isRefresh ? 1 : 2);
                    JSONObject json = JSON.build();
                    JSONArray jsonArray = new JSONArray();
                    if (list != null) {
                        for (Object o : list) {
                            if (o instanceof Feed) {
                                jsonArray.put(((Feed) o).getOriginal());
                            }
                        }
                    }
                    json.put("data", jsonArray);
                    String data = json.toString();
                    String salt = Encrypt.salt(6);
                    String encode = Encrypt.encode(TOGETHER_KEY, data, salt);
                    String together_data = salt + encode;
                    map.put("data", together_data);
                    mWidgetParams.mListener.onDPListDataChange(map);
                } catch (Throwable throwable) {
                    LG.e(TAG, "error occurred: IDPDrawListener.onDPListDataChange()", throwable);
                }
            }
        }
        if (isRefresh) {
            if (list != null && !list.isEmpty()) {
                saveAsPreload(list, true);
                if (mFrom == FROM_DRAW_FOLLOW && mFollowNoDataStub.getVisibility() == View.VISIBLE) {
                    mFollowNoDataStub.setVisibility(View.GONE);
                }
                // The new first page must wait for visibility again, just as on first entry.
                mIsPlayFirst = true;
                // Captured before the adapter changes: true only while cached videos are showing
                // and this result is the one that trimmed them in the cache removal above.
                boolean latestCache = playingCacheBeforeDel;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Outside the cache case, items that carry interstitials are marked for
                        // refresh, and the pager returns to page 0.
                        if (!latestCache && mAdapter.getList() != null) {
                            try {
                                for (Object feed : mAdapter.getList()) {
                                    if (feed instanceof Feed) {
                                        Feed itemFeed = (Feed) feed;
                                        // 仅处理带插屏广告的数据
                                        if (itemFeed.getAdDataHalfScreenInterstitial() != null
                                                || itemFeed.getAdDataFullScreenInterstitial() != null
                                                || itemFeed.getAdDataInterstitialPost() != null) {
                                            itemFeed.setAdInterRefresh();
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        if (mViewPager.getCurrentItem() != 0) {
                            mViewPager.setCurrentItem(0, false);
                        }
                    }
                };
                // In the cache case the network items are added after the remaining cache instead
                // of replacing the list.
                if (latestCache) {
                    // runnable 要在 append 之前执行
                    runnable.run();
                    mAdapter.append(list);
                } else {
                    mAdapter.refresh(list, runnable);
                }
                // setCurrentItem on the page already shown does not dispatch onPageSelected, so
                // page 0 is played directly.
                if (mViewPager.getCurrentItem() == 0) {
                    playCurrentHolder(mViewPager.getCurrentItem());
                }
            } else {
                // An empty follow refresh clears the list and shows the empty state.
                if (mFrom == FROM_DRAW_FOLLOW) {
                    mAdapter.refresh(new ArrayList(), null);
                    mFollowNoDataStub.setVisibility(View.VISIBLE);
                    View go = findById(R.id.ttdp_follow_no_data_go);
                    if (go != null) {
                        if (mWidgetParams.mDrawChannelType != 2) {
                            go.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new BEDrawBox4Recommend().send();
                                }
                            });
                        } else {
                            go.setVisibility(View.GONE);
                        }

                    }
                }
            }
        } else {
            // Load-more results also offer a preload candidate before they are appended.
            saveAsPreload(list, false);
            if (list != null && !list.isEmpty()) {
                mAdapter.append(list);
            }
        }
        if (mAdapter != null) {
            if (mAdapter.getCount() <= 0) {
                LG.e(TAG, "mAdapter count = 0");
            }
            // The error view is shown whenever the list is empty after a load, whatever the cause.
            mDpErrorView.show(mAdapter.getCount() <= 0);
        }
        // Real data ends both cache modes, so the timeout and network paths stop treating the list
        // as cache.
        if (list != null && !list.isEmpty()) {
            mIsPlayCache = false;
            mCacheByNetErr = false;
        }

        if (mInnerParam != null && !mInnerParam.hasFeed()) {
            if (mAdapter.getCount() != 0) {
                // Video-card and popup entries without external feeds broadcast the first loaded
                // video, so the page that opened this feed can update.
                if (mFrom == FROM_VIDEO_CARD_14_DETAIL
                        || mFrom == FROM_VIDEO_CARD_14_DETAIL_NEWS
                        || mFrom == FROM_VIDEO_CARD_24_DETAIL
                        || mFrom == FROM_VIDEO_CARD_CUSTOM_DETAIL
                        || mFrom == FROM_VIDEO_SINGLE_CARD_DETAIL
                        || mFrom == FROM_POPUP) {
                    // 遍历获取第一个视频的 feed
                    Feed feed = null;
                    for (Object obj : mAdapter.getList()) {
                        if (obj instanceof Feed) {
                            Feed f = (Feed) obj;
                            if (f.isType4Video()) {
                                feed = f;
                                break;
                            }
                        }
                    }

                    if (feed != null) {
                        BEInflate event = new BEInflate(feed);
                        DPBus.getInstance().sendEvent(event);
                    }
                }
            }
        }

        if (mFrom == FROM_DRAW_FOLLOW) {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                try {
                    mFollowNoDataStub.setVisibility(View.GONE);
                } catch (Throwable ignored) {

                }
            }
        }

        updateDebugView();
    }

    @Override
    public void onLoadMix(int code, boolean isRefresh, boolean hasLoadMore, List data) {
        // For refresh results with code 0 and data, the list is replaced and the pager opens on
        // the item whose mix cursor equals mDrawMixInitCursor; cursors 1 to 5 with an initial
        // cursor of 3 open index 2.
        if (code != -4 && code != -1) {
            if (isRefresh) {
                if (code == 0) {
                    if (data != null && !data.isEmpty()) {
                        mAdapter.removeAll();
                        mAdapter.append(data);
                        int position = 0;
                        for (Object object : data) {
                            if (object instanceof Feed && ((Feed) object).isMix()) {
                                if (mDrawMixInitCursor == ((Feed) object).getAwemeMixInfo().getCursor()) {
                                    position = data.indexOf(object);
                                    break;
                                }
                            }
                        }
                        mViewPager.setCurrentItem(position, false);
                        mRefreshLayout.setRefreshing(false);
                        showDrawMixDialog();
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        mDpErrorView.show(true);
                        return;
                    }
                } else {
                    mRefreshLayout.setRefreshing(false);
                    mDpErrorView.show(true);
                    return;
                }
            } else {
                // hasLoadMore true adds the next part at the end. False adds an earlier part at
                // index 0 in both the pager and the dialog.
                if (hasLoadMore) {
                    mAdapter.append(data);
                    mRefreshLayout.setLoading(false);
                    if (mDrawMixDialog != null) {
                        mDrawMixDialog.append(data);
                        mDrawMixDialog.setLoading(false);
                    }

                } else {
                    if (mDrawMixDialog != null) {
                        mDrawMixDialog.append(0, data);
                    }
                    mAdapter.append(0, data);
                    if (mDrawBoxListener != null) {
                        mDrawBoxListener.onFinishRefresh();
                        if (mDrawMixDialog != null) {
                            mDrawMixDialog.setRefreshing(false);
                        }
                    }
                    mRefreshLayout.setRefreshing(false);
                }
            }
            // Covers are fetched right after every successful mix load.
            preloadCover(data);

        } else {
            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_network_error_retry));
            mDpErrorView.show(true);
            mRefreshLayout.setRefreshing(false);
        }

    }

    private void preloadCover(List data) {
        // Picasso fetch warms its cache without a target, so mix dialog covers appear without
        // waiting.
        if (data != null) {
            for (Object datum : data) {
                if (datum instanceof Feed) {
                    Feed feed = (Feed) datum;
                    if (!TextUtils.isEmpty(feed.getRealCoverUrl())) {
                        Picasso.with(InnerManager.getContext()).load(feed.getRealCoverUrl()).fetch();
                    }
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_MSG_PLAY_3S) {
            // The timeout switches to the cache only if no frame has rendered yet. The reason
            // names what was slow: a preload, outside data, or the online feed.
            if (!mHasRenderFirst && !mCachedVideos.isEmpty()) {
                mIsPlayCache = true;
                if (mAdapter != null) {
                    mCachePlayReason = "render_slow_online"; // 视频加载超时，播放缓存
                    List<Feed> clientData = mInnerParam != null ? mInnerParam.mFeeds : new ArrayList<Feed>();
                    if (mPreloadFeed == mFirstFeed) {
                        mCachePlayReason = "render_slow_preload";
                    } else if ((mAwakeList != null && mAwakeList.contains(mFirstFeed)) || (clientData != null && clientData.contains(mFirstFeed))) {
                        mCachePlayReason = "render_slow_outside";
                    }
                    // mHasDelCache is left alone, so the next non-empty network result cuts these
                    // cached items.
                    mAdapter.refresh((List) mCachedVideos, null);
                    if (mViewPager.getCurrentItem() == 0) {
                        playCurrentHolder(mViewPager.getCurrentItem());
                    }
                }
            }
        } else if (msg.what == WHAT_MSG_NETWORK_DISCONNECTED) {
            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_network_error), DPToastType.NETWORK_ERROR);
        } else if (msg.what == WHAT_SHOW_LIKE_GUIDE) {
            // Quiz and skit feeds never show guides. The like guide hides itself after 2500 ms and
            // is recorded as shown. The queued flag is cleared even when no view was shown.
            if (mWidgetParams.mQuizMode == 1) {
                return;
            }
            if (mWidgetParams.mDrawContentType == 4) return;
            Context context = mContentView.getContext();
            if (context != null) {
                if (mLikeGuideView == null) {
                    mLikeGuideView = new DPLikeGuideView(context);
                }
                mLikeGuideView.autoHide(2500);

                mLikeGuideView.setParentView((ViewGroup) mContentView);
                mLikeGuideView.show();
                mHadLikeGuideShown = true;
                mGuideHelper.saveLikeGuideHadShown();
            }
            mLikeGuideBeShowing = false;
        } else if (msg.what == WHAT_SHOW_FOLLOW_GUIDE) {
            if (mWidgetParams.mQuizMode == 1) {
                return;
            }
            if (mWidgetParams.mDrawContentType == 4) return;
            LG.i(TAG, "msg = WHAT_SHOW_FOLLOW_GUIDE");
            Object o = msg.obj;
            if (o instanceof DrawHolder) {
                // Anchors are measured when the message runs, after the holder has been laid out,
                // so their screen positions are real.
                getAnchorCoordinate(((DrawHolder) o));
            }
            if (mFollowGuideView == null) {
                mFollowGuideView = new DPFollowGuideView(mContentView.getContext(), mAnchorMap);
            }
            if (mContentView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // With inner params the overlay sits below the notch. It is first detached from
                // any earlier parent so addView does not fail.
                if (mInnerParam != null) {
                    layoutParams.topMargin = ScreenUtils.getNotchHeight(getMyActivity());
                }
                ViewParent parent = mFollowGuideView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mFollowGuideView);
                }
                ((ViewGroup) mContentView).addView(mFollowGuideView, layoutParams);
            }
            // When the guide ends, the view is removed and playback resumes. While it shows,
            // playback pauses and the guide is recorded as shown.
            mFollowGuideView.setEndListener(new DPFollowGuideView.EndListener() {
                @Override
                public void end() {
                    if (mContentView != null) {
                        ((ViewGroup) mContentView).removeView(mFollowGuideView);
                    }
                    if (mAdapter != null) {
                        mAdapter.onUserVisible();
                    }
                    mFollowGuideView.setVisibility(View.GONE);
                    mFollowGuideView = null;
                }
            });
            mFollowGuideView.show();
            if (mAdapter != null) {
                mAdapter.onUserInvisible();
                LG.i(TAG, "DPDrawFragment onUserInvisible when guide shown");
            }
            mGuideHelper.saveFollowGuideHadShown();
            mHadFollowGuideShown = true;
            // reset status
            mFollowGuideBeShowing = false;
        } else if (msg.what == WHAT_SHOW_FOLLOW_GUIDE_DELAY) {
            // 尝试再次显示关注引导
            Object o = msg.obj;
            if (o instanceof DrawHolder) {
                // The retry runs through every condition again, so a video followed in the
                // meantime cancels the guide.
                shouldShowFollowGuide(((DrawHolder) o));
            }
        }
    }

    @Override
    public void seekTo(long position) {
        super.seekTo(position);
        try {
            // Seeking goes to the current DrawHolder; other holder types ignore it.
            HolderBase holderByPosition = getHolderByPosition(mPosition);
            if (holderByPosition instanceof DrawHolder) {
                ((DrawHolder) holderByPosition).seekTo(position);
            }
        } catch (Exception e) {
            LG.e(TAG, "seekTo", e);
        }
    }

    @Override
    public void setAdKey() {
        // Each key that exists gets the same two flags: luck view enabled with a callback
        // registered, and whether entry came from luckycat.
        if (mAdKey != null && mWidgetParams != null) {
            mAdKey.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }
        if (mAdKeyInterstitial != null && mWidgetParams != null) {
            mAdKeyInterstitial.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }
        if (mAdKeyHalfScreenInterstitial != null && mWidgetParams != null) {
            mAdKeyHalfScreenInterstitial.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }
        if (mAdKeyFullScreenInterstitial != null && mWidgetParams != null) {
            mAdKeyFullScreenInterstitial.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }

        if (mAdKeyInterstitialPost != null && mWidgetParams != null) {
            mAdKeyInterstitialPost.setAdSceneType(!mWidgetParams.mDisableLuckView && LuckInfo.sCallback != null, DpHelper.getInstance().getIsFromLuckycat());
        }
    }

    public void setRefreshByRedPoint() {
        if (mPresenter != null) {
            // The flag tells the next onFragmentShow not to repeat this refresh in the follow
            // feed.
            mHasRefreshByRedPoint = true;
            mPresenter.loadRefresh(false);
        }
    }

    @Override
    public void pauseForWatchTogether() {
        super.pauseForWatchTogether();
        // Watch-together pause and resume switch only the current DrawHolder's active state.
        HolderBase<?> holder = getHolderByPosition(mPosition);
        if (holder instanceof  DrawHolder) {
            DrawHolder drawHolder = (DrawHolder) holder;
            drawHolder.toggleActive(false);
        }
    }

    @Override
    public void resumeForWatchTogether() {
        super.resumeForWatchTogether();
        HolderBase<?> holder = getHolderByPosition(mPosition);
        if (holder instanceof  DrawHolder) {
            DrawHolder drawHolder = (DrawHolder) holder;
            drawHolder.toggleActive(true);
        }
    }

    public void setWidgetParams(@NonNull DPWidgetDrawParams params) {
        mWidgetParams = params;

    }

    @Override
    public void setPushData(long topGroupId) {
        super.setPushData(topGroupId);
        mFrom = FROM_CLICK_PUSH;
        if (topGroupId < 0) {
            LG.d(TAG, "setAwakeShareData is null");
            return;
        }
        mRootGid = topGroupId;
        if (getMyActivity() == null || getMyActivity().isFinishing() || !isAdded()) {
            LG.d(TAG, "setAwakeShareData is not add");
            mPushGroupId = topGroupId;
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LG.d(TAG, "setAwakeShareData is not ui thread");
            return;
        }
        if (mActiveLog != null) {
            mActiveLog.setContentStyle("outapp_push");
        }

        // A weak-network switch to the cache takes the place of loading the pushed video.
        if (!checkSwitchCache(false)) {
            mIsPlayCache = false;
            mHasDelCache = false;
            mCacheByNetErr = false;
            mHandler.removeCallbacksAndMessages(null);
            try {
                if (mPresenter != null) {
                    mPresenter.load(topGroupId);
                }
            } catch (Throwable throwable) {
                LG.d(TAG, "setAwakeData refresh error: ", throwable);
            }
        }

    }

    @Override
    public void setAwakeShareData(long topGroupId) {
        mFrom = FROM_CLICK_SHARE;
        if (topGroupId < 0) {
            LG.d(TAG, "setAwakeShareData is null");
            return;
        }
        if (getMyActivity() == null || getMyActivity().isFinishing() || !isAdded()) {
            LG.d(TAG, "setAwakeShareData is not add");
            mTopGroupId = topGroupId;
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LG.d(TAG, "setAwakeShareData is not ui thread");
            return;
        }
        if (mActiveLog != null) {
            mActiveLog.setContentStyle("share");
        }
        if (!checkSwitchCache(false)) {
            mIsPlayCache = false;
            mHasDelCache = false;
            mCacheByNetErr = false;
            mHandler.removeCallbacksAndMessages(null);
            try {
                if (mPresenter != null) {
                    mPresenter.load(topGroupId);
                }
            } catch (Throwable throwable) {
                LG.d(TAG, "setAwakeData refresh error: ", throwable);
            }
        }
    }

    @Override
    public void setAwakeData(String value) {
        super.setAwakeData(value);
        // The follow feed ignores awake data. Before attach the raw value is kept, and
        // processLogic replays it.
        if (mFrom == FROM_DRAW_FOLLOW) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            LG.d(TAG, "setAwakeData is null");
            return;
        }
        if (getMyActivity() == null || getMyActivity().isFinishing() || !isAdded()) {
            LG.d(TAG, "setAwakeData is not add");
            mAwakeData = value;
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LG.d(TAG, "setAwakeData is not ui thread");
            return;
        }
        if (mActiveLog != null) {
            mActiveLog.setContentStyle("outside");
        }
        // The first awake item is marked as a split point and becomes the root id. The list then
        // goes into onLoadRefresh as a successful refresh, with no network request.
        mAwakeList = ApiParamsUtil.getInstance().parse(value);
        if (mAwakeList != null && !mAwakeList.isEmpty()) {
            Feed first = mAwakeList.get(0);
            if (first != null) {
                first.setSplit(true);
                mRootGid = first.getGroupId();
                if (mPresenter != null) {
                    mPresenter.setRootGroupId(mRootGid);
                }
            }
            if (!checkSwitchCache(false)) {
                mIsPlayCache = false;
                mHasDelCache = false;
                mCacheByNetErr = false;
                mHandler.removeCallbacksAndMessages(null);
                try {
                    mAwakeData = null;
                    onLoadRefresh(0, true, false, mAwakeList);
                } catch (Throwable throwable) {
                    LG.d(TAG, "setAwakeData refresh error: ", throwable);
                }
            }
        }
    }

    @Override
    public void setSyncData(String value, int type, IDPWidgetFactory.IEnterListener listener) {
        super.setSyncData(value, type, listener);
        // Before attach, value, type and listener are kept for processLogic. Calls from other
        // threads are dropped without a result.
        if (getMyActivity() == null || getMyActivity().isFinishing() || !isAdded()) {
            LG.d(TAG, "fragment is not add");
            mSyncData = value;
            mSyncType = type;
            mSyncListener = listener;
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LG.d(TAG, "setSyncData is not ui thread");
            return;
        }

        mIsPlayCache = false;
        mHasDelCache = false;
        mCacheByNetErr = false;
        mHandler.removeCallbacksAndMessages(null);
        List videoFeeds = null;
        try {
            // The first 6 characters are the salt and the rest is the payload. A value shorter
            // than 6 throws, is caught, and reports -1 to the listener.
            String salt = value.substring(0, 6);
            String feedStr = Encrypt.decode(TOGETHER_KEY, value.substring(6), salt);
            videoFeeds = parse(feedStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoFeeds != null && !videoFeeds.isEmpty()) {
            if (type == 2) {
                onLoadRefresh(0, false, false, videoFeeds);
            } else {
                onLoadRefresh(0, true, false, videoFeeds);
            }
            if (listener != null) {
                listener.onEnterResult(0, "success");
            }
        } else {
            if (listener != null) {
                listener.onEnterResult(-1, "数据解析失败");
            }
        }
    }

    public List parse(String param) {
        // Ad entries become empty ad models, native or draw to match the codes, so the viewer
        // loads its own ads. Any JSON error returns null for the whole list.
        List<Object> listData = new ArrayList<>();
        try {
            JSONObject json = JSON.build(param);
            JSONArray data = json.getJSONArray("data");
            if (data != null) {
                for (int i = 0, count = data.length(); i < count; i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    Feed feed = FeedApi.parseFeed(jsonObject);
                    if (feed.isType4Ad()) {
                        if (DPToolUtil.isNativeAd(mWidgetParams.mAdCodeId, mWidgetParams.mNativeAdCodeId)) {
                            DrawAdNativeModel model = new DrawAdNativeModel();
                            model.setAdShakeCoverShow(feed.getAdShakeCoverShow());
                            listData.add(model);
                        } else {
                            listData.add(new DrawAdModel());
                        }
                    } else {
                        listData.add(feed);
                    }
                }
            }
        } catch (Exception e) {
            listData = null;
        }
        return listData;
    }

    @Override
    public boolean setCurrentPage(int position) {
        if (mAdapter == null) {
            return false;
        }
        // Out-of-range positions return false and leave the pager as it is.
        if (position < mAdapter.getCount() && position >= 0) {
            mViewPager.setCurrentItem(position);
            return true;
        }
        return false;
    }

    /**
     * 创建并显示不喜欢弹窗
     */
    private void showDislikeDialog() {
        // Finds the attached holder at the current item and opens that ad's dislike dialog.
        // Choosing a reason removes the item, and every outcome clears the blocking flag.
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mViewPager.getChildAt(i);
            if (childAt.getTag() instanceof HolderBase) {
                HolderBase holderBase = (HolderBase) childAt.getTag();
                if (mViewPager.getCurrentItem() == holderBase.getAdapterPosition()) {
                    if (getMyActivity() != null) {
                        holderBase.showDislikeDialog(getMyActivity(), new IDPAd.DislikeInteractionCallback() {
                            @Override
                            public void onShow() {
                                mIsAdShowingDislike = true;
                            }

                            @Override
                            public void onSelected(int position, String value) {
                                mIsAdShowingDislike = false;
                                removeAndUpdateList();
                            }

                            @Override
                            public void onCancel() {
                                mIsAdShowingDislike = false;
                            }

                            @Override
                            public void onRefuse() {
                                mIsAdShowingDislike = false;
                            }
                        });
                    }
                }
            }
        }
    }

    private void showDrawMixDialog() {
        // Only mix feeds get the dialog, and at most one at a time. The dialog is given the
        // adapter's list and current index, and its pulls go to the mix loaders.
        if (mFrom != FROM_DRAW_MIX && mFrom != FROM_AUTHOR_DRAW_MIX) {
            return;
        }

        if (mDrawMixDialog != null && mDrawMixDialog.isShowing()) {
            return;
        }
        mDrawMixDialog = new DPDrawMixDialog(getMyActivity());
        List<Object> dataList = mAdapter.getList();
        mDrawMixDialog.setDataList(dataList);
        mDrawMixDialog.setInitIndex(mViewPager.getCurrentItem());
        mDrawMixDialog.setDrawMixDialogListener(new DPDrawMixDialog.OnDrawMixDialogListener() {
            @Override
            public void onItemClick(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onPullDown() {
                mPresenter.loadMixBefore();
            }

            @Override
            public void onPullUp() {
                mPresenter.loadMixAfter();
            }
        });
        mDrawMixDialog.setMixTotal(mDrawMixTotal);
        mDrawMixDialog.setMixName(mDrawMixName);
        mDrawMixDialog.setRefreshEnable(mPresenter.getMixRefreshEnabled());
        mDrawMixDialog.setLoadMoreEnable(mPresenter.getMixLoadMoreEnable());
        mDrawMixDialog.show();
    }

    /**
     * 不喜欢，移除当前数据项并更新 adapter
     */
    private void removeAndUpdateList() {
        // The pager moves before removal: the last page moves back and any other page moves
        // forward. With a count of 5 at index 4, it moves to 3 and then removes 4. A single item
        // is simply removed.
        int currPos = mViewPager.getCurrentItem();
        notifyDislikeOutside(currPos);
        if (mAdapter.getCount() == 1) {
            mAdapter.remove(currPos);
            return;
        }
        if (currPos == mAdapter.getCount() - 1) {
            mViewPager.setCurrentItem(currPos - 1);
        } else {
            mViewPager.setCurrentItem(currPos + 1);
        }
        mAdapter.remove(currPos);
    }

    private void removeAndUpdateList1() {
        int currPos = mViewPager.getCurrentItem();
        if (mAdapter.getCount() == 1) {
            return;
        }
        // The blocked-author filter may shorten the list, so the position is clamped; 3 items left
        // at position 5 plays index 2.
        mAdapter.filterCurrentDataList();
        currPos = currPos > mAdapter.getCount() - 1 ? mAdapter.getCount() - 1 : currPos;
        playCurrentHolder(currPos);
    }

    private void removeAndUpdateWhenReport() {
        int currPos = mViewPager.getCurrentItem();
        Object itemData = mAdapter.getItemData(currPos);

        // Only videos are affected. Non-default, non-follow entries scroll on and keep the item.
        // Default and follow feeds remove it from a copy and refresh, unless it is the last page.
        if (itemData instanceof Feed && ((Feed) itemData).isType4Video()) {
            final List feedList = mAdapter.getList();
            List list = new ArrayList(feedList);
            int size = list.size();
            LG.i(TAG, "Report: removeAndUpdateWhenReport, currentItem = " + currPos + " , size = " + size);
            if (size > 1) {
                if (mFrom != FROM_DEFAULT && mFrom != FROM_DRAW_FOLLOW) {
                    if (currPos + 1 < size) {
                        mViewPager.scrollNextItem(true);
                    }
                } else if (currPos != size - 1) {
                    list.remove(currPos);
                    mAdapter.refresh(list, null);
                    playCurrentHolder(currPos);
                }
            }
        }

    }

    private void playCurrentHolder(int position) {
        // BEVideoChange goes out on every call. Page 0 while invisible, and before the first play,
        // is left for onFragmentShow.
        DPBus.getInstance().sendEvent(new BEVideoChange());
        if (position == 0) {
            if (!mIsUserVisible && mIsPlayFirst) {
                // 默认填充数据触发 onPageSelected，之后等到真正触发 onFragmentShow() 的时候，处理播放逻辑
                return;
            }
        }
        // The cache timeout is armed once, for a first-page video in the plain role, and only
        // while the list is not already cache.
        if (!mHasSendPlayMsg && !mIsPlayCache && mAdapter != null && mAdapter.getCount() > 0) {
            if (position == 0 && mWidgetParams.mRole == DPRole.NONE) {
                mHasSendPlayMsg = true;
                Object itemData = mAdapter.getItemData(0);
                if (itemData instanceof Feed) {
                    Feed feed = (Feed) itemData;
                    if (feed.isType4Video()) {
                        mFirstFeed = feed;
                        long timeout = SettingData.getInstance().getSwitchCacheTimeout();
                        if (timeout > 0) {
                            mHandler.sendEmptyMessageDelayed(WHAT_MSG_PLAY_3S, timeout);
                        }
                    }
                }
            }
        }
        mPosition = position;
        HolderBase holder = getHolderByPosition(position);
        if (holder != null) {
            if (mAdapter != null) {
                mAdapter.onPageSelected(position, holder, mIsReportShow);
            }
            // Only video and drama holders count as the first play, so an ad at index 0 still
            // leaves page 0 deferred.
            if (holder instanceof DrawHolder || holder instanceof DrawHolderDrama) {
                mIsPlayFirst = false;
            }
        }
        if (mAdapter != null) {
            Object data = mAdapter.getItemData(position);
            if (data instanceof Feed) {
                BEVideoCard.build().setFeed((Feed) data).send();
            }
        }
    }

    @Nullable
    private HolderBase<?> getHolderByPosition(int currentPosition) {
        List<HolderBase<?>> holders = getCurrentHolders();
        for (int j = 0; j < holders.size(); j++) {
            HolderBase holder = holders.get(j);
            int adapterPosition = holder.getAdapterPosition();
            if (currentPosition == adapterPosition) {
                return holder;
            }
        }
        return null;
    }

    @NonNull
    private List<HolderBase<?>> getCurrentHolders() {
        List<HolderBase<?>> holders = new ArrayList<>();
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mViewPager.getChildAt(i);
            if (child.getTag() instanceof HolderBase) {
                holders.add(((HolderBase<?>) child.getTag()));
            }
        }
        return holders;
    }

    public void setInnerParam(@NonNull DrawInnerParam param) {
        // Entry fields come from the inner params. The first external feed is marked as split and
        // becomes the root. A mix feed supplies the mix id, cursor, total and name for
        // FROM_DRAW_MIX; the author mix takes them from the params and starts at cursor 1.
        mInnerParam = param;
        mFrom = mInnerParam.mFrom;
        mThirdScene = mInnerParam.mThirdScene;
        mVideoCardPos = mInnerParam.mVideoCardPos;
        if (mInnerParam.hasFeed()) {
            Feed feed = mInnerParam.mFeeds.get(0);
            if (feed != null) {
                feed.setSplit(true);
                mRootGid = feed.getGroupId();
            }
            if (feed.isMix() && param.mFrom == FROM_DRAW_MIX) {
                mDrawMixFeed = feed;
            }
        }

        if (mFrom == FROM_DRAW_MIX) {
            if (mDrawMixFeed != null && mDrawMixFeed.getAwemeMixInfo() != null) {
                mDrawMixUserId = mDrawMixFeed.getAwemeMixInfo().getUserId();
                mDrawMixId = mDrawMixFeed.getAwemeMixInfo().getMixId();
                mDrawMixInitCursor = mDrawMixFeed.getAwemeMixInfo().getCursor();
                mDrawMixTotal = mDrawMixFeed.getAwemeMixInfo().getTotal();
                mDrawMixName = mDrawMixFeed.getAwemeMixInfo().getMixName();
            }
        } else if (mFrom == FROM_AUTHOR_DRAW_MIX) {
            mDrawMixId = mInnerParam.mMixId;
            mDrawMixTotal = mInnerParam.mMixTotal;
            mDrawMixName = mInnerParam.mMixName;
            mDrawMixInitCursor = 1;
        }

        mMixFrom = mInnerParam.mMixFrom;
    }

    public void setDrawBoxListener(DPDrawBoxFragment.IDrawBoxListener listener) {
        mDrawBoxListener = listener;
    }

    @Override
    public int getAdapterCount2() {
        int count = 0;
        if (mAdapter != null) {
            count = mAdapter.getCount();
        }
        return count;
    }

    @Override
    public int getAdapterCount() {
        int count = 0;
        if (mAdapter != null) {
            count = mAdapter.getOriginalCount();
        }
        return count;
    }

    @Override
    public Object getAdapterItem(int index) {
        Object item = null;
        if (mAdapter != null) {
            item = mAdapter.getItemData(index);
        }
        return item;
    }

    public void clickLiveEntrance() {
        HolderBase holder = getHolderByPosition(mPosition);
        if (holder != null) {
            holder.clickLiveEntrance();
        }
    }

    /**
     * 遮盖关注悬浮气泡
     *
     * @param hide 是否遮挡
     */
    public void setHideFollowTip(boolean hide) {
        HolderBase holder = getHolderByPosition(mPosition);
        if (holder != null) {
            holder.showFollowEnd(hide);
        }
    }

    @Override
    public int getArticleTipCount() {
        return mArticleTipCount;
    }

    public void slide2Invisible() {
        if (mAdapter != null) {
            mAdapter.onUserInvisible();
            LG.i(TAG, "DPDrawFragment slide2Invisible");
        }
    }

    @Override
    public void onDetach() {
        // Listeners, dialogs and messages are released here. Guide data is saved when a guide is
        // still pending. The luckycat callback is removed so it cannot add views to a detached
        // fragment.
        super.onDetach();
        mAwakeData = null;
        mHandler.removeCallbacksAndMessages(null);
        DPBus.getInstance().removeListener(mConfigBusListener);
        DPBus.getInstance().removeListener(mBusListener);
        if (mAdapter != null) {
            mAdapter.onDestroy(mViewPager);
        }
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog.setListener(null);
            mShareDialog = null;
        }
        if (mDrawMixDialog != null) {
            if (mDrawMixDialog.isShowing()) {
                mDrawMixDialog.dismiss();
            }
            mDrawMixDialog = null;
        }
        DPGlobalReceiver.removeListener(mNetChangedListener);
        if (mAdapter != null) {
            try {
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
            } catch (Throwable ignored) {

            }

        }
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.INVISIBLE);
        }
        if (!mHadLikeGuideShown || !mHadFollowGuideShown) {
            if (!GuideHelper.precondition(mFrom)) {
                mGuideHelper.setHadWatchedVideoSet(mWatchedVideoSet);
                String log = "save watched video count on detach: " + mWatchedVideoSet.size();
            }
        }
        // 移除 luckycat 数据初始化监听
        DPLuck.removeLuckycatCallbackListener();
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        if (mCategory != null) {
            mDrawLog.sendEnterNo(mFrom, System.currentTimeMillis() - mEnterTime, getCurrentFeed());
        }
        if (mCategory != null && mStartTime > 0) {
            long duration = System.currentTimeMillis() - mStartTime;
            DrawReporter.reportStayOtherPage(mCategory, "draw", mThirdScene, duration, mInnerParam == null ? null : mInnerParam.mCommonParams);
            mStartTime = -1;
        }
        mIsUserVisible = false;
        DPGlobalReceiver.removeListener(mNetChangedListener);
        if (mAdapter != null) {
            mAdapter.onUserInvisible();
            LG.i(TAG, "DPDrawFragment onUserInvisible");
        }
        if (mActiveLog != null) {
            mActiveLog.stopCheckingShow();
        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // The first show plays page 0, which playCurrentHolder deferred. Later shows resume
        // playback unless a report is open.
        mIsUserVisible = true;
        DPGlobalReceiver.addListener(mNetChangedListener);
        if (mIsPlayFirst) {
            mIsPlayFirst = false;
            if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
                playCurrentHolder(0);
            }
        } else {
            if (mAdapter != null) {
                if (mReportFragment == null && !mIsReportShow) {
                    mAdapter.onUserVisible();
                }
            }
        }

        // Show checks start only for default, share and push entries.
        if (mActiveLog != null && (mFrom == FROM_DEFAULT || mFrom == FROM_CLICK_SHARE || mFrom == FROM_CLICK_PUSH)) {
            mActiveLog.startCheckingShow(mThirdScene);
        }
        // An empty list reloads when online, except right after a red-point refresh in the follow
        // feed. Feeds with external data are not reloaded this way.
        boolean hasRefresh = mHasRefreshByRedPoint && mFrom == FROM_DRAW_FOLLOW;
        mHasRefreshByRedPoint = false;
        if (!hasRefresh && NetworkUtils.isActive(getContext())) {
            if (mAdapter != null && mAdapter.getCount() <= 0) {
                if (mWidgetParams.mRole != DPRole.USER && mFrom != FROM_AUTHOR_DETAIL && mPresenter != null) {
                    if (mInnerParam == null || !mInnerParam.hasFeed()) {
                        mPresenter.loadRefresh(false);
                    }
                }
            }
        }
        if (mFrom != FROM_DRAW_MIX && mFrom != FROM_AUTHOR_DRAW_MIX) {
            if (!(mFrom == FROM_AUTHOR_DETAIL || mFrom == FROM_HOME_PAGE_FAVORITE_VIDEO)) {
                // A changed personal-recommendation setting reloads plain feeds; author,
                // favourite, mix and synced feeds keep their data.
                if (mOldPersonalRec != SettingData.getInstance().getPersonalRec()) {
                    if (mWidgetParams.mRole != DPRole.USER) {
                        if (mPresenter != null) {
                            mPresenter.loadRefresh(false);
                        }
                        mOldPersonalRec = SettingData.getInstance().getPersonalRec();
                    }
                }
            }
        }

        if (mUpdateVideoList) { // 有作者被拉黑，过滤播放数据
            mUpdateVideoList = false;
            removeAndUpdateList1();
        }

        if (mShouldRefresh && mFrom == FROM_DRAW_FOLLOW) {
            mPresenter.loadRefresh(false);
            mShouldRefresh = false;
        }
        // Stay, first-frame and enter timers all restart from this show.
        mStartTime = System.currentTimeMillis();

        mUIRenderStartTime = System.currentTimeMillis();

        mEnterTime = System.currentTimeMillis();
        if (mDrawBoxListener != null && mCategory != null) {
            mDrawLog.sendEnterYes(mFrom, mDrawBoxListener.getEnterType(), getCurrentFeed());
        }

        if (mFrom != FROM_DRAW_FOLLOW && mWidgetParams.mRole == DPRole.NONE) {
            ArticleTipMgr.getInstance().update();
        }

        if (mIsFirstShow && mFrom == FROM_DRAW_FOLLOW) {
            mIsFirstShow = false;
            mPresenter.loadRefresh(false);
        }
        Feed feed = mInnerParam != null && mInnerParam.hasFeed() ? mInnerParam.mFeeds.get(0) : null;
        if (mCategory != null) {
            DrawReporter.reportAppEvoke(mCategory, feed, mFrom, mThirdScene, mVideoCardPos, mInnerParam == null ? null : mInnerParam.mCommonParams);
        }

        // Guides are re-read from storage on each show, because another fragment may have shown
        // them in the meantime.
        if (mWidgetParams.mRole == DPRole.NONE) {
            pauseForGuide();
            restoreGuideData();
        }
    }

    private void restoreGuideData() {
        // Guides that have been shown before, or are turned off in settings, count as shown.
        // Otherwise the saved watched set is merged in, so counting continues.
        mHadLikeGuideShown = mGuideHelper.hadLikeGuideShown() || !mSettingData.getEnableShowLikeGuide();
        mHadFollowGuideShown = mGuideHelper.hadFollowGuideShown() || !mSettingData.getEnableShowFollowGuide();
        LG.i(TAG, "restoreGuideData: mHadLikeGuideShown = " + mHadLikeGuideShown + ", mHadFollowGuideShown = " + mHadFollowGuideShown + ", setting[mSettingData.getEnableShowLikeGuide() = " + mSettingData.getEnableShowLikeGuide() + ", mSettingData.getEnableShowFollowGuide() = " + mSettingData.getEnableShowFollowGuide() + "]");
        if (GuideHelper.precondition(mFrom)) {
            return;
        }
        if (mHadLikeGuideShown && mHadFollowGuideShown) { //点赞和关注都显示过
            return;
        }
        Set<String> hadWatchedVideoSet = mGuideHelper.getHadWatchedVideoSet();
        if (hadWatchedVideoSet != null) {
            mWatchedVideoSet.addAll(hadWatchedVideoSet);
        }
        String message = "current watched count ：" + (hadWatchedVideoSet != null ? hadWatchedVideoSet.size() : 0);
    }

    private void getAnchorCoordinate(@NonNull DrawHolder holder) {
        // Anchors are screen positions plus measured sizes, captured only for views that are
        // visible. step3 is the second child of the title bar's first tab group.
        View itemView = holder.getItemView();
        if (itemView != null) {
            //获取 mShareView 坐标
            View mShareView = itemView.findViewById(R.id.ttdp_draw_item_share_icon);
            if (mShareView != null && mShareView.getVisibility() == View.VISIBLE) {
                int[] locationLike = new int[2];
                int[] locationSize = new int[2];
                mShareView.getLocationOnScreen(locationLike);
                locationSize[0] = mShareView.getMeasuredWidth();
                locationSize[1] = mShareView.getMeasuredHeight();
                LG.i(TAG, "shareView x = " + locationLike[0] + "y = " + locationLike[1]);
                mAnchorMap.put("step1", DPGuideConfig.Anchor.get().anchorCoordinate(locationLike).anchorViewSize(locationSize));
            }

            //获取 mFollowIconHolderView 坐标
            View mFollowIconHolderView = itemView.findViewById(R.id.ttdp_draw_item_follow);
            if (mFollowIconHolderView != null && mFollowIconHolderView.getVisibility() == View.VISIBLE) {
                int[] locationHead = new int[2];
                int[] locationSizeHead = new int[2];
                mFollowIconHolderView.getLocationOnScreen(locationHead);
                locationSizeHead[0] = mFollowIconHolderView.getMeasuredWidth();
                locationSizeHead[1] = mFollowIconHolderView.getMeasuredHeight();
                LG.i(TAG, "focusOnView x = " + locationHead[0] + "y = " + locationHead[1]);
                mAnchorMap.put("step2", DPGuideConfig.Anchor.get().anchorCoordinate(locationHead).anchorViewSize(locationSizeHead));
            }
        }

        //获取 HOME TAB 坐标
        if (mDrawBoxListener != null && mDrawBoxListener.getTitleBar() != null) {
            View childTab = ((ViewGroup) mDrawBoxListener.getTitleBar().getTabsSlidingView().getChildAt(0)).getChildAt(1);
            if (childTab != null) {
                int[] locationFourth = new int[2];
                int[] locationSizeFourth = new int[2];
                childTab.getLocationOnScreen(locationFourth);
                locationSizeFourth[0] = childTab.getMeasuredWidth();
                locationSizeFourth[1] = childTab.getMeasuredHeight();
                mAnchorMap.put("step3", DPGuideConfig.Anchor.get().anchorCoordinate(locationFourth).anchorViewSize(locationSizeFourth));
            }
        }
    }

    private void accumulationWatchedVideo(int currPos) {
        // Only videos count, and only while a guide is still owed. The set is saved after every
        // new id.
        if (currPos == -1) {
            return;
        }
        if (mHadLikeGuideShown && mHadFollowGuideShown) {
            return;
        }
        String log = "accumulationWatchedVideo, mHadLikeGuideShown = " + mHadLikeGuideShown + " mHadFollowGuideShown = " + mHadFollowGuideShown;
        LG.i(TAG, log);
        //存放到队列
        if (mAdapter != null) {
            Object itemData = mAdapter.getItemData(currPos);
            if (itemData instanceof Feed) {
                Feed feed = (Feed) itemData;
                if (feed.isType4Video()) {
                    mWatchedVideoSet.add(feed.getVideoId());
                    mGuideHelper.setHadWatchedVideoSet(mWatchedVideoSet);
                    log = "save watched video count on accumulationWatchedVideo ：mWatchedVideoSetSize" + mWatchedVideoSet.size();
                    LG.i(TAG, log);
                }
            }
        }
    }


    private void initRealScreenSize() {
        // Without an activity, the application context's screen size is used. On API 17 and above
        // the real metrics include system bars; older versions try raw sizes through reflection
        // and fall back to the display size.
        if (getMyActivity() == null) {
            sRealScreenWidthPixels = UIUtil.getScreenWidth(InnerManager.getContext());
            sRealScreenHeightPixels = UIUtil.getScreenHeight(InnerManager.getContext());
            return;
        }
        Display display = getMyActivity().getWindowManager().getDefaultDisplay();
        int screenWidth, screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            screenWidth = realDisplayMetrics.widthPixels;
            screenHeight = realDisplayMetrics.heightPixels;
        } else {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer) mGetRawW.invoke(display);
                screenHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
        }
        sRealScreenHeightPixels = screenHeight;
        sRealScreenWidthPixels = screenWidth;
    }

    @NonNull
    @Override
    public Fragment getReportFragment() {
        // Every call builds a new report fragment.
        return initReportFragment().getFragment();
    }

    @Nullable
    @Override
    public android.app.Fragment getReportFragment2() {
        return initReportFragment().getFragment2();
    }

    private DPReportFragment initReportFragment() {
        // Opening the report pauses playback and records the fragment; closing it resumes
        // playback. Results are shown as a toast and passed to both host listener overloads.
        DPReportParams params = DPReportParams.obtain();
        params.reportTopPadding(mWidgetParams.mReportTopPadding).source("2208").reportListener(new DPReportParams.IDPReportCallback() {
            @Override
            public void onOpen(FragProxy fragProxy) {
                mIsReportShow = true;
                if (mAdapter != null) {
                    mAdapter.onUserInvisible();
                    LG.i(TAG, "DPReportFragment onOpen fragProxy = " + fragProxy);
                }

                if (fragProxy instanceof DPReportFragment) {
                    mReportFragment = (DPReportFragment) fragProxy;
                }
            }

            @Override
            public void onClose(FragProxy fragProxy) {
                mIsReportShow = false;
                if (mAdapter != null) {
                    mAdapter.onUserVisible();
                }

                if (fragProxy instanceof DPReportFragment && mReportFragment != null) {
                    mReportFragment = null;
                }
            }

            @Override
            public void onDPReportResult(boolean result, Map<String, Object> map) {
                if (result) {
                    ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_success_tip));
                } else {
                    ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_fail_tip));
                }
                if (mWidgetParams != null) {
                    IDPDrawListener drawListener = mWidgetParams.mListener;
                    if (drawListener != null) {
                        drawListener.onDPReportResult(result);
                        drawListener.onDPReportResult(result, map);
                    }
                }
            }
        });
        if (mAdapter != null) {
            Object itemData = mAdapter.getItemData(mPosition);
            if (itemData instanceof Feed) {
                Feed feed = (Feed) itemData;
                params.category(mCategory).feed(feed);
            }
        }
        params.position(mViewPager.getCurrentItem());
        return DPReportFragment.build(isV4Support()).setReportParams(params);
    }

    @Override
    public boolean canBackPress() {
        // An open comment panel uses up back presses, whether or not close() succeeds. An open
        // report fragment also blocks back.
        if (mCommentFragment != null && mCommentFragment.close()) {
            return false;
        }
        if (mCommentFragment != null) return false;
        if (mReportFragment != null) return false;
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mWidgetParams != null) {
            // Frees the loaders that initAdData registered under this widget's params hash.
            AdManager.inst().clear(mWidgetParams.hashCode());
        }
    }

    private boolean isEnableRefresh() {
        // Author, favourite, share and live entries never pull to refresh, and neither do synced
        // viewers.
        boolean unRefreshHere = mFrom == FROM_AUTHOR_DETAIL
                || mFrom == FROM_HOME_PAGE_FAVORITE_VIDEO
                || mFrom == FROM_CLICK_SHARE
                || mFrom == FROM_LIVE_ENTRANCE; // 这些入口不支持下拉刷新
        return mWidgetParams.mEnableRefresh && !unRefreshHere && mWidgetParams.mRole != DPRole.USER;
    }

    public Map<String, Object> constructAdCommonParams() {
        // When inner common params exist, this map is that same object, so the drama keys are
        // added to it. The check is a bit test: a content type of 4 passes and 2 does not.
        Map<String, Object> params = mInnerParam != null && mInnerParam.mCommonParams != null ? mInnerParam.mCommonParams : new HashMap<String, Object>();
        if ((mWidgetParams.mDrawContentType & 4) != 0) {
            DPDramaDetailConfig detailConfig = mWidgetParams.mDramaDetailConfig;
            if (detailConfig != null) {
                params.put("interface_type", "common".equals(detailConfig.mode) ? "sdk" : "api");
                params.put("mode", "playet");
            }
        }
        return params;
    }

    private int getDrawType() {
        // Live entry counts as type 2 whatever the widget's content type is.
        return mFrom == FROM_LIVE_ENTRANCE ? 2 : mWidgetParams.mDrawContentType;
    }

    private String getFeatureValues() {
        return FeedApi.getFeatureValues(mWidgetParams.mRole == DPRole.NONE, mCategory, getDrawType());
    }

    public Object getCurrentData() {
        if (mAdapter != null) {
            return mAdapter.getItemData(mPosition);
        }
        return null;
    }

    public Feed getCurrentFeed() {
        Object currentData = getCurrentData();
        if (currentData instanceof  Feed) {
            return (Feed) currentData;
        }
        return null;
    }

    @Override
    public long getLastBehotTime() {
        // Scans from the end and returns the behot time of the last feed that is neither an ad nor
        // live, or 0 if there is none.
        if (mAdapter != null) {
            for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
                Object obj = mAdapter.getItemData(i);
                if (obj instanceof Feed) {
                    Feed feed = (Feed) obj;
                    if (!feed.isType4Ad() && !feed.isType4Live()) {
                        return feed.getBehotTime();
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void refresh() {
        if (getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }
        // Author and mix feeds keep their list; every other feed reloads.
        if (mFrom == FROM_AUTHOR_DETAIL || mFrom == FROM_DRAW_MIX || mFrom == FROM_AUTHOR_DRAW_MIX) {
            return;
        }
        mPresenter.loadRefresh(false);
    }

    private final IBusListener mConfigBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BESettingUpdate) {
                resetCategory();
            }
        }
    };

    private void resetCategory() {
        // The channel comes from the scene. An empty result falls back to the follow or the draw
        // channel, and the new category is then pushed to the ad keys, presenter, adapter and
        // logs.
        mCategory = CateHelper.drawChannel(mThirdScene);
        if (TextUtils.isEmpty(mCategory)) {
            if (mFrom == FROM_DRAW_FOLLOW) {
                mCategory = "open_sdk_follow_chan";
            } else {
                mCategory = "hotsoon_video_detail_draw";
            }
        }

        if (mAdKey != null) {
            mAdKey.category(mCategory);
        }
        if (mAdKeyHalfScreenInterstitial != null) {
            mAdKeyHalfScreenInterstitial.category(mCategory);
        }
        if (mAdKeyFullScreenInterstitial != null) {
            mAdKeyFullScreenInterstitial.category(mCategory);
        }
        if (mAdKeyInterstitialPost != null) {
            mAdKeyInterstitialPost.category(mCategory);
        }
        if (mPresenter != null) {
            mPresenter.setCategory(mCategory);
            mPresenter.setAdKey(mAdKey, mAdKeyInterstitialPost, mAdKeyHalfScreenInterstitial, mAdKeyFullScreenInterstitial);
        }
        if (mAdapter != null) {
            mAdapter.setCategory(mCategory);
            mAdapter.setAdKey(mAdKey, mAdKeyInterstitialPost, mAdKeyHalfScreenInterstitial, mAdKeyFullScreenInterstitial);
        }
        if (mActiveLog != null) {
            mActiveLog.setCategory(mCategory);
        }
        if (mDrawLog != null) {
            mDrawLog.reset();
            mDrawLog.setParams(mThirdScene, mCategory, mInnerParam != null ? mInnerParam.mCommonParams : null, getFeatureValues());
        }
    }

    private long mEnterTime;

    /**
     * Offline shows the error view only when the list is empty and the previous type was 0, and
     * the toast follows after 2000 ms. Coming back online cancels the toast, can load more on a
     * real type change while the cache is playing, warns when the type is not 1, and reloads an
     * empty list.
     */
    private final GRListener mNetChangedListener = new GRListener() {
        @Override
        public void onNetChanged(int preNetType, int newNetType) {
            if (!NetworkUtils.isActive(getContext())) {
                if (preNetType != 0) {
                    mDpErrorView.show(false);
                } else if (mAdapter != null && mAdapter.getCount() <= 0) {
                    LG.d(TAG, "mAdapter count = 0");
                    mDpErrorView.show(true);
                }
                mHandler.sendEmptyMessageDelayed(WHAT_MSG_NETWORK_DISCONNECTED, 2000);
                return;
            }
            mHandler.removeMessages(WHAT_MSG_NETWORK_DISCONNECTED);
            if (mCacheByNetErr) {
                mCacheByNetErr = !NetworkUtils.isStrongNetwork(newNetType);
                if (mWidgetParams.mRole != DPRole.USER && !mHasDelCache && mFrom != FROM_AUTHOR_DETAIL && preNetType != newNetType
                        && mFrom != FROM_DRAW_MIX && mFrom != FROM_AUTHOR_DRAW_MIX) {
                    mPresenter.loadMore(true);
                }

            }
            mDpErrorView.show(false);
            if (newNetType != 1) {
                toastCenter(getResources().getString(R.string.ttdp_str_no_wifi_tip));
            }

            if (preNetType != newNetType && mAdapter != null && mAdapter.getCount() <= 0 && NetworkUtils.isActive(getContext()) && mFrom != FROM_AUTHOR_DETAIL && mFrom != FROM_DRAW_MIX && mFrom != FROM_AUTHOR_DRAW_MIX && mWidgetParams.mRole != DPRole.USER) {
                mPresenter.loadRefresh(false);
            }
        }
    };

    @Override
    public void backRefresh() {
        // Non-default entries only show a tip. The default feed also reloads with
        // loadRefresh(true).
        if (mFrom != FROM_DEFAULT) {
            if (getMyActivity() == null || getMyActivity().isFinishing() || mPresenter == null) {
                return;
            }
            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_back_tip));
            return;
        }
        if (getMyActivity() == null || getMyActivity().isFinishing() || mPresenter == null) {
            return;
        }
        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_back_tip));
        mPresenter.loadRefresh(true);
    }

    private void toastCenter(String msg) {
        View view = View.inflate(getMyActivity(), R.layout.ttdp_view_toast_draw, null);
        ToastUtil.showCenter(getMyActivity(), view, msg);
    }

    private void updateComment(long groupId, int commentCount) {
        // Counts are updated in the data first, then in the visible holders, so both the current
        // pages and pages bound later show the new number.
        if (mAdapter == null) {
            return;
        }
        List data = mAdapter.getList();
        if (data == null) {
            return;
        }
        for (Object o : data) {
            if (o instanceof Feed) {
                Feed feed = (Feed) o;
                if (feed.getGroupId() == groupId) {
                    feed.setCommentCount(commentCount);
                }
            }
        }
        List<HolderBase<?>> currentHolders = getCurrentHolders();
        for (HolderBase<?> holder : currentHolders) {
            holder.updateComment(groupId, commentCount);
        }
    }

    public static int getBottomOffset(int position, int def) {
        // Page 0 uses the default offset. Later pages use the setting, or 20 if it is 0 or less,
        // plus 16 on full-screen devices without a navigation bar; a setting of 0 gives 36.
        int offset;
        if (position == 0) {
            offset = def;
        } else {
            offset = SettingData.getInstance().getOffsetDownward() <= 0 ? 20 : SettingData.getInstance().getOffsetDownward();
            if (DeviceUtils.isFullScreenDevice() && !DeviceUtils.checkDeviceHasNavigationBar()) {
                offset += 16;
            }
        }
        return offset;
    }

}
