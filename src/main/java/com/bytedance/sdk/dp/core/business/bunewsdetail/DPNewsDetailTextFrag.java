/*
 * Shows one text article in a detail screen. The article body and its comments load into two
 * separate web views, and each page talks back through its own JS bridge. Between them sit up to
 * two express ads and a related-items list, with a bottom bar of like, favor, share and comment
 * controls below. initData builds the log helper, reports entry, subscribes to the event bus and
 * starts ad loading. initView wires the views, loads both pages and fills the ads, and
 * processLogic asks for related items and a short link. onDestroyView adds up stay time, reports
 * read percent and exit, then releases the bridges, web views and ads.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.req.ShortenUrlApi;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdUtils;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.budraw.DrawComment2Fragment;
import com.bytedance.sdk.dp.core.business.budraw.DrawCommentFragment;
import com.bytedance.sdk.dp.core.business.budraw.UserInfoHelper;
import com.bytedance.sdk.dp.core.business.budraw.comment.ConfirmDeleteCallback;
import com.bytedance.sdk.dp.core.business.budraw.comment.DPCommentInputDialog;
import com.bytedance.sdk.dp.core.business.budraw.comment.DeleteCommentConfirmDialogV2;
import com.bytedance.sdk.dp.core.business.budraw.comment.SoftKeyboardStateHelper;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.reporter.NewsReporter;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.core.business.share.DPNewsShareDialog;
import com.bytedance.sdk.dp.core.business.view.On7ClickListener;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggFactory;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.core.business.view.digg.OnMultiDiggClickListener;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.WebWhiteChecker;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CheckWhiteUtils;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.model.ev.BEFavor;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BENewsDetailExit;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.FileUtil;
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
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the WeakHandler target. handleMsg is empty, so the handler
 * is used only to post delayed runnables, and onStop and onDestroyView clear it.
 */
public class DPNewsDetailTextFrag extends FragMvpProxy<NewsDetailPresenter> implements Contract.View, WeakHandler.IHandler {

    private static final String TAG = "DPNewsDetailTextFrag";

    private TextView mTvTitle;
    private TextView mTvSource;
    private DPWebView mWebNews;
    private DPWebView mWebComment;
    private FrameLayout mLayoutAd1;
    private FrameLayout mLayoutAd2;
    private DPNewsRelatedView mRelatedView;
    private DPNewsStatusView mStatusView;
    private DPNewsStatusView mCommentStatusView;
    private LinearLayout mBottomLayout;
    private View mBottomDivideLine;
    private FrameLayout mCommentScrollLayout;
    private FrameLayout mCommentLayout;
    private NewsLikeView mLikeLayout;
    private MultiDiggView mMultiDiggView;
    private NewsLikeView mShareLayout;
    private NewsLikeView mFavorLayout;
    private NewsCommentIconView mNewsCommentIconView;
    /**
     * Icon pixel sizes picked in showLike, showFavor and showShare from the font style. Each
     * toggle passes them back to updateIcon so a swapped drawable keeps the same size.
     */
    private int mLikeWidth , mLikeHeight , mFavorWidth , mFavorHeight , mShareWidth , mShareHeight;
    /**
     * These four flags come from SettingData in initData. showLikeFavor, showComment and
     * showBottomLayout read them, so they are meaningful only after initData has run.
     */
    private boolean mIsLike;
    private boolean mIsFavor;
    private boolean mIsShare;
    private boolean mIsComment;

    private DPDrawShareDialog mShareDialog;

    private DPScrollerLayout mScrollerLayout;

    private NewsDetailParams mNewsDetailParams;
    private NewsDetailLog mDetailLog;
    /**
     * Ads placed in the two slots. fillAd1 and fillAd2 reuse them once they are fetched, and
     * onDestroyView destroys them.
     */
    private IDPAd mExpressAd1;
    private IDPAd mExpressAd2;
    /**
     * The first two keys feed the two in-article slots. The third key goes to the presenter and
     * the related list for ads inside related items.
     */
    private AdKey mAdKey1;
    private AdKey mAdKey2;
    private AdKey mAdKey3;
    /**
     * Code ids kept so BEAdCome events on the bus can be matched to the slot they belong to.
     */
    private String mCodeId1;
    private String mCodeId2;
    /**
     * Set once a slot has been given an ad. Further fills then stop, and when both are true the
     * bus listener unregisters itself.
     */
    private boolean mIsHasAd1 = false;
    private boolean mIsHasAd2 = false;
    private DPNewsDetailActivity.IDPNewsFrag mDPNewsCallback;


    /**
     * Visible time is summed in milliseconds across show and hide cycles. mEnterTime of 0 means no
     * visible interval is open.
     */
    private long mTotalStayTime = 0;
    private long mEnterTime = 0;
    /**
     * Page height reported by the syncTotalHeight bridge call. updateReadPercent scales it like
     * getContentHeight and uses the larger of the two.
     */
    private int mHtmlTotalHeight = 0;
    /**
     * Tallest visible rectangle of the news web view seen so far. updateReadPercent reads its
     * bottom while the scroller is still above the web view.
     */
    private Rect mMaxVisibleRect = new Rect();
    private int mPercent = 0; //阅读百分比
    /**
     * Error flags for each page. While one is set, page-finished and progress callbacks leave that
     * page's error status showing until a retry clears it.
     */
    private boolean mIsWebNewsError = false;
    private boolean mIsWebCommentError = false;

    public WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    private DPCommentInputDialog mDialog;
    private boolean mIsNeedLuckycat;
    /**
     * Set when the related list closes the screen, so onDestroyView skips the exit-once callback
     * in that case.
     */
    private boolean mIsClickRelated = false;
    /**
     * Short link from requestShortArticleUrl. Share prefers it over the full article URL, and
     * copy_link works only when it is set.
     */
    private String mShortArticleUrl;

    /**
     * Reply-detail fragment that is open right now, if any. canBackPress closes it instead of
     * leaving the screen.
     */
    private DrawComment2Fragment mComment2Fragment;
    private DPBridge mDPBridge;
    private DPBridge mDPBridgeComment;
    /**
     * Makes checkWhite run at most once for this fragment.
     */
    private boolean mIsWhiteChecked = false;
    /**
     * Taken in initData with elapsedRealtime. checkWhite reports the time since then as the load
     * time.
     */
    private long mStartTime;
    /**
     * Stays -1 until initData copies the feed's count. It changes by one with each add or delete,
     * and refreshCommentCount shows a blank for any value of 0 or below.
     */
    private int mCommentCount = -1;
    /**
     * Both values are in dp and are used only by getArticleFoldHeight. An ad slot measured shorter
     * than 30 dp is counted as 200 dp tall.
     */
    private static final int EXPAND_BTN_HEIGHT = 200;
    private static final int LAYOUT_AD_HEIGHT = 30;



    /**
     * Only stores the arguments. Most methods read mNewsDetailParams and its feed directly, so the
     * params object must be present.
     */
    public DPNewsDetailTextFrag(NewsDetailParams params, boolean isNeedLuckycat, DPNewsDetailActivity.IDPNewsFrag listener) {
        this.mNewsDetailParams = params;
        this.mDPNewsCallback = listener;
        this.mIsNeedLuckycat = isNeedLuckycat;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_detail_text;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Start point for the load time that checkWhite reports later.
        mStartTime = SystemClock.elapsedRealtime();
        // The log helper is built inside a try. If it throws, mDetailLog stays null and every
        // later logging step skips itself through its null check.
        try {
            mDetailLog = new NewsDetailLog(mNewsDetailParams.mCategory, mNewsDetailParams.mFeed,
                    mNewsDetailParams.mIsRelated, mNewsDetailParams.mFromGroupId,
                    mNewsDetailParams.isPush(), mNewsDetailParams.getThirdScene(), getRootGid(),
                    mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mFromShare,
                    mNewsDetailParams.isFromBanner(), mNewsDetailParams.getFromBannerGid(), mNewsDetailParams.getCommonParams());

        } catch (Throwable throwable) {
            LG.d(TAG, "detail log error: category or feed");
        }

        if (mNewsDetailParams != null && mNewsDetailParams.mFeed != null){
            // Seeds the local count from the feed, which addComment and the deleteComment bridge
            // call then move up and down.
            mCommentCount = mNewsDetailParams.mFeed.getCommentCount();
        }
        // The entry callbacks fire only when enterDetail returns true. The map describes the
        // article for the host app's listeners.
        if (mDetailLog != null && mDetailLog.enterDetail()) {
            Map<String,Object> enterParam = new HashMap<>();
            enterParam.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            enterParam.put("category_name", mNewsDetailParams.mCategory);
            enterParam.put("enter_from", mDetailLog.getEnterFrom());
            enterParam.put("is_stick", mNewsDetailParams.mFeed.isStick());
            enterParam.put("is_stick_protect", mNewsDetailParams.mFeed.isStickProtect());
            enterParam.put("title", mNewsDetailParams.mFeed.getTitle());
            enterParam.put("content_type", mNewsDetailParams.mFeed.getContentType());
            enterParam.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            enterParam.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            enterParam.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null){
                enterParam.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            enterParam.put("is_stick", mNewsDetailParams.mFeed.isStick());
            enterParam.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            enterParam.put("publish_time",  mNewsDetailParams.mFeed.getPublishTime());
            UserInfo userInfo = mNewsDetailParams.mFeed.getUserInfo();
            if (userInfo != null){
                enterParam.put("author_category", userInfo.getPropertyCategory());
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())){
                    // The author's user id is MD5-hashed and turned into a string. If that string
                    // is longer than 16 characters, only its first 16 are sent as author_id.
                    String enc = Encrypt.md5ToString(Encrypt.md5(userInfo.getUserId().getBytes()));
                    if(!TextUtils.isEmpty(enc) && enc.length() > 16){
                        enc = enc.substring(0,16);
                    }
                    enterParam.put("author_id", enc);
                }
            }
            // The host widget listener hears about the entry whenever one is configured.
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailEnter(enterParam);
            }
            // The global luck listener is told unless widget params turn the luck view off. Its
            // exceptions are caught so a failing listener cannot abort initData.
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    try {
                        LuckInfo.sNewsListener.onDPNewsDetailEnter(enterParam);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        // Registered here and removed in onDestroyView. It can be removed earlier by the listener
        // itself once both ad slots are filled.
        DPBus.getInstance().addListener(mBusListener);

        // Ad loading starts before the views exist. initView's fillAd calls can then use an ad
        // that is already loaded, and later arrivals come in as BEAdCome events.
        loadAd();
        mIsLike = SettingData.getInstance().isFeedEnableDigg();
        mIsFavor = SettingData.getInstance().isFeedEnableFavor();
        mIsShare = SettingData.getInstance().isFeedEnableShare();
        mIsComment = SettingData.getInstance().isFeedEnableComment();

    }

    @Override
    public void initView(View root) {
        // The close button finishes the host activity. It does nothing once the fragment is
        // detached.
        findById(R.id.ttdp_detail_text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMyActivity() == null) {
                    return;
                }
                getMyActivity().finish();
            }
        });

        mScrollerLayout = (DPScrollerLayout) findById(R.id.ttdp_detail_text_scroller_layout);
        mStatusView = (DPNewsStatusView) findById(R.id.ttdp_detail_text_status);
        mCommentStatusView = (DPNewsStatusView) findById(R.id.ttdp_detail_text_web_comment_error);

        float statusTextSize;
        // The larger status text applies only in the FONT_XL style, and both status views share
        // the same size.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            statusTextSize = mStatusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size_xl);
        } else {
            statusTextSize = mStatusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size);
        }
        mStatusView.setTextSize(statusTextSize);
        mCommentStatusView.setTextSize(statusTextSize);

        mTvTitle = (TextView) findById(R.id.ttdp_detail_text_title);
        mTvSource = (TextView) findById(R.id.ttdp_detail_text_source);
        mWebNews = (DPWebView) findById(R.id.ttdp_detail_text_web_news);
        mWebComment = (DPWebView) findById(R.id.ttdp_detail_text_web_comment);
        mLayoutAd1 = (FrameLayout) findById(R.id.ttdp_detail_text_ad1);
        mLayoutAd2 = (FrameLayout) findById(R.id.ttdp_detail_text_ad2);
        mRelatedView = (DPNewsRelatedView) findById(R.id.ttdp_detail_text_related_view);
        mBottomLayout = (LinearLayout) findById(R.id.ttdp_news_bottom_layout);
        mBottomDivideLine = findById(R.id.ttdp_news_bottom_divide_line);
        mCommentScrollLayout = (FrameLayout) findById(R.id.ttdp_news_comment_scroll_layout);

        // The bottom bar views are created in code and not found in the layout. showLikeFavor adds
        // them to mBottomLayout in a chosen order.
        mLikeLayout = new NewsLikeView(getContext());
        mFavorLayout = new NewsLikeView(getContext());
        mShareLayout = new NewsLikeView(getContext());
        mCommentLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ttdp_comment_view, null);
        mNewsCommentIconView = new NewsCommentIconView(getContext());
        // Gives the related list the current params, group ids and the related ad key. A close
        // first sets mIsClickRelated and then finishes the activity.
        mRelatedView.setListener(new RelatedAdapter.IRelatedListener() {

            @Override
            public NewsDetailParams getParams() {
                return mNewsDetailParams;
            }

            @Override
            public long getFromGroupId() {
                return mNewsDetailParams.mFeed.getGroupId();
            }

            @Override
            public long getRootGroupId() {
                return getRootGid();
            }

            @Override
            public AdKey getAdKey() {
                return mAdKey3;
            }


            @Override
            public void onItemClose(View view, int position) {
                mRelatedView.remove(position);
            }

            @Override
            public void close() {
                mIsClickRelated = true;
                if (getMyActivity() == null) {
                    return;
                }
                getMyActivity().finish();
            }
        });
        // On each vertical scroll, the visible part of the news web view is measured. It replaces
        // mMaxVisibleRect only if it starts at or below the view's top and is taller. Then the
        // read percent is updated and the scroll is forwarded. For example, a scroll from 300 to
        // 420 reaches the news listener as dy 120 with dx 0.
        mScrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollY, int oldScrollY, int scrollState) {
                Rect current = new Rect();
                mWebNews.getLocalVisibleRect(current);
                if (current.top >= 0 && (current.bottom - current.top) > (mMaxVisibleRect.bottom - mMaxVisibleRect.top)) {
                    mMaxVisibleRect = current;
                }
                updateReadPercent();

                if (LuckInfo.sNewsListener != null) {
                    if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                        LuckInfo.sNewsListener.onDPNewsDetailScrollChange(view, scrollY, oldScrollY, scrollState);
                    }
                }
                if (mNewsDetailParams.getListener() != null) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                    param.put("category_name", mNewsDetailParams.mCategory);
                    param.put("dx", 0);
                    param.put("dy", scrollY - oldScrollY);
                    param.put("scroll_state", scrollState);
                    mNewsDetailParams.getListener().onDPNewsOtherD(param);
                }
            }
        });
        // When the click listener fires onSevenClick, the news URL is copied to the clipboard and
        // a toast shows. Nothing happens when the URL is empty.
        mTvTitle.setOnClickListener(new On7ClickListener() {
            @Override
            public void onSevenClick() {
                super.onSevenClick();
                if (mNewsDetailParams != null) {
                    String articleUrl = mNewsDetailParams.getNewsUrl();
                    if (TextUtils.isEmpty(articleUrl)) return;
                    ToolUtils.copyToClipboard(getContext(), articleUrl);
                    ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_str_copy_success));
                }
            }
        });
        // Retrying the comment page works only with an active network. The error flag is cleared
        // first so the next page-finished or progress callback can hide the status view. The ad
        // fills run again and return at once for a slot that is already filled.
        mCommentStatusView.showLoading();
        mCommentStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isActive(getContext())) {
                    return;
                }

                mIsWebCommentError = false;
                mCommentStatusView.showLoading();
                loadCommentUrl();

                fillAd1();
                fillAd2();
            }
        });
        // Retrying the news page also reloads the comment page, but only if that page failed too.
        // The comment page's own retry never touches the news page.
        mStatusView.showLoading();
        mStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isActive(getContext())) {
                    return;
                }

                mIsWebNewsError = false;
                mStatusView.showLoading();
                loadDetail();

                if (mIsWebCommentError) {
                    mIsWebCommentError = false;
                    mCommentStatusView.showLoading();
                    loadCommentUrl();
                }

                fillAd1();
                fillAd2();
            }
        });

        mTvTitle.setText(mNewsDetailParams.getTitle());
        mTvSource.setText(mNewsDetailParams.getSource());

        // The bottom bar is built before the web views are set up. initWebView must run before the
        // two loads because it installs the clients and bridges that the pages report back
        // through.
        showLikeFavor();
        initWebView();
        loadDetail();
        loadCommentUrl();

        // Pinned articles, and stick-protected ones when ads are off for them, get no ad slots and
        // no related list. fillAd1 and fillAd2 repeat this check for later calls.
        boolean fillAd = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        if (isStick() || fillAd) {
            mLayoutAd1.setVisibility(View.GONE);
            mLayoutAd2.setVisibility(View.GONE);
            mRelatedView.setVisibility(View.GONE);
        } else {
            fillAd1();
            fillAd2();
        }

        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            Context context = mScrollerLayout.getContext();
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_text_title_xl));
            mTvSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_text_sub_title_xl));
        }

        fitXlFontForCommentLayout();
    }

    @Override
    public void processLogic() {
        super.processLogic();
        // Related items are requested 100 ms later through the handler. onStop and onDestroyView
        // clear pending runnables, so a stop inside that window cancels the request. Pinned
        // articles never ask for related items.
        if (!isStick()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadRelated();
                }
            }, 100);
        }
        // The short link is fetched now so that share and copy_link can use it later.
        requestShortArticleUrl();
        // An article opened from a share writes an activation log tagged "share".
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                mNewsDetailParams.mWidgetParams.mFromShare) {
            new ActiveLog(null, mNewsDetailParams.mCategory, "share", null)
                    .active(mNewsDetailParams.getThirdScene());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending delayed runnables so none of them touch the views after they are gone.
        mHandler.removeCallbacksAndMessages(null);
        // Closes any visible interval that is still open before the stay time is reported.
        if (mEnterTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mEnterTime;
            mEnterTime = 0;
        }
        // The reading percent goes to the widget listener only when readPercent on the log helper
        // returns true.
        if (mDetailLog != null && mDetailLog.readPercent(mPercent)) {
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                Map<String, Object> param = new HashMap<>();
                param.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                param.put("percent", mPercent);
                param.put("category_name", mNewsDetailParams.mCategory);
                param.put("enter_from", mDetailLog.getEnterFrom());
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsOtherA(param);
            }
        }
        // The exit callbacks carry article details and fire only when exitDetail accepts the total
        // stay time.
        if (mDetailLog != null && mDetailLog.exitDetail(mTotalStayTime)) {
            Map<String, Object> param = new HashMap<>();
            param.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            param.put("category_name", mNewsDetailParams.mCategory);
            param.put("enter_from", mDetailLog.getEnterFrom());
            param.put("title", mNewsDetailParams.mFeed.getTitle());
            param.put("content_type", mNewsDetailParams.mFeed.getContentType());
            param.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            param.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            param.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null){
                param.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            param.put("is_stick", mNewsDetailParams.mFeed.isStick());
            param.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExit(param);
            }
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    LuckInfo.sNewsListener.onDPNewsDetailExit(param);
                }
            }
        }
        // The exit-once callback is skipped when the related list closed the screen.
        if (!mIsClickRelated) {
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                Map<String, Object> param = new HashMap<>();
                param.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                param.put("category_name", mNewsDetailParams.mCategory);
                param.put("enter_from", mDetailLog != null ? mDetailLog.getEnterFrom() : "");
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExitOnce(param);
            }
        }

        // The bridges are released before their web views are cleared and set to null.
        if (mDPBridge != null) {
            mDPBridge.release();
        }
        if (mDPBridgeComment != null){
            mDPBridgeComment.release();
        }

        DPBus.getInstance().removeListener(mBusListener);
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebNews);
        WebViewTweaker.clearWebviewOnDestroy(mWebNews);
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebComment);
        WebViewTweaker.clearWebviewOnDestroy(mWebComment);
        // Setting these to null makes any later loadDetail or loadCommentUrl call return early.
        mWebNews = null;
        mWebComment = null;
        if (mExpressAd1 != null) {
            mExpressAd1.destroy();
            mExpressAd1 = null;
        }
        if (mExpressAd2 != null) {
            mExpressAd2.destroy();
            mExpressAd2 = null;
        }
        mComment2Fragment = null;
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Adds any open interval and then starts a new one. For example, with mEnterTime 400 and a
        // show at 1000, 600 ms is added and timing restarts at 1000.
        if (mEnterTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mEnterTime;
        }
        mEnterTime = System.currentTimeMillis();
        // Articles opened from a share or a banner report an app-evoke event. The banner case uses
        // "click_category" and "banner", and the share case uses "click_share" and "share".
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null &&
                (mNewsDetailParams.mWidgetParams.mFromShare || mNewsDetailParams.isFromBanner())) {
            NewsReporter.reportAppEvoke(mNewsDetailParams.mCategory, mNewsDetailParams.getThirdScene(),
                    mNewsDetailParams.isFromBanner() ? "click_category" : "click_share", mNewsDetailParams.mFeed,
                    mNewsDetailParams.isFromBanner() ? "banner" : "share", mNewsDetailParams.getFromBannerGid(), null);
        }
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // Closes the visible interval and marks timing as stopped with 0.
        if (mEnterTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mEnterTime;
            mEnterTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures how far the reader got before the screen may go away.
        updateReadPercent();
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showError() {
    }

    @Override
    public void onLoadRelated(List relatedList) {
        // Related items are dropped if the fragment is detached or its activity is finishing.
        // After a refresh, the scroller re-measures 50 ms later because the list height has
        // changed.
        if (!isAdded() || getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }
        mRelatedView.refresh(relatedList);
        checkScrollLayout(50);
    }

    @Override
    public boolean canBackPress() {
        // An open reply-detail fragment takes back-press first. Closing it returns false so the
        // activity stays.
        if (mComment2Fragment != null) {
            mComment2Fragment.close();
            return false;
        }
        return true;
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public NewsDetailPresenter bindPresenter() {
        // The presenter gets the same params and the related-list ad key that the related view
        // receives.
        NewsDetailPresenter presenter = new NewsDetailPresenter();
        presenter.setNewsDetailParams(mNewsDetailParams);
        presenter.setAdKey(mAdKey3);
        return presenter;
    }


    private boolean isStick() {
        return mNewsDetailParams.mFeed.isStick();
    }

    private long getRootGid() {
        // API-stream feeds use their own group id as the root. Other feeds use the root id passed
        // in with the params.
        if (mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isApiStream()) {
            return mNewsDetailParams.mFeed.getGroupId();
        }
        return mNewsDetailParams.mRootGroupId;
    }

    private void loadAd() {
        // Without widget params no code ids are known, so no ad keys are built and all three keys
        // stay null.
        if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null) {
            return;
        }

        IDPAdListener listener = mNewsDetailParams.mWidgetParams.mAdListener;
        mCodeId1 = mNewsDetailParams.mWidgetParams.mNewsFirstAdCodeId;
        mAdKey1 = getAdKey(mCodeId1);
        loadAdLoader(mAdKey1, listener);

        mCodeId2 = mNewsDetailParams.mWidgetParams.mNewsSecondAdCodeId;
        mAdKey2 = getAdKey(mCodeId2);
        loadAdLoader(mAdKey2, listener);

        String relatedCodeId = mNewsDetailParams.mWidgetParams.mRelatedAdCodeId;
        mAdKey3 = getAdKey(relatedCodeId);
        loadAdLoader(mAdKey3, listener);
    }

    private void loadAdLoader(AdKey adKey, IDPAdListener listener) {
        // Builds a loader for the key through AdManager and then queries it with hasAd. fillAd1
        // and fillAd2 later take the ad with getAd.
        AdManager.inst().buildAdLoader(2, adKey, listener);
        AdManager.inst().hasAd(adKey, 0);
    }

    private void initWebView() {
        // The news view gets no hardware acceleration and no zoom. It also gets an app cache of up
        // to 1024*1024*100 = 104,857,600 bytes in the news cache folder, read cache-first. The try
        // swallows any failure so that the cache setup cannot stop the rest of initWebView.
        DPWebSettings.with(getMyActivity()).
                enableHardwareAcceleration(false).
                setSupportZoom(false).
                apply(mWebNews);

        WebSettings webSettings = mWebNews.getSettings();
        if (webSettings != null) {
            try {
                webSettings.setAppCacheEnabled(true);
                webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
                webSettings.setAppCachePath(FileUtil.getWebNewsCache(InnerManager.getContext()).getAbsolutePath());
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Throwable t) {
            }
        }
        // Each web view has its own client listener, so a load error or progress event updates
        // only that page's status view.
        mWebNews.setWebViewClient(new NewsWebClient(mNewsClientListener));
        mWebNews.setWebChromeClient(new NewsWebChromeClient(mNewsClientListener));
        // Each page gets its own bridge. Calls from the article go to mBridgeListener, and calls
        // from the comment page go to mBridgeListenerComment.
        mDPBridge = DPBridge.inject(mWebNews).setListener(mBridgeListener);

        DPWebSettings.with(getMyActivity()).
                enableHardwareAcceleration(false).
                setSupportZoom(false).
                apply(mWebComment);

        mWebComment.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebComment.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
        mDPBridgeComment = DPBridge.inject(mWebComment).setListener(mBridgeListenerComment);
    }


    private void loadDetail() {
        // Returns early after onDestroyView has set the view to null, for example when a retry is
        // tapped late.
        if (mWebNews == null) {
            return;
        }
        String url = mNewsDetailParams.getNewsUrl();
        // The font size is added with "&", so the news URL is expected to already have a query.
        // The error listener strips exactly these two suffixes before comparing URLs.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            url = url + "&font_size=xl";
        } else {
            url = url + "&font_size=m";
        }
        mWebNews.loadUrl(url);
    }

    private void loadCommentUrl() {
        // Like loadDetail, this skips the call after destroy and marks the comment URL with the
        // current font size.
        if(mWebComment == null){
            return;
        }
        String commentUrl = mNewsDetailParams.getCommentUrl();
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            commentUrl = commentUrl + "&font_size=xl";
        } else {
            commentUrl = commentUrl + "&font_size=m";
        }
        mWebComment.loadUrl(commentUrl);
    }

    private void fillAd1() {
        // Returns early for pinned content, or once the slot is filled. A cached ad is reused.
        // Otherwise one is taken from AdManager, and if none is ready the flag stays false so a
        // later BEAdCome or retry can fill the slot. Choosing "dislike" hides the slot.
        boolean fillAd = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        if (isStick() || fillAd) {
            return;
        }
        if (mIsHasAd1) {
            return;
        }
        IDPAd nativeExpressAd = null;
        if (mExpressAd1 != null) {
            nativeExpressAd = mExpressAd1;
        } else {
            nativeExpressAd = AdManager.inst().getAd(mAdKey1);
            if (nativeExpressAd == null) {
                return;
            }
            mExpressAd1 = nativeExpressAd;
        }
        mIsHasAd1 = true;
        View adView = nativeExpressAd.getAdView();
        if (adView != null) {
            mLayoutAd1.removeAllViews();
            mLayoutAd1.addView(adView);
            AdUtils.centerAd(mLayoutAd1);
        }
        // The dislike callback is set whether or not the ad has a view. Only onSelected acts, by
        // hiding the first slot.
        nativeExpressAd.setDislikeCallback(getMyActivity(), new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mLayoutAd1.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    private void fillAd2() {
        // Follows the same steps as fillAd1 for the second slot, key and cached ad. A dislike here
        // hides only the second slot.
        boolean fillAd = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        if (isStick() || fillAd) {
            return;
        }
        if (mIsHasAd2) {
            return;
        }
        IDPAd nativeExpressAd = null;
        if (mExpressAd2 != null) {
            nativeExpressAd = mExpressAd2;
        } else {
            nativeExpressAd = AdManager.inst().getAd(mAdKey2);
            if (nativeExpressAd == null) {
                return;
            }
            mExpressAd2 = nativeExpressAd;
        }
        mIsHasAd2 = true;
        View adView = nativeExpressAd.getAdView();
        if (adView != null) {
            mLayoutAd2.removeAllViews();
            mLayoutAd2.addView(adView);
            AdUtils.centerAd(mLayoutAd2);
        }
        nativeExpressAd.setDislikeCallback(getMyActivity(), new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mLayoutAd2.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    private AdKey getAdKey(String codeId) {
        // The ad width is the screen width in dp minus 8, and the height is 0. For example, a 1080
        // px screen at density 3 is 360 dp, which gives width 352. paramsCode reads mWidgetParams,
        // which loadAd has already checked is present.
        return AdKey.obtain(mNewsDetailParams.getThirdScene())
                .codeId(codeId)
                .commonParams(mNewsDetailParams.getCommonParams())
                .paramsCode(mNewsDetailParams.mWidgetParams.hashCode())
                .category(mNewsDetailParams.mCategory)
                .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())) - 8)
                .setAdSceneType(mIsNeedLuckycat, DpHelper.getInstance().getIsFromLuckycat())
                .height(0);
    }

    private void updateReadPercent() {
        // The page height is the larger of the scaled content height and the scaled height the
        // page reported. It is raised to 1 so the division below can never divide by zero.
        int scrollY = mScrollerLayout.getOwnScrollY();
        int webHeight = Math.max(Math.round(mWebNews.getContentHeight() * mWebNews.getScale()),
                Float.valueOf(mHtmlTotalHeight * mWebNews.getScale()).intValue());
        if (webHeight <= 0) {
            webHeight = 1;
        }
        int percent = 0;
        // While the scroller has not passed the web view's top, progress is the bottom of the
        // largest visible rect. For example, bottom 1500 over height 3000 gives 50. Past the top,
        // the web view's own scroll plus its measured height is used. Otherwise percent stays 0
        // and nothing changes.
        if (scrollY >= 0 && scrollY <= mWebNews.getTop()) {
            percent = Math.round(mMaxVisibleRect.bottom * 100.0f / webHeight);
        } else if (scrollY > mWebNews.getTop() && mWebNews.getScrollY() > 0) {
            int webViewBottom = mWebNews.getMeasuredHeight() + mWebNews.getScrollY();
            percent = Math.round(webViewBottom * 100.0f / webHeight);
        }
        // The stored value only grows and is clamped to 0–100. For example, a computed 130 is
        // stored as 100, and a later 40 after scrolling back leaves the stored 100 in place.
        if (percent > mPercent) {
            mPercent = percent;
            if (percent < 0) {
                mPercent = 0;
            } else if (percent > 100) {
                mPercent = 100;
            }
        }
    }

    /**
     * Tracks the news page. Errors for other resources are ignored by comparing the failing URL,
     * with its font suffix removed, against the bare news URL. For example, the news URL plus
     * "&font_size=xl" counts as the page itself.
     */
    private INewsClientListener mNewsClientListener = new INewsClientListener() {

        @Override
        public void onError(String url, int errorCode, String description) {
            super.onError(url, errorCode, description);
            LG.d(TAG, "news load error: " + errorCode + ", " + description);
            if (url == null) {
                return;
            }
            url = url.replace("&font_size=m", "").replace("&font_size=xl", "");
            if (!url.equals(mNewsDetailParams.getNewsUrl())) {
                return;
            }
            mIsWebNewsError = true;
            if (mStatusView != null) {
                mStatusView.showError();
            }
            checkScrollLayout(30);
        }

        // When the page finishes without an error, the loading view is hidden and the bottom bar
        // appears. The widget listener's load callback fires whether or not there was an error.
        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            if (!mIsWebNewsError) {
                if (mStatusView != null) {
                    mStatusView.hideAll();
                    showBottomLayout();
                }
            }
            checkScrollLayout(30);
            if (mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailLoad();
            }
        }

        @Override
        public void onProgressChanged(int newProgress) {
            super.onProgressChanged(newProgress);
            // Progress above 90 hides the loading view before the page fully finishes, but only
            // while no error has been recorded.
            if (newProgress > 90 && !mIsWebNewsError && mStatusView != null) {
                mStatusView.hideAll();
                showBottomLayout();
                checkScrollLayout(30);
            }
        }
    };
    /**
     * Mirrors the news listener for the comment page, using the comment URL and the comment status
     * view. It never shows the bottom bar.
     */
    private INewsClientListener mCommentClientListener = new INewsClientListener() {

        @Override
        public void onError(String url, int errorCode, String description) {
            super.onError(url, errorCode, description);
            LG.d(TAG, "comment load error: " + errorCode + ", " + description);
            if (url == null) {
                return;
            }
            url = url.replace("&font_size=m", "").replace("&font_size=xl", "");
            if (!url.equals(mNewsDetailParams.getCommentUrl())) {
                return;
            }
            mIsWebCommentError = true;
            if (mCommentStatusView != null) {
                mCommentStatusView.showError();
            }
            checkScrollLayout(30);
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            if (!mIsWebCommentError) {
                if (mCommentStatusView != null) {
                    mCommentStatusView.hideAll();
                }
            }
            checkScrollLayout(30);
        }

        @Override
        public void onProgressChanged(int newProgress) {
            super.onProgressChanged(newProgress);
            if (newProgress > 90 && !mIsWebCommentError && mCommentStatusView != null) {
                mCommentStatusView.hideAll();
                checkScrollLayout(30);
            }
        }
    };

    private IBridgeListener mBridgeListenerComment = new IBridgeListener() {
        @Override
        public void onJsInvoke(String method, Js2JavaMsg msg) {
            // A replyDetail jump opens a reply fragment in the container, using the url and
            // replyCount from pageMeta. onOpen keeps the fragment for canBackPress and turns off
            // swipe-back finishing. onClose drops the fragment and turns swipe-back finishing back
            // on.
            if ("jumpToPage".equals(method)) {
                String pageName = JSON.getString(msg.params, "pageName");
                if ("replyDetail".equals(pageName)) {
                    String url = JSON.getString(msg.params, "url");
                    JSONObject jsonObject = JSON.getJsonObject(msg.params, "pageMeta");
                    int replyCount = JSON.getInt(jsonObject, "replyCount");
                    DrawComment2Fragment.build(isV4Support(), mNewsDetailParams.mFeed,
                            mNewsDetailParams.mCategory, url, replyCount)
                            .setThirdScene(
                                    mNewsDetailParams.getThirdScene()).setSwipeBack(true)
                            .setListener(new DrawCommentFragment.OnCommentFragmentListener() {
                                @Override
                                public void onClose(FragProxy targetFrag) {
                                    if (targetFrag instanceof DrawComment2Fragment) {
                                        if (mComment2Fragment != null) {
                                            mComment2Fragment = null;
                                        }
                                    }
                                    if (mDPNewsCallback != null) {
                                        mDPNewsCallback.onSwitchSwipeBackFinish(true);
                                    }
                                }

                                @Override
                                public void onOpen(FragProxy targetFrag) {
                                    if (targetFrag instanceof DrawComment2Fragment) {
                                        mComment2Fragment = (DrawComment2Fragment) targetFrag;
                                    }
                                    if (mDPNewsCallback != null) {
                                        mDPNewsCallback.onSwitchSwipeBackFinish(false);
                                    }
                                }
                            }).go(getFragmentManagerV4(), getFragmentManagerV11(), R.id.ttdp_detail_text_container);
                }

            } else if ("refreshWebviewHeight".equals(method)) {
                // The comment page asks for a re-measure when its height changes, and the scroller
                // rechecks 50 ms later.
                checkScrollLayout(50);
            } else if ("deleteComment".equals(method)) {
                // A non-empty commentId opens a confirm dialog. Only a confirmed delete calls the
                // API.
                String commentId = JSON.getString(msg.params, "commentId");
                String callbackId = msg.callbackId;
                if (commentId != null && !TextUtils.isEmpty(commentId)) {
                    DeleteCommentConfirmDialogV2 deleteCommentConfirmDialogV2 = DeleteCommentConfirmDialogV2.build(getContext());
                    deleteCommentConfirmDialogV2.setCallback(new ConfirmDeleteCallback() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onDelete(String comment_id) {
                            CommentApi.deleteComment(comment_id, new IApiCallback<DeleteCommentRsp>() {
                                @Override
                                public void onApiFailure(int code, String message, @Nullable DeleteCommentRsp data) {
                                    ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_fail));
                                }

                                @Override
                                public void onApiSuccess(DeleteCommentRsp data) {
                                    // On success, the page's callback gets the deleted id as both
                                    // comment_id and comment_id_str. The local count drops by one,
                                    // the icon refreshes, and BECommentUpdate carries the new
                                    // count to other listeners.
                                    Java2jsMsg.create()
                                            .putParam("comment_id", data.getComment_id())
                                            .putParam("comment_id_str", data.getComment_id())
                                            .setCallbackId(callbackId)
                                            .send(mDPBridgeComment);
                                    ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_success));
                                    if (mDetailLog != null) {
                                        mDetailLog.logRtDeleteComment();
                                    }
                                    mCommentCount--;
                                    refreshCommentCount();// 删除评论刷新数量
                                    DPBus.getInstance().sendEvent(new BECommentUpdate(mNewsDetailParams.mFeed.getGroupId(), mCommentCount));
                                }
                            });
                        }
                    });
                    deleteCommentConfirmDialogV2.showDeleteDialog(commentId);
                }
            }
        }

        @Override
        public void onJsOn(String method, Js2JavaMsg msg) {

        }

    };

    private IBridgeListener mBridgeListener = new IBridgeListener() {
        @Override
        public void onJsInvoke(String method, Js2JavaMsg msg) {
            if ("getArticleFoldHeight".equals(method)) {
                if (msg != null && msg.isNeedCallback()) {
                    // The fold height starts at two screen heights, minus the status bar, a 48 dp
                    // title bar and an 85 dp bar. For example, with a 2000 px screen, a 60 px
                    // status bar and density 3, that is 4000 − 60 − 144 − 255 = 3541 px.
                    int screenHeight = 2 * UIUtil.getScreenHeight(getContext()) // 一屏你多高
                            - UIUtil.getStatusBarHeight(getContext()) // 状态栏高度
                            - UIUtil.dp2px(48.0f) // 标题栏高度
                            - UIUtil.dp2px(85f); // 广告位下方bar高度

                    // Each ad slot's measured height is subtracted, but a slot under 30 dp counts
                    // as 200 dp. Continuing the example, two empty slots remove 600 px each,
                    // leaving 2341 px. That is sent to the page as about 780 dp.
                    int height = screenHeight
                            - (mLayoutAd1.getMeasuredHeight() > UIUtil.dp2px(LAYOUT_AD_HEIGHT) ? mLayoutAd1.getMeasuredHeight() : UIUtil.dp2px(EXPAND_BTN_HEIGHT))
                            - (mLayoutAd2.getMeasuredHeight() > UIUtil.dp2px(LAYOUT_AD_HEIGHT) ? mLayoutAd2.getMeasuredHeight() : UIUtil.dp2px(EXPAND_BTN_HEIGHT)); // 如果广告位为0就取最小的默认值

                    // The largest-visible rect is reset to what is visible now, so the read
                    // percent is measured against the folded layout.
                    mWebNews.getLocalVisibleRect(mMaxVisibleRect);
                    checkScrollLayout(50);

                    Java2jsMsg.create()
                            .setCallbackId(msg.callbackId)
                            .putParam("height", UIUtil.px2dp(height))
                            .send(mDPBridge);
                }
                // The luck listener learns that loading is over unless widget params turn the luck
                // view off.
                if (LuckInfo.sNewsListener != null) {
                    if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                        param.put("category_name", mNewsDetailParams.mCategory);
                        param.put("enter_from", mDetailLog != null ? mDetailLog.getEnterFrom() : "");
                        LuckInfo.sNewsListener.onDPNewsDetailLoadingOver(param);
                    }
                }
            } else if ("syncTotalHeight".endsWith(method)) {
                // Stores the height the page reports, with 0 as the default. updateReadPercent
                // uses it when it is larger than the web view's own content height.
                try {
                    mHtmlTotalHeight = JSON.getInt(msg.params, "totalHeight", 0);
                } catch (Throwable throwable) {
                }
            } else if ("trackEvent".equals(method)) {
                // A named event from the page is sent through BLogAgent. The agent is tagged
                // inside or outside, and every key from the page's params object is copied in. A
                // click_detail event also triggers a re-measure and adds group, item, source and
                // origin ids. A feed_detail_load event adds the category.
                if (msg.params != null) {
                    String event = JSON.getString(msg.params, "event");
                    if (!TextUtils.isEmpty(event) && "click_detail".equals(event)) {
                        retryMeasureWebviewHeight();
                    }
                    if (!TextUtils.isEmpty(event)) {
                        JSONObject jsonParams = JSON.getJsonObject(msg.params, "params");
                        Map<String, Object> extras = new HashMap<>();
                        if (mNewsDetailParams.mWidgetParams != null) {
                            extras.put("end_type", mNewsDetailParams.mWidgetParams.mIsOutside ? "outside" : "inside");
                        }
                        BLogAgent agent = BLogAgent.build(mNewsDetailParams.mCategory, event,
                                mNewsDetailParams.getThirdScene(), extras);
                        if (jsonParams != null && jsonParams.length() > 0) {
                            Iterator<String> keys = jsonParams.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                agent.putObject(key, JSON.getObject(jsonParams, key));
                            }
                        }
                        if ("click_detail".equals(event)) {
                            agent.putLong("group_id", mNewsDetailParams.mFeed.getGroupId())
                                    .putLong("item_id", mNewsDetailParams.mFeed.getItemId())
                                    .putInt("group_source", mNewsDetailParams.mFeed.getGroupSource())
                                    .putString("enter_from", mDetailLog != null ? mDetailLog.getEnterFrom() : "");
                            if (!TextUtils.isEmpty(mNewsDetailParams.mCategory)) {
                                agent.putString("category_name", mNewsDetailParams.mCategory);
                            }
                            if (mNewsDetailParams.mIsRelated) {
                                agent.putLong("from_gid", mNewsDetailParams.mFromGroupId);
                            }
                        }
                        if ("feed_detail_load".equals(event)) {
                            agent.putString("category_name", mNewsDetailParams.mCategory);
                        }
                        agent.send();
                    }
                }
            } else if ("getDynamicConfig".equals(method)) {
                try {

                    // Returns theme.expandBtn, with background and font colors from settings, to
                    // the page's callback. Any failure sends nothing.
                    JSONObject expandBtnJson = JSON.build();
                    JSON.putObject(expandBtnJson, "bgColor", SettingData.getInstance().getCancelFoldBackColor());
                    JSON.putObject(expandBtnJson, "fontColor", SettingData.getInstance().getCancelFoldNoticeColor());

                    JSONObject themeJson = JSON.build();
                    JSON.putObject(themeJson, "expandBtn", expandBtnJson);

                    Java2jsMsg.create()
                            .setCallbackId(msg.callbackId)
                            .putParam("theme", themeJson)
                            .send(mDPBridge);
                } catch (Throwable t) {

                }
            } else if ("docIsReady".equals(method)) {
                // The article reporting that its document is ready also hides the comment loading
                // view, unless the comment page has failed.
                if (!mIsWebCommentError) {
                    if (mCommentStatusView != null) {
                        mCommentStatusView.hideAll();
                    }
                }
            }
        }

        @Override
        public void onJsOn(String method, Js2JavaMsg msg) {
        }
    };

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent be) {
            // An arriving ad is matched by code id to fill slot 1 or slot 2. If both ids are
            // equal, only slot 1 is filled. The listener removes itself once both flags are true.
            // Both flags are always evaluated because the single & does not short-circuit.
            if (be instanceof BEAdCome) {
                BEAdCome beAdCome = (BEAdCome) be;
                if (mCodeId1 != null && mCodeId1.equals(beAdCome.getCodeId())) {
                    fillAd1();
                } else if (mCodeId2 != null && mCodeId2.equals(beAdCome.getCodeId())) {
                    fillAd2();
                }
                if (mIsHasAd1 & mIsHasAd2) {
                    DPBus.getInstance().removeListener(this);
                }
            } else if (be instanceof BENewsDetailExit) {
                checkWhite();
            }
        }
    };

    private void showBottomLayout() {
        // The bar stays hidden when like, favor and share are all off, even if comment writing is
        // on. When it shows, the comment area gets 44 dp of bottom padding.
        if (!(mIsLike || mIsFavor || mIsShare))
            return;
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomDivideLine.setVisibility(View.VISIBLE);
        mCommentScrollLayout.setPadding(0, 0, 0, UIUtil.dp2px(44));
    }

    private void checkScrollLayout(long delay) {
        // The scroller's layout check is posted with a delay so it runs after the current layout
        // pass. It is skipped if the fragment has been detached by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (mScrollerLayout != null) {
                    mScrollerLayout.checkLayoutChange();
                }

            }
        }, delay);
    }

    private OnMultiDiggClickListener mMultiDiggClickListener = new OnMultiDiggClickListener() {
        @Override
        public void doClick(View v) {
            // The current state is liked if either the feed or LikeCache says so. A tap flips the
            // icon, the feed flag and the cache, and BELike carries the new value.
            if (mNewsDetailParams.mFeed == null) return;
            long gid = mNewsDetailParams.mFeed.getGroupId();
            boolean isLike = mNewsDetailParams.mFeed.isLike() || LikeCache.inst().isLike(gid);
            if (isLike) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text, mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(false);
                LikeCache.inst().removeLike(gid);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text, mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(true);
                LikeCache.inst().addLike(gid);
            }
            new BELike(mNewsDetailParams.mFeed).setGroupId(gid).setLike(!isLike).send();

            // The host's like callback fires only when the log helper accepts the like and liking
            // is on. is_like reflects the value just set.
            if (mDetailLog != null && mDetailLog.like()) {
                if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null && mIsLike) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                    map.put("title", mNewsDetailParams.mFeed.getTitle());
                    map.put("content_type", mNewsDetailParams.mFeed.getContentType());
                    map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                    map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                    map.put("category", mNewsDetailParams.mFeed.getCategory());
                    if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                        map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                    }
                    map.put("is_stick", mNewsDetailParams.mFeed.isStick());
                    map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                    map.put("is_like", mNewsDetailParams.mFeed.isLike());
                    mNewsDetailParams.mWidgetParams.mListener.onDPNewsLike(map, new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
                }
            }
        }

        @Override
        public boolean onMultiClick(View v, MotionEvent event) {
            if (mMultiDiggView != null) {
                // Touches go to the multi-digg view along with the feed's current like flag.
                // Without that view, the touch is not consumed.
                boolean isLike = mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isLike();
                return mMultiDiggView.onTouch(v, isLike, event);
            }
            return false;
        }
    };

    private void updateIcon(NewsLikeView likeView, @DrawableRes int drawableRes, @StringRes int stringRes, int width, int height) {
        if (likeView == null) {
            return;
        }
        // When comment writing is on, the bar is icon-only, so the text and divider are hidden.
        likeView.setText(getContext().getString(stringRes));
        likeView.showText(!SettingData.getInstance().getEnableWriteComment());
        likeView.showDivider(!SettingData.getInstance().getEnableWriteComment());
        likeView.setImage(drawableRes);
        likeView.setImageSize(width, height);
    }


    private void showFavor() {

        if (mIsFavor) {
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width_xl);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height_xl);
            } else {
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height);
            }
            // The favor state comes from the feed flag or LikeCache, which keeps the icon correct
            // for a favor made elsewhere in the app.
            if (mNewsDetailParams.mFeed != null
                    && (mNewsDetailParams.mFeed.isFavor() || LikeCache.inst().isFavor(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_favor, R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
            } else {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor, R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
            }
            addIcon(mFavorLayout);
            mFavorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the favor the same way liking does. It shows a toast, updates the
                    // cache and sends BEFavor. The host's favor callback fires only when the log
                    // helper accepts the favor.
                    if (mNewsDetailParams.mFeed == null) return;
                    long gid = mNewsDetailParams.mFeed.getGroupId();
                    boolean isFavor = mNewsDetailParams.mFeed.isFavor() || LikeCache.inst().isFavor(gid);
                    if (isFavor) {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor, R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(false);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_news_favor_cancel_text));
                        LikeCache.inst().removeFavor(gid);
                    } else {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_favor, R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(true);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_news_favor_success_text));
                        LikeCache.inst().addFavor(gid);
                    }
                    new BEFavor().setGroupId(gid).setFavor(!isFavor).send();

                    if (mDetailLog != null && mDetailLog.favorite()) {
                        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null && mIsFavor) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                            map.put("title", mNewsDetailParams.mFeed.getTitle());
                            map.put("content_type", mNewsDetailParams.mFeed.getContentType());
                            map.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                            map.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                            map.put("category", mNewsDetailParams.mFeed.getCategory());
                            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                                map.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                            }
                            map.put("is_stick", mNewsDetailParams.mFeed.isStick());
                            map.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                            map.put("is_favor", mNewsDetailParams.mFeed.isFavor());
                            mNewsDetailParams.mWidgetParams.mListener.onDPNewsFavor(map, new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
                        }
                    }
                }
            });
        } else {
            // A placeholder fills the slot so the remaining icons keep their positions.
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    private void showLike() {
        if (mIsLike) {
            // The multi-digg view is created only once, on the first call.
            if (mMultiDiggView == null)
                mMultiDiggView = MultiDiggFactory.createMultiDiggView(getMyActivity());
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
            } else {
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
            }
            if (mNewsDetailParams.mFeed != null
                    && (mNewsDetailParams.mFeed.isLike() || LikeCache.inst().isLike(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text, mLikeWidth, mLikeHeight);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text, mLikeWidth, mLikeHeight);
            }
            addIcon(mLikeLayout);
            // Touch is used here instead of click so the multi-digg listener can choose between a
            // plain tap and its multi-tap handling.
            mLikeLayout.setOnTouchListener(mMultiDiggClickListener);

        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    private void showShare() {
        if (mIsShare) {
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mShareWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_width_xl);
                mShareHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_height_xl);
            } else {
                mShareWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_width);
                mShareHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_share_img_height);
            }
            updateIcon(mShareLayout, R.drawable.ttdp_news_share, R.string.ttdp_news_share_text, mShareWidth, mShareHeight);
            addIcon(mShareLayout);
            mShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share map carries the article's id, title, author, publish time,
                    // summary, link and cover URLs. detail_link prefers the short link and
                    // otherwise uses the article URL.
                    final HashMap<String, Object> map = new HashMap();
                    if (mNewsDetailParams != null) {
                        Feed feed = mNewsDetailParams.mFeed;
                        if (feed != null) {
                            map.put("group_id", feed.getGroupId());
                            map.put("title", feed.getTitle());
                            map.put("author_name", feed.getUserInfo() != null ? feed.getUserInfo().getName() : "");
                            map.put("publish_time", feed.getPublishTime());
                            String feedAbstract = feed.getAbstract();
                            // A summary longer than 60 characters is cut with subSequence(0, 59).
                            // For example, 80 characters become the first 59.
                            if (feedAbstract.length() > 60) {
                                map.put("news_desc", feedAbstract.subSequence(0, 59));
                            } else {
                                map.put("news_desc", feedAbstract);
                            }
                            map.put("detail_link", !TextUtils.isEmpty(mShortArticleUrl) ? mShortArticleUrl : feed.getArticleUrl());
                            List<Image> coverImages = feed.getCoverImages();
                            if (coverImages != null && !coverImages.isEmpty()) {
                                ArrayList<String> coverList = new ArrayList();
                                for (Image image : coverImages) {
                                    coverList.add(image.getUrl());
                                }
                                map.put("cover_list", coverList);
                            }
                        }
                    }
                    // If the host listener returns true from onDPNewsClickShare, it has handled
                    // the share and no dialog opens.
                    boolean newShareInterceptOverride = false;
                    if (mNewsDetailParams != null) {
                        IDPNewsListener feedListener = mNewsDetailParams.getListener();
                        if (feedListener != null) {
                            newShareInterceptOverride = feedListener.onDPNewsClickShare(map);
                        }
                    }
                    if (newShareInterceptOverride) {
                        return;
                    }
                    // The dialog is built only once, but its listener is set again on each tap so
                    // it uses this tap's map.
                    if (mShareDialog == null) {
                        mShareDialog = DPNewsShareDialog.build(getMyActivity());
                    }
                    mShareDialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                        @Override
                        public void onClick(String key) {
                            switch (key) {
                                case "privacy_setting":
                                    DPPrivacySettingActivity.go(mNewsDetailParams.mCategory,
                                            mNewsDetailParams.getThirdScene());
                                    break;
                                case "copy_link":
                                    // Copy works only when the short link has arrived. Otherwise
                                    // nothing is copied and no toast shows.
                                    if (!TextUtils.isEmpty(mShortArticleUrl)) {
                                        ToolUtils.copyToClipboard(InnerManager.getContext(), mShortArticleUrl);
                                        Context context = InnerManager.getContext();
                                        ToastUtil.show(InnerManager.getContext(), context.getResources().getString(R.string.ttdp_str_copy_success));
                                    }
                                    break;
                                case "share":
                                    if (mNewsDetailParams != null) {
                                        IDPNewsListener feedListener = mNewsDetailParams.getListener();
                                        if (feedListener != null) {
                                            feedListener.onDPNewsClickShare(map);
                                        }
                                    }
                            }
                        }
                    });
                    mShareDialog.setShowDislike(false);
                    mShareDialog.setShowCopy(mNewsDetailParams.mFeed != null);
                    mShareDialog.setShowReport(false);
                    mShareDialog.setShowMine(false);
                    mShareDialog.show();
                }
            });
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    private void addIcon(View v) {
        if (v == null) return;
        // With comment writing on, each icon is a fixed 30 dp wide with a 15 dp right margin. With
        // it off, the icons split the bar evenly through weight 1.
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtil.dp2px(30), getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            layoutParams.rightMargin = UIUtil.dp2px(15);
            v.setLayoutParams(layoutParams);
            mBottomLayout.addView(v);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            layoutParams.weight = 1;
            v.setLayoutParams(layoutParams);
            mBottomLayout.addView(v);
        }
    }

    private void showComment() {
        // With comment writing on, the input box takes the spare bar width. Its tap creates the
        // input dialog the first time and reuses it after that.
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            layoutParams.weight = 1;
            layoutParams.rightMargin = UIUtil.dp2px(15);
            mCommentLayout.setLayoutParams(layoutParams);
            mBottomLayout.addView(mCommentLayout);
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog == null) {
                        mDialog = DPCommentInputDialog.newInstance(getContext(), new DPCommentInputDialog.IInputFinishCallback() {
                            @Override
                            public void sendStr(String commentText) {
                                addComment(commentText);
                            }
                        }, getResources().getString(R.string.ttdp_comment_base_msg2));
                    }
                    mDialog.show();
                    if (mDetailLog != null) {
                        mDetailLog.logCommentWriteButton();
                    }
                }
            });
            // The bar and divider hide while the keyboard is open. When the keyboard closes they
            // come back and the input dialog is dismissed.
            SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mCommentLayout);
            softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    mBottomDivideLine.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSoftKeyboardClosed() {

                    mBottomDivideLine.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
        }
        // The comment icon scrolls down to the comment area. It is added to the bar only when
        // comments are on, and it sizes itself by the same write-comment rule as the other icons.
        mNewsCommentIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollerLayout.scrollToChild(mCommentScrollLayout);
                if (mDetailLog != null) {
                    mDetailLog.enterComment();
                }
            }
        });
        if (mIsComment) {
            mNewsCommentIconView.showComment(!SettingData.getInstance().getEnableWriteComment());
            LinearLayout.LayoutParams layoutParams;
            if (SettingData.getInstance().getEnableWriteComment()) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
                layoutParams.rightMargin = UIUtil.dp2px(15);
            } else {
                layoutParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
                layoutParams.weight = 1;
            }
            mNewsCommentIconView.setLayoutParams(layoutParams);
            mBottomLayout.addView(mNewsCommentIconView);
        }
        refreshCommentCount();
    }

    private void addComment(String comment) {
        // Text is sent only for a nonzero group id and non-empty text.
        long gid = mNewsDetailParams.mFeed.getGroupId();
        if (gid == 0 || comment == null || TextUtils.isEmpty(comment)) {
            return;
        }
        CommentApi.addComment(gid, comment, new IApiCallback<AddCommentRsp>() {
            @Override
            public void onApiFailure(int code, String message, @Nullable AddCommentRsp data) {
                ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_comment_add_fail));
            }

            @Override
            public void onApiSuccess(AddCommentRsp data) {
                // On success, the comment page gets an addComment event with the server's id, time
                // and text. The local user's avatar and name are added. The view then scrolls to
                // the comments and the count goes up. For example, 4 becomes 5, and
                // BECommentUpdate carries 5.
                String uid = TokenHelper.getInstance().getUserId();
                Java2jsMsg.create()
                        .putParam("comment_id", data.getComment_id())
                        .putParam("comment_id_str", data.getComment_id())
                        .putParam("create_time", data.getCreate_time())
                        .putParam("comment_text", data.getComment_text())
                        .putParam("user_avatar", UserInfoHelper.getInstance().getAvatar(uid))
                        .putParam("user_name", UserInfoHelper.getInstance().getUserName(uid))
                        .sendOn("addComment", mDPBridgeComment);
                mScrollerLayout.scrollToChild(mCommentScrollLayout);
                if (mDetailLog != null) {
                    mDetailLog.logRtPostComment();
                }
                mCommentCount++;
                refreshCommentCount();// 插入评论刷新数量
                DPBus.getInstance().sendEvent(new BECommentUpdate(gid, mCommentCount));
            }
        });
    }

    private void refreshCommentCount() {
        // Positive counts are formatted by likeCountConvert with argument 2. Zero and the initial
        // -1 show a blank.
        if (mCommentCount > 0) {
            mNewsCommentIconView.setCount(ToolUtils.likeCountConvert(mCommentCount, 2));
        } else {
            mNewsCommentIconView.setCount("");
        }
    }

    private void showLikeFavor() {
        // The comment controls always come first. The order of the three icons below depends on
        // which are on, and disabled ones become placeholders. Like only gives share, favor, like,
        // and like with share gives favor, like, share. With like and favor only, or favor alone,
        // the order is share, like, favor. The remaining cases with share on give like, favor,
        // share. With all three off, no branch matches and no icon or placeholder is added.
        showComment();

        if ((mIsLike && mIsFavor && mIsShare) || (!mIsLike && !mIsFavor && mIsShare) || (!mIsLike && mIsFavor && mIsShare)) {
            showLike();
            showFavor();
            showShare();
        } else if (mIsLike && !mIsFavor && !mIsShare) {
            showShare();
            showFavor();
            showLike();
        } else if (((!mIsLike && mIsFavor && !mIsShare) || (mIsLike && mIsFavor && !mIsShare))) {
            showShare();
            showLike();
            showFavor();
        } else if (mIsLike && !mIsFavor && mIsShare) {
            showFavor();
            showLike();
            showShare();
        }


    }

    private void checkWhite() {
        // The flag is set before the settings check, so even a disabled check is never tried
        // again.
        if (mIsWhiteChecked) {
            return;
        }
        mIsWhiteChecked = true;
        if (!SettingData.getInstance().isEnableWhiteScreenDetail()) {
            return;
        }

        // Queues a blank-screen check task with a snapshot of the news view, the white reference
        // color and the time since initData.
        Bitmap bitmap = CheckWhiteUtils.pick(mWebNews);
        int color = InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color);
        long waste = SystemClock.elapsedRealtime() - mStartTime;

        WebWhiteChecker.getInstance().addTask(
                WebWhiteChecker.buildNewsDetailTask(mNewsDetailParams.getThirdScene(), mNewsDetailParams.getCommonParams())
                        .setBitmap(bitmap)
                        .setColor(color)
                        .setFeed(mNewsDetailParams.mFeed)
                        .setCategory(mNewsDetailParams.mCategory)
                        .setLoadTime(waste));
    }

    private void requestShortArticleUrl() {
        // Without a feed or an article URL, no request is made and share uses the article URL.
        Feed feed = mNewsDetailParams.mFeed;
        if (feed == null) return;
        String articleUrl = feed.getArticleUrl();
        if (TextUtils.isEmpty(articleUrl)) return;
        ShortenUrlApi.shortenUrl(articleUrl, new IApiCallback<ShortenUrlRsp>() {

            @Override
            public void onApiSuccess(ShortenUrlRsp data) {
                // Only a non-empty short_url from the first data entry is stored. A failure or
                // empty reply leaves the field as it was.
                String shortUrl = null;
                if (data != null) {
                    List<ShortenUrlRsp.Data> shortenUrlDataList = data.getData();
                    ShortenUrlRsp.Data shortenUrlData = null;
                    if (shortenUrlDataList != null && !shortenUrlDataList.isEmpty()
                            && (shortenUrlData = shortenUrlDataList.get(0)) != null) {
                        shortUrl = shortenUrlData.getShort_url();
                    }
                }
                if (!TextUtils.isEmpty(shortUrl)) {
                    mShortArticleUrl = shortUrl;
                }
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable ShortenUrlRsp errRsp) {

            }
        });
    }

    private void retryMeasureWebviewHeight() {
        // Waits 50 ms and then asks the scroller to re-measure.
        checkScrollLayout(50);
    }

    // 大字号下调整评论框的笔图标和提示文字大小
    private void fitXlFontForCommentLayout() {
        if (DevInfo.sArticleDetailListFontStyle != DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return;
        }

        ImageView imgIcon = (ImageView) mCommentLayout.findViewById(R.id.ttdp_icon_pen);
        ViewGroup.LayoutParams layoutParams = imgIcon.getLayoutParams();
        // The pen icon is resized only when its layout params are the LinearLayout kind. Width and
        // height both get the XL size so the icon stays square.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.height = params.width =
                    imgIcon.getContext().getResources().getDimensionPixelOffset(R.dimen.ttdp_input_icon_pen_size_xl);
            imgIcon.setLayoutParams(params);
        }

        TextView tvHint = (TextView) mCommentLayout.findViewById(R.id.ttdp_input_hint);
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                tvHint.getContext().getResources().getDimension(R.dimen.ttdp_input_hint_text_size_xl));
    }
}
