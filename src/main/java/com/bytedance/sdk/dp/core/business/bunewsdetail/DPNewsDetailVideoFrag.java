/*
 * Runs a video news detail page: a player, title, author, two ad slots, a related list and a
 * comment web page, above a bottom bar for commenting, liking, favoriting and sharing. initData
 * builds the NewsDetailLog helper, reads the bar settings and starts the ad loaders; initView
 * wires the views, starts playback and loads the comments; processLogic fetches related items and
 * a short share link. Player callbacks update mMaxPassTime and the pause and completion flags,
 * then turn them into reports for the host listener and LuckInfo.sNewsListener, each gated by the
 * log helper. Ads fill at once or when a matching BEAdCome bus event arrives, and onDestroyView
 * reports exit and releases the player, web view and bridge.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.act.GRListener;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.req.ShortenUrlApi;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.dp.core.api.rsp.VideoModelRsp;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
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
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDetailVideoLayout;
import com.bytedance.sdk.dp.core.business.view.On7ClickListener;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggFactory;
import com.bytedance.sdk.dp.core.business.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.core.business.view.digg.OnMultiDiggClickListener;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.ILayerListener;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.core.vod.layer.BottomLayer;
import com.bytedance.sdk.dp.core.vod.layer.BottomProgressLayer;
import com.bytedance.sdk.dp.core.vod.layer.ErrorLayer;
import com.bytedance.sdk.dp.core.vod.layer.FullScreenTitleLayer;
import com.bytedance.sdk.dp.core.vod.layer.GestureLayer;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.model.ev.BEFavor;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPNewsDetailVideoFrag extends FragMvpProxy<NewsDetailPresenter> implements Contract.View {

    /**
     * With mCurrentRetry starting at 0, a limit of 1 lets the video listener re-fetch the video
     * model once per initData run. A second resource error in the same session goes straight to
     * the video-over report.
     */
    private static final int MAX_RETRY_TIMES = 1;
    private static final String TAG = "DPNewsDetailVideoFrag";
    /**
     * True while the player is in full screen. Layer events 31 and 32 set it. Back handling,
     * finish, the ad1 title text and the ad1 close button all read it.
     */
    private boolean mIsFull = false;
    /**
     * Each flag becomes true once its slot has an ad bound. After that, fillAd1 and fillAd2 stop
     * looking for a new ad, and the bus listener unregisters itself once both flags are true.
     */
    private boolean mIsHasAd1 = false;
    private boolean mIsHasAd2 = false;

    /**
     * This is the page's single source of the feed, category, widget params and URLs. Many methods
     * read mFeed from it directly, for example isStick and the report builders, so the page
     * expects a feed to be present.
     */
    @NonNull
    private final NewsDetailParams mNewsDetailParams;

    private DPScrollerLayout mScrollerLayout;
    private DPDetailVideoLayout mPlayerLayout;
    private DPPlayerView mPlayerView;
    private TextView mTvTitle;
    private DPWebView mWebComment;
    private DPNewsStatusView mCommentStatusView;
    private DPCircleImage mImgAvatar;
    private TextView mTvUserName;
    private TextView mTvPublicTime;

    private FrameLayout mLayoutAd1;
    private FrameLayout mLayoutAd2;
    private ImageView mVideoAdBack;
    private ImageView mVideoAdLogo;
    private TextView mVideoAdTitle;
    private TextView mVideoAdButton;
    private TextView mVideoAdClose;
    private FrameLayout mVideoAdLayout;

    private DPNewsRelatedView mRelatedView;
    private TextView mViewMore;

    private LinearLayout mBottomLayout;
    private FrameLayout mCommentLayout;
    private FrameLayout mCommentScrollLayout;
    private View mBottomDivideLine;
    private NewsLikeView mLikeLayout;
    private NewsLikeView mFavorLayout;
    private NewsLikeView mShareLayout;
    private NewsCommentIconView mNewsCommentIconView;
    /**
     * Icon sizes in pixels. showLike, showFavor and showShare compute them from the font style,
     * and the click handlers reuse them when they flip an icon through updateIcon.
     */
    private int mLikeWidth;
    private int mLikeHeight;
    private int mFavorWidth;
    private int mFavorHeight;
    private int mShareWidth;
    private int mShareHeight;

    /**
     * mNativeAd is the ad bound into the ad1 slot, which shows after the video ends; mExpressAd2
     * is the ad in the ad2 slot. onDestroyView calls destroy only on the second one and simply
     * drops the first.
     */
    private IDPAd mNativeAd;
    private IDPAd mExpressAd2;

    /**
     * Stays null if its constructor throws in initData, and every report path checks for that
     * first. Its boolean methods, such as enterDetail, videoPlay, videoOver, like and favorite,
     * decide whether the matching host callback fires.
     */
    private NewsDetailLog mDetailLog;
    /**
     * mEnterTime is the wall-clock time of the last show, or 0 while hidden; mTotalStayTime sums
     * the visible spans. Example: shown at 1000 ms and hidden at 6000 ms gives 5000. Shown again
     * at 10000 and destroyed at 13000 gives 8000, which exitDetail then receives.
     */
    private long mTotalStayTime = 0;
    private long mEnterTime = 0;

    /**
     * Set when the main comment page fails to load. While it is true, the page-finished and
     * progress callbacks leave the error view in place. Only the status view's retry button clears
     * it.
     */
    private boolean mIsWebCommentError = false;
    /**
     * True only after the video-model re-fetch fails. The overridden ErrorLayer.onError shows its
     * error view only in that state.
     */
    private boolean mIsErrorViewShow;
    private ImageView mIvClose;

    /**
     * Created in initView and handed to every reply page opened from the comment web page. It
     * records the open DrawComment2Fragment and toggles the host's swipe-back on open and close.
     */
    private DrawCommentFragment.OnCommentFragmentListener mWebListener2 = null;

    /**
     * Non-null while a reply page is open, so canBackPress closes that page instead of leaving the
     * detail page.
     */
    @Nullable
    private DrawComment2Fragment mComment2Fragment;

    /**
     * Records whether onFragmentHide paused a playing video, so onFragmentShow resumes playback
     * only in that case.
     */
    private boolean mIsPlayingWhenInvisible = false;

    /**
     * mHasPaused is set when a pause is reported, so a continue report only ever follows a
     * reported pause. mHasExited is set once the user leaves through back or finish, and it stops
     * pause reports during teardown.
     */
    private boolean mHasPaused = false;
    private boolean mHasExited = false;

    /**
     * mCurrentRetry counts video-model re-fetches against MAX_RETRY_TIMES. mIsClickRelated marks
     * that the user left through a related item, which makes onDestroyView skip the exit-once
     * callback.
     */
    private int mCurrentRetry = 0;
    private boolean mIsClickRelated = false;

    /**
     * The furthest playback position seen. onCompletion sets it to Integer.MAX_VALUE as a finished
     * marker, which onDurationChange and sendVideoOverEvent never overwrite. onPrepared,
     * onRenderFirstFrame and the replay button reset it to 0.
     */
    private long mMaxPassTime = 0;

    /**
     * Stays -1 until initData copies the feed's count. Adding or deleting a comment changes it by
     * one, and refreshCommentCount shows no number while it is 0 or below.
     */
    private int mCommentCount = -1;

    /**
     * Created on the first tap of the comment input and reused after that; the keyboard-closed
     * listener dismisses it.
     */
    private DPCommentInputDialog mDialog;

    private DPDrawShareDialog mShareDialog;
    /**
     * Filled from SettingData in initData. They decide which bottom-bar icons are real and which
     * are empty placeholders; if all three are false, the bar is hidden.
     */
    private boolean mIsLike;
    private boolean mIsFavor;
    private boolean mIsShare;

    /**
     * Created on the first showLike call when liking is enabled. It receives the touch events from
     * the like icon through onMultiClick.
     */
    private MultiDiggView mMultiDiggView;

    /**
     * Only stores the params, the host callback and the luck flag. Views, the log helper and ads
     * are set up later in initData and initView. Field initializers such as mErrorLayer and the
     * listeners run before this body.
     */
    public DPNewsDetailVideoFrag(@NonNull NewsDetailParams params, boolean isNeedLuckycat, DPNewsDetailActivity.IDPNewsFrag IDPNewsFrag) {
        mNewsDetailParams = params;
        mDPNewsCallback = IDPNewsFrag;
        mIsNeedLuckycat = isNeedLuckycat;
    }

    /**
     * Player error layer whose onError does not call the base handling. The error view appears
     * only when mIsErrorViewShow is true, that is after the model re-fetch has failed, and the
     * retry layout is hidden first. Otherwise mVideoListener's retry logic deals with player
     * errors.
     */
    private final ErrorLayer mErrorLayer = new ErrorLayer(getContext()) {
        @Override
        public void onError(int code, String msg, Throwable throwable) {
            if (DPNewsDetailVideoFrag.this.mIsErrorViewShow) {
                setRetryLayoutVisible(false);
                setErrorViewShow(true);
            }
        }
    };

    /**
     * Toggles the like on the like icon. The current state counts as liked if either the feed flag
     * or LikeCache says so. The icon, the feed flag and the cache are flipped together, and a
     * BELike bus event carries the new state to other listeners.
     */
    private OnMultiDiggClickListener mMultiDiggClickListener = new OnMultiDiggClickListener() {
        @Override
        public void doClick(View view) {
            if (mNewsDetailParams.mFeed == null) {
                return;
            }
            long groupId = mNewsDetailParams.mFeed.getGroupId();
            boolean like = mNewsDetailParams.mFeed.isLike() || LikeCache.inst().isLike(groupId);
            if (like) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text, mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(false);
                LikeCache.inst().removeLike(groupId);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text, mLikeWidth, mLikeHeight);
                mNewsDetailParams.mFeed.setLike(true);
                LikeCache.inst().addLike(groupId);
            }
            new BELike(mNewsDetailParams.mFeed)
                    .setGroupId(groupId)
                    .setLike(!like)
                    .send();
            // The host's onDPNewsLike fires only when the log helper's like() returns true, a host
            // listener exists and liking is enabled. is_like already holds the new state because
            // the feed was updated above.
            if (mDetailLog != null && mDetailLog.like() && mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                if (mIsLike) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                    params.put("title", mNewsDetailParams.mFeed.getTitle());
                    params.put("content_type", mNewsDetailParams.mFeed.getContentType());
                    params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                    params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                    params.put("category", mNewsDetailParams.mFeed.getCategory());
                    if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                        params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                    }
                    params.put("is_stick", mNewsDetailParams.mFeed.isStick());
                    params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                    params.put("is_like", mNewsDetailParams.mFeed.isLike());
                    mNewsDetailParams.mWidgetParams.mListener.onDPNewsLike(params, new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
                }
            }
        }

        @Override
        public boolean onMultiClick(View view, MotionEvent event) {
            // Passes the touch and the feed's current like flag to the multi-digg view and returns
            // its result. With no such view, the touch is not consumed.
            if (mMultiDiggView != null) {
                boolean like = mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isLike();
                return mMultiDiggView.onTouch(view, like, event);
            }
            return false;
        }
    };

    private IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onBufferChange(int percent) {

        }

        // Marks the video finished. Setting max pass to the Integer.MAX_VALUE marker makes the
        // over report compute percent 100. It also shows the ad1 slot if an ad is bound, reports
        // video over without quitting, and sends the completion map to the host and, unless the
        // luck view is disabled, to LuckInfo.sNewsListener.
        @Override
        public void onCompletion() {
            mMaxPassTime = Integer.MAX_VALUE;
            mIsVideoCompletion = true;
            fillAd1();
            sendVideoOverEvent(false);
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            params.put("category_name", mNewsDetailParams.mCategory);
            params.put("enter_from", mDetailLog != null ? mDetailLog.getEnterFrom() : "");
            params.put("title", mNewsDetailParams.mFeed.getTitle());
            params.put("content_type", mNewsDetailParams.mFeed.getContentType());
            params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            params.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            params.put("is_stick", mNewsDetailParams.mFeed.isStick());
            params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());

            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPVideoCompletion(params);
                LG.d(TAG, "onDPVideoCompletion map = " + params.toString());
            }
            if (LuckInfo.sNewsListener != null && (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
                LuckInfo.sNewsListener.onDPVideoCompletion(params);
            }
        }

        @Override
        public void onError(int ecode, String msg, Throwable throwable) {
            // 资源类错误时重新请求一次视频地址
            boolean isResourceError = ecode == -9999 || ecode == -9997 || ecode == -9959;
            // -9990 counts as a resource error only when the feed has no video model. With
            // mCurrentRetry at 0, the first resource error re-fetches the model and raises the
            // counter to 1. Any later error, or any non-resource error, only sends the video-over
            // report.
            isResourceError = ecode == -9990 && mNewsDetailParams.mFeed.getVideoModel() == null || isResourceError;
            boolean isRetry = mCurrentRetry < MAX_RETRY_TIMES;
            if (isResourceError && isRetry) {
                mCurrentRetry++;
                requestVideoWhenExpired();
            } else {
                sendVideoOverEvent(false);
            }
        }

        // Raises mMaxPassTime to the reported duration when that is larger. It leaves the
        // completion marker untouched.
        @Override
        public void onDurationChange(long duration) {
            if (mMaxPassTime < duration && mMaxPassTime != Integer.MAX_VALUE) {
                mMaxPassTime = duration;
            }
        }

        @Override
        public void onInfo(int code, int info) {
            // Code -42 reports a pause and sets mHasPaused, unless the user is already leaving.
            // Code -41 reports a continue only after such a pause. All other codes are ignored.
            if (code == -42 && !mHasExited) {
                onVideoPauseResponse();
                mHasPaused = true;
            } else if (code == -41 && mHasPaused) {
                onVideoContinueResponse();
            }
        }

        @Override
        public void onPrepared() {
            // A new playback clears the completion flag and the max pass, and hides the ad1 slot
            // while the video plays.
            mMaxPassTime = 0;
            mIsVideoCompletion = false;
            mLayoutAd1.setVisibility(View.GONE);
        }

        @Override
        public void onRenderFirstFrame() {
            // Also clears mHasPaused, so continue reports are matched to pauses of this playback,
            // then sends the play report.
            mMaxPassTime = 0;
            mHasPaused = false;
            mIsVideoCompletion = false;
            mLayoutAd1.setVisibility(View.GONE);
            sendVideoPlayEvent();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

    };

    /**
     * processLogic calls this once with the current type as both old and new. The toast therefore
     * also shows on entry, not only when the network type changes.
     */
    private GRListener mNetChangedListener = new GRListener() {

        @Override
        public void onNetChanged(int oldType, int newType) {
            // 1 / 0 时不提示
            if (newType != 1 && newType != 0) {
                ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_str_no_wifi_tip));
            }
        }
    };

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent be) {
            // A BEAdCome whose code id matches ad1 or ad2 triggers another fill attempt for that
            // slot. This covers ads that arrive after the first attempt in initView found none.
            // The listener removes itself once both slots hold an ad.
            if (be instanceof BEAdCome) {
                BEAdCome adCome = (BEAdCome) be;
                if (mCodeId1 != null && mCodeId1.equals(adCome.getCodeId())) {
                    fillAd1();
                } else if (mCodeId2 != null && mCodeId2.equals(adCome.getCodeId())) {
                    fillAd2();
                }
                if (mIsHasAd1 & mIsHasAd2) {
                    DPBus.getInstance().removeListener(mBusListener);
                }
            }
        }
    };

    /**
     * Code ids are set in loadAd from the widget params and matched against BEAdCome events. The
     * three AdKeys identify the ad1 slot, the ad2 slot and the related-list ads in AdManager;
     * mAdKey3 is handed to the related adapter.
     */
    private String mCodeId1;
    private String mCodeId2;
    private AdKey mAdKey1;
    private AdKey mAdKey2;
    private AdKey mAdKey3;
    /**
     * True from onCompletion until the next onPrepared or first frame. It decides ad1 visibility,
     * whether the close button comes back after full screen, and whether onFragmentShow resumes
     * playback.
     */
    private boolean mIsVideoCompletion = false;

    private DPNewsDetailActivity.IDPNewsFrag mDPNewsCallback;
    /**
     * System UI visibility flags of the decor view, saved on hide and restored on show; -1 means
     * nothing was saved.
     */
    private int mUiFrags = -1;


    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_detail_video;
    }

    /**
     * Wires every view, starts the player through initPlayerView, fills the header from the
     * params, builds the bottom bar, loads the comment page and tries both ad slots. It reads
     * mIsLike, mIsFavor, mIsShare and the ad keys that initData sets, so initData has to run
     * before this.
     */
    @Override
    public void initView(View view) {
        mIvClose = findById(R.id.ttdp_detail_video_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMore = findById(R.id.ttdp_detail_video_more);
        UIUtil.expandViewTouchDelegate(mIvMore, UIUtil.dp2px(15), UIUtil.dp2px(15), 0, UIUtil.dp2px(15));
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDPNewsCallback != null) {
                    mDPNewsCallback.onClickMore();
                }
            }
        });

        mScrollerLayout = findById(R.id.ttdp_detail_video_scroller_layout);
        mCommentStatusView = findById(R.id.ttdp_detail_video_web_comment_error);
        // The status text size follows the XL font style the same way the other text does.
        float textViewSize;
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            textViewSize = mCommentStatusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size_xl);
        } else {
            textViewSize = mCommentStatusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size);
        }
        mCommentStatusView.setTextSize(textViewSize);
        mPlayerLayout = findById(R.id.ttdp_detail_video_layout);
        mPlayerView = findById(R.id.ttdp_detail_video_player);
        mPlayerView.setTag(R.id.ttdp_id_dpplayer_view_host, "NewsDetailVideo");
        initPlayerView();
        mTvTitle = findById(R.id.ttdp_detail_video_title);
        mWebComment = findById(R.id.ttdp_detail_video_web_comment);
        mWebListener2 = new DrawCommentFragment.OnCommentFragmentListener() {
            @Override
            public void onClose(FragProxy frag) {
                if (frag instanceof DrawComment2Fragment && mComment2Fragment != null) {
                    mComment2Fragment = null;
                }
                if (mDPNewsCallback != null) {
                    mDPNewsCallback.onSwitchSwipeBackFinish(true);
                }
            }

            @Override
            public void onOpen(FragProxy frag) {
                if (frag instanceof DrawComment2Fragment) {
                    mComment2Fragment = (DrawComment2Fragment) frag;
                }
                if (mDPNewsCallback != null) {
                    mDPNewsCallback.onSwitchSwipeBackFinish(false);
                }
            }
        };
        mImgAvatar = findById(R.id.ttdp_detail_video_avatar);
        mTvUserName = findById(R.id.ttdp_detail_video_name);
        mTvPublicTime = findById(R.id.ttdp_detail_video_ptime);

        mLayoutAd1 = findById(R.id.ttdp_detail_video_ad1);
        mLayoutAd2 = findById(R.id.ttdp_detail_video_ad2);
        mVideoAdBack = findById(R.id.ttdp_detail_video_ad_back);
        mVideoAdLogo = findById(R.id.ttdp_detail_video_ad_logo);
        mVideoAdTitle = findById(R.id.ttdp_detail_video_ad_title);
        mVideoAdClose = findById(R.id.ttdp_detail_video_ad_close_btn);
        mVideoAdButton = findById(R.id.ttdp_news_full_ad_button_text);
        mVideoAdLayout = findById(R.id.ttdp_detail_video_ad_layout);

        mRelatedView = findById(R.id.ttdp_detail_video_related_view);
        mViewMore = findById(R.id.ttdp_detail_video_look_more);

        mBottomLayout = (LinearLayout) findById(R.id.ttdp_news_bottom_layout);
        mBottomDivideLine = findById(R.id.ttdp_news_bottom_divide_line);
        mCommentScrollLayout = findById(R.id.ttdp_news_comment_scroll_layout);
        mLikeLayout = new NewsLikeView(getContext());
        mFavorLayout = new NewsLikeView(getContext());
        mShareLayout = new NewsLikeView(getContext());
        mNewsCommentIconView = new NewsCommentIconView(getContext());
        mCommentLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ttdp_comment_view, mBottomLayout, false);

        // Passes -1 as the related list's show limit, then hides this button so it acts only once.
        mViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRelatedView != null) {
                    mRelatedView.setMaxShow(-1);
                }
                mViewMore.setVisibility(View.GONE);
            }
        });
        // The initial number of related rows comes from settings; onLoadRelated shows the more
        // button only when rows stay hidden.
        mRelatedView.setMaxShow(SettingData.getInstance().getVideoDetailRelatedNum());
        // close() marks that the user left through a related item, so onDestroyView skips the
        // exit-once callback, and finishes the activity. The other callbacks give related items
        // the ad key, the group ids and the params; onItemClose drops a single row.
        mRelatedView.setListener(new RelatedAdapter.IRelatedListener() {
            @Override
            public void close() {
                mIsClickRelated = true;
                if (getMyActivity() != null) {
                    getMyActivity().finish();
                }
            }

            @Override
            public AdKey getAdKey() {
                return mAdKey3;
            }

            @Override
            public long getFromGroupId() {
                return mNewsDetailParams.mFeed.getGroupId();
            }

            @Override
            public NewsDetailParams getParams() {
                return mNewsDetailParams;
            }

            @Override
            public long getRootGroupId() {
                return getRootGid();
            }

            @Override
            public void onItemClose(View v, int pos) {
                mRelatedView.remove(pos);
            }
        });
        // The loading state stays until the comment page finishes or reports progress above 90, or
        // until a load error shows the error state.
        mCommentStatusView.showLoading();
        mCommentStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while offline. Otherwise it clears the error flag so the page
                // callbacks can hide the status view again, reloads the comments and retries both
                // ad slots.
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
        mTvTitle.setOnClickListener(new On7ClickListener() {
            // When onSevenClick fires, copies the news URL to the clipboard and shows a toast; an
            // empty URL does nothing.
            @Override
            public void onSevenClick() {
                super.onSevenClick();
                if (mNewsDetailParams != null) {
                    String articleUrl = mNewsDetailParams.getNewsUrl();
                    if (TextUtils.isEmpty(articleUrl)) {
                        return;
                    }
                    ToolUtils.copyToClipboard(getContext(), articleUrl);
                    ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_str_copy_success));
                }
            }
        });

        mTvTitle.setText(mNewsDetailParams.getTitle());
        mTvPublicTime.setText(mNewsDetailParams.getPublishTime());
        mTvUserName.setText(mNewsDetailParams.getUserName());
        // The avatar is loaded at 14dp square in RGB_565 with the default head as a placeholder
        // and no fade-in.
        Picasso.with(getContext())
                .load(mNewsDetailParams.getUserAvatar())
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.ttdp_head)
                .resize(UIUtil.dp2px(14), UIUtil.dp2px(14))
                .noFade()
                .into(mImgAvatar);

        showLikeFavor();
        initWebView();
        loadCommentUrl();

        mLayoutAd1.setVisibility(View.GONE);
        // A pinned feed, or a protected one while settings disallow ads on protected items, gets
        // no ads, no related list and no more button. Otherwise both slots try to fill now, and
        // again later on bus events. fillAd1 and fillAd2 repeat the same test.
        boolean protect = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        if (isStick() || protect) {
            mLayoutAd1.setVisibility(View.GONE);
            mLayoutAd2.setVisibility(View.GONE);
            mRelatedView.setVisibility(View.GONE);
            mViewMore.setVisibility(View.GONE);
        } else {
            fillAd1();
            fillAd2();
        }
        fitXlFont();
        fitXlFontForCommentLayout();
    }

    /**
     * Changes sizes only for the XL style. getDimension already returns pixels, so the sizes are
     * applied with COMPLEX_UNIT_PX to avoid scaling them twice.
     */
    private void fitXlFont() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            Context context = mScrollerLayout.getContext();
            mVideoAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_video_ad_title_xl));
            mVideoAdClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_video_close_ad_xl));
            mVideoAdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_video_close_ad_xl));

            mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_video_name_title_xl));
            mTvPublicTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_video_pt_time_xl));
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_video_title_xl));
            mViewMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ttdp_news_detail_video_view_more_xl));
        }

    }

    /**
     * Resizes the pen icon of the comment input only when its params are LinearLayout params, then
     * enlarges the hint text. Both are XL-style only.
     */
    private void fitXlFontForCommentLayout() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            ImageView penView = mCommentLayout.findViewById(R.id.ttdp_icon_pen);
            ViewGroup.LayoutParams layoutParams = penView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                layoutParams.height = layoutParams.width = penView.getContext().getResources().getDimensionPixelOffset(R.dimen.ttdp_input_icon_pen_size_xl);
                penView.setLayoutParams(layoutParams);
            }

            TextView hintTextView = mCommentLayout.findViewById(R.id.ttdp_input_hint);
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextView.getContext().getResources().getDimension(R.dimen.ttdp_input_hint_text_size_xl));
        }
    }

    /**
     * Resets the retry counter and exit flag, builds the log helper, copies the comment count and
     * sends the enter report. It then registers the bus listener, starts the ad loaders and reads
     * the bar settings that initView uses.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mCurrentRetry = 0;
        mHasExited = false;
        // If the helper's constructor throws, mDetailLog stays null and every later report that
        // depends on it is skipped.
        try {
            mDetailLog = new NewsDetailLog(mNewsDetailParams.mCategory, mNewsDetailParams.mFeed, mNewsDetailParams.mIsRelated, mNewsDetailParams.mFromGroupId, mNewsDetailParams.isPush(), mNewsDetailParams.getThirdScene(), getRootGid(), mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mFromShare, mNewsDetailParams.isFromBanner(), mNewsDetailParams.getFromBannerGid(), mNewsDetailParams.getCommonParams());
        } catch (Throwable t) {
            LG.d(TAG, "detail log error: category or feed");
        }
        if (mNewsDetailParams != null && mNewsDetailParams.mFeed != null) {
            mCommentCount = mNewsDetailParams.mFeed.getCommentCount();
        }

        // The enter report goes to the host listener when one is set. Enter, exit and continue
        // send the same map to LuckInfo.sNewsListener when there are no widget params, or when the
        // widget params do not disable the luck view.
        if (mDetailLog != null && mDetailLog.enterDetail()) {
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            params.put("category_name", mNewsDetailParams.mCategory);
            params.put("enter_from", mDetailLog.getEnterFrom());
            params.put("is_stick", mNewsDetailParams.mFeed.isStick());
            params.put("is_stick_protect", mNewsDetailParams.mFeed.isStickProtect());
            params.put("title", mNewsDetailParams.mFeed.getTitle());
            params.put("content_type", mNewsDetailParams.mFeed.getContentType());
            params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            params.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            params.put("is_stick", mNewsDetailParams.mFeed.isStick());
            params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams.mFeed.getVideoModel() != null) {
                params.put("video_width", mNewsDetailParams.mFeed.getVideoModel().getWidth());
                params.put("video_height", mNewsDetailParams.mFeed.getVideoModel().getHeight());
            }
            params.put("publish_time", mNewsDetailParams.mFeed.getPublishTime());

            UserInfo userInfo = mNewsDetailParams.mFeed.getUserInfo();
            if (userInfo != null) {
                params.put("author_category", userInfo.getPropertyCategory());
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                    // The author id is not sent as is. Its bytes are hashed with Encrypt.md5,
                    // turned into a string, and at most the first 16 characters are kept.
                    String userId = Encrypt.md5ToString(Encrypt.md5(userInfo.getUserId().getBytes()));
                    if (!TextUtils.isEmpty(userId) && userId.length() > 16) {
                        userId = userId.substring(0, 16);
                    }
                    params.put("author_id", userId);
                }
            }
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
                if (mNewsDetailParams.mWidgetParams.mListener != null) {
                    mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailEnter(params);
                }
            }
            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
                    if (!mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                        LuckInfo.sNewsListener.onDPNewsDetailEnter(params);
                    }
                } else {
                    LuckInfo.sNewsListener.onDPNewsDetailEnter(params);
                }
            }
        }

        // Removed again by the bus handler once both ads are in, and in onDestroyView.
        DPBus.getInstance().addListener(mBusListener);
        loadAd();

        mIsLike = SettingData.getInstance().isFeedEnableDigg();
        mIsFavor = SettingData.getInstance().isFeedEnableFavor();
        mIsShare = SettingData.getInstance().isFeedEnableShare();
    }

    /**
     * A feed from the API stream is its own root, so its group id is returned. Other feeds use
     * mRootGroupId from the params.
     */
    private long getRootGid() {
        if (mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isApiStream()) {
            return mNewsDetailParams.mFeed.getGroupId();
        }
        return mNewsDetailParams.mRootGroupId;
    }

    /**
     * Sets up three loaders: ad1 with type 3 and width 0, and ad2 and the related ads with type 2
     * and width expectWidth. Without params or widget params it returns early, leaving the code
     * ids and keys null.
     */
    private void loadAd() {
        if (mNewsDetailParams == null) {
            return;
        }
        DPWidgetNewsParams params = mNewsDetailParams.mWidgetParams;
        if (params == null) {
            return;
        }

        IDPAdListener listener = params.mAdListener;

        mCodeId1 = params.mVideoFirstAdCodeId;
        mAdKey1 = getAdKey(mCodeId1, 0);
        loadAdLoader(mAdKey1, 3, listener);

        mCodeId2 = mNewsDetailParams.mWidgetParams.mVideoSecondAdCodeId;
        // Screen width in dp minus 8. For example, a screen 360dp wide gives an expected ad width
        // of 352.
        final int expectWidth = UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())) - 8;
        AdKey adKey2 = getAdKey(mCodeId2, expectWidth);
        mAdKey2 = adKey2;
        loadAdLoader(adKey2, 2, listener);

        AdKey adKey3 = getAdKey(mNewsDetailParams.mWidgetParams.mRelatedAdCodeId, expectWidth);
        mAdKey3 = adKey3;
        loadAdLoader(adKey3, 2, listener);
    }

    /**
     * Every key shares the scene, common params, category and luck scene type, and has height 0.
     * paramsCode comes from the widget params' hashCode, so the widget params must be non-null;
     * loadAd checks that before calling this.
     */
    private AdKey getAdKey(String codeId, int width) {
        return AdKey.obtain(mNewsDetailParams.getThirdScene())
                .codeId(codeId)
                .commonParams(mNewsDetailParams.getCommonParams())
                .paramsCode(mNewsDetailParams.mWidgetParams.hashCode())
                .category(mNewsDetailParams.mCategory)
                .width(width)
                .setAdSceneType(mIsNeedLuckycat, DpHelper.getInstance().getIsFromLuckycat())
                .height(0);
    }

    /**
     * Builds the loader of the given type for the key, then calls AdManager.hasAd on the same key
     * with 0.
     */
    private void loadAdLoader(AdKey adKey, int type, IDPAdListener listener) {
        AdManager.inst().buildAdLoader(type, adKey, listener);
        AdManager.inst().hasAd(adKey, 0);
    }

    /**
     * Sets up one-shot playback with no looping. Layers are added in this order: gesture,
     * full-screen title, bottom bar, progress and error. The video then starts right away, so the
     * player listener must already be set.
     */
    private void initPlayerView() {
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setVideoListener(mVideoListener);
        mPlayerView.setLooping(false);

        mPlayerView.setLayerListener(new ILayerListener() {
            @Override
            public void onLayerEvent(LayerEvent event) {
                // Event 31 enters full screen: hides the close button, swaps the ad1 title,
                // disables swipe-back and tells the host. Event 32 undoes each of these.
                if (event.getEventId() == 31) {
                    mIsFull = true;
                    mPlayerLayout.notifyFullScreen(true);
                    mIvClose.setVisibility(View.GONE);
                    updateAd1VideoSize();
                    if (mDPNewsCallback != null) {
                        mDPNewsCallback.onSwitchSwipeBackFinish(false);
                    }
                    notifyFullScreenForDev(true);
                } else if (event.getEventId() == 32) {
                    mIsFull = false;
                    mPlayerLayout.notifyFullScreen(false);
                    // The close button returns only if the video has not finished, because after
                    // completion the ad1 slot is in front and fillAd1 has hidden the button.
                    if (!mIsVideoCompletion) {
                        mIvClose.setVisibility(View.VISIBLE);
                    }
                    updateAd1VideoSize();
                    if (mDPNewsCallback != null) {
                        mDPNewsCallback.onSwitchSwipeBackFinish(true);
                    }
                    notifyFullScreenForDev(false);
                }

            }
        });
        GestureLayer gestureLayer = new GestureLayer(getContext());
        mPlayerView.addLayer(gestureLayer);
        FullScreenTitleLayer titleLayer = new FullScreenTitleLayer(getContext());
        titleLayer.setTitle(mNewsDetailParams.getTitle());
        mPlayerView.addLayer(titleLayer);
        BottomLayer bottomLayer = new BottomLayer(getContext());
        mPlayerView.addLayer(bottomLayer);
        BottomProgressLayer progressLayer = new BottomProgressLayer(getContext());
        mPlayerView.addLayer(progressLayer);
        mPlayerView.addLayer(mErrorLayer);
        mErrorLayer.setOnClickRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast while offline. Otherwise the player is re-initialized, looping is
                // turned off again because of the reset, and the video restarts.
                Context context = InnerManager.getContext();
                if (!NetworkUtils.isActive(context)) {
                    ToastUtil.show(context, context.getString(R.string.ttdp_str_no_network_tip));
                    return;
                }

                mPlayerView.retryByInit();
                mPlayerView.setLooping(false);
                startVideo();
            }
        });
        mErrorLayer.setOnClickRePlay(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay also clears max pass and the log helper's video state, so the replay is
                // reported as a fresh playback.
                mMaxPassTime = 0;
                if (mDetailLog != null) {
                    mDetailLog.resetVideo();
                }
                mPlayerView.retryByInit();
                mPlayerView.setLooping(false);
                startVideo();
            }
        });
        startVideo();
    }

    private void initWebView() {
        // Hardware acceleration and zoom are turned off for the comment page. The same listener
        // serves both the web client and the chrome client, and the bridge is injected before any
        // URL loads.
        DPWebSettings.with(getMyActivity())
                .enableHardwareAcceleration(false)
                .setSupportZoom(false)
                .apply(mWebComment);

        mWebComment.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebComment.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
        mDPBridgeComment = DPBridge.inject(mWebComment)
                .setListener(mBridgeListenerComment);
    }

    /**
     * Appends "&font_size=xl" or "&font_size=m" to the comment URL. The web client's onError
     * removes these suffixes again to recognize the main page.
     */
    private void loadCommentUrl() {
        if (mWebComment == null) {
            return;
        }
        String url = mNewsDetailParams.getCommentUrl();
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            url += "&font_size=xl";
        } else {
            url += "&font_size=m";
        }
        mWebComment.loadUrl(url);
    }

    private DPBridge mDPBridgeComment;

    // 跳转评论翻页
    private IBridgeListener mBridgeListenerComment = new IBridgeListener() {
        @Override
        public void onJsInvoke(String method, Js2JavaMsg msg) {
            // A replyDetail jump reads the URL and pageMeta.replyCount from the message and opens
            // a reply page with swipe-back in the detail container. mWebListener2 then tracks that
            // page for back handling.
            if ("jumpToPage".equals(method)) {
                String pageName = JSON.getString(msg.params, "pageName");
                if ("replyDetail".equals(pageName)) {
                    String url = JSON.getString(msg.params, "url");
                    int replyCount = JSON.getInt(JSON.getJsonObject(msg.params, "pageMeta"), "replyCount");
                    DrawComment2Fragment.build(isV4Support(), mNewsDetailParams.mFeed, mNewsDetailParams.mCategory, url, replyCount)
                            .setThirdScene(mNewsDetailParams.getThirdScene())
                            .setSwipeBack(true)
                            .setListener(mWebListener2)
                            .go(getFragmentManagerV4(), getFragmentManagerV11(), R.id.ttdp_detail_video_container);
                }
            } else if ("refreshWebviewHeight".equals(method)) {
                // The comment page has changed height, so the scroller measures its children
                // again.
                mScrollerLayout.checkLayoutChange();
            } else if ("deleteComment".equals(method)) {
                // An empty comment id is ignored. After the user confirms, a successful delete
                // answers the page on the original callbackId so it can drop the comment. It also
                // lowers the count, refreshes the badge and broadcasts BECommentUpdate; a failure
                // only shows a toast.
                String commentId = JSON.getString(msg.params, "commentId");
                final String msgCallbackId = msg.callbackId;
                if (commentId == null || TextUtils.isEmpty(commentId)) {
                    return;
                }
                DeleteCommentConfirmDialogV2 deleteDialog = DeleteCommentConfirmDialogV2.build(getContext());
                deleteDialog.setCallback(new ConfirmDeleteCallback() {
                    @Override
                    public void onDelete(String commentId) {
                        CommentApi.deleteComment(commentId, new IApiCallback<DeleteCommentRsp>() {
                            @Override
                            public void onApiSuccess(DeleteCommentRsp rsp) {
                                Java2jsMsg.create()
                                        .putParam("comment_id", rsp.getComment_id())
                                        .putParam("comment_id_str", rsp.getComment_id())
                                        .setCallbackId(msgCallbackId)
                                        .send(mDPBridgeComment);
                                ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_success));
                                if (mDetailLog != null) {
                                    mDetailLog.logRtDeleteComment();
                                }
                                mCommentCount--;
                                refreshCommentCount();
                                DPBus.getInstance().sendEvent(new BECommentUpdate(mNewsDetailParams.mFeed.getGroupId(), mCommentCount));
                            }

                            @Override
                            public void onApiFailure(int code, String msg, @Nullable DeleteCommentRsp rsp) {
                                ToastUtil.show(getContext(), getContext().getString(R.string.ttdp_comment_delete_fail));
                            }
                        });
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                deleteDialog.showDeleteDialog(commentId);
            }
        }

        @Override
        public void onJsOn(String method, Js2JavaMsg msg) {

        }
    };


    private INewsClientListener mCommentClientListener = new INewsClientListener() {


        // Errors for sub-resources or other URLs are ignored. For example, base + "&font_size=m"
        // becomes base and counts as a main-page error, but any other URL does not. A main-page
        // error sets the error flag and shows the error view.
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

            mScrollerLayout.checkLayoutChange();
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);

            // Hides the loading view unless a main-page error was recorded, then lets the scroller
            // re-measure.
            if (!mIsWebCommentError) {
                if (mCommentStatusView != null) {
                    mCommentStatusView.hideAll();
                }
            }

            mScrollerLayout.checkLayoutChange();
        }

        @Override
        public void onProgressChanged(int newProgress) {
            super.onProgressChanged(newProgress);
            // Treats progress above 90 as loaded, so the status view goes away before
            // onPageFinished. A value of 91 hides it, while 90 does not.
            if (newProgress > 90) {
                if (!mIsWebCommentError) {
                    if (mCommentStatusView != null) {
                        mCommentStatusView.hideAll();
                    }

                    mScrollerLayout.checkLayoutChange();
                }
            }
        }
    };

    /**
     * Shows the network toast for the current connection. Related items load 100 ms later through
     * a Handler on the calling thread's looper, and only for feeds that are not pinned. The short
     * link is requested, and a share entry logs an activation.
     */
    @Override
    public void processLogic() {
        super.processLogic();

        int netType = NetworkUtils.getNetworkType(getContext());
        mNetChangedListener.onNetChanged(netType, netType);
        if (!isStick()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadRelated();
                }
            }, 100);
        }
        requestShortArticleUrl();

        if (mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mFromShare) {
            new ActiveLog(null, mNewsDetailParams.mCategory, "share", null).active(mNewsDetailParams.getThirdScene());
        }
    }

    private String mShortArticleUrl;

    /**
     * Does nothing without a feed or an article URL. Only the first data entry's short_url is
     * used, and an empty one keeps the old value. Failures are ignored, so sharing falls back to
     * the full article URL.
     */
    private void requestShortArticleUrl() {
        Feed feed = mNewsDetailParams.mFeed;
        if (feed == null) {
            return;
        }
        String url = feed.getArticleUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShortenUrlApi.shortenUrl(url, new IApiCallback<ShortenUrlRsp>() {
            @Override
            public void onApiSuccess(ShortenUrlRsp rsp) {
                String shortUrl = null;
                if (rsp != null) {
                    List<ShortenUrlRsp.Data> dataList = rsp.getData();
                    if (dataList != null && !dataList.isEmpty()) {
                        ShortenUrlRsp.Data data = dataList.get(0);
                        if (data != null) {
                            shortUrl = data.getShort_url();
                        }
                    }
                }
                if (!TextUtils.isEmpty(shortUrl)) {
                    mShortArticleUrl = shortUrl;
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable ShortenUrlRsp rsp) {
            }
        });
    }

    private void requestVideoWhenExpired() {
        // Needs a video id. A success that arrives while the activity is finishing is dropped.
        if (mNewsDetailParams != null && mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.getVideoId() != null) {
            ApiManager.getInstance().videoModel(null, mNewsDetailParams.mFeed.getVideoId(),
                    new IApiCallback<VideoModelRsp>() {
                        @Override
                        public void onApiSuccess(VideoModelRsp rsp) {
                            if (getMyActivity() != null && getMyActivity().isFinishing()) {
                                return;
                            }
                            mIsErrorViewShow = false;
                            try {
                                VideoM videoM = rsp.getData();
                                // The response is used only if it has a video id and an original
                                // URL, and either the feed has no model id or the id matches.
                                // Example: a feed model with id A and a response with A replaces
                                // the model and restarts; a response with B is ignored.
                                boolean isNotGetUrl = videoM == null || videoM.getVideoId() == null || videoM.getOriginal() == null;
                                boolean isVideoIdNotChange = false;
                                if (mNewsDetailParams.mFeed.getVideoModel() == null || TextUtils.isEmpty(mNewsDetailParams.mFeed.getVideoModel().getVideoId())) {
                                    isVideoIdNotChange = true;
                                } else if (videoM.getVideoId().equals(mNewsDetailParams.mFeed.getVideoModel().getVideoId())) {
                                    isVideoIdNotChange = true;
                                }
                                if (isNotGetUrl || !isVideoIdNotChange) {
                                    return;
                                }
                                mNewsDetailParams.mFeed.setVideoModel(videoM);
                                startVideo();
                            } catch (Throwable t) {
                            }
                        }

                        @Override
                        public void onApiFailure(int code, String msg, VideoModelRsp rsp) {
                            // On failure, mIsErrorViewShow turns on so the error layer's onError
                            // shows its error view, and video over is reported.
                            mIsErrorViewShow = true;
                            mErrorLayer.onError(code, msg, null);
                            sendVideoOverEvent(false);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the open stay-time span first, so exitDetail gets the full visible time. Video
        // over with isQuit is sent before the player is released, because it reads the position
        // and duration from the player.
        super.onDestroyView();

        if (mEnterTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mEnterTime;
            mEnterTime = 0;
        }

        sendVideoOverEvent(true);
        if (mDetailLog != null && mDetailLog.exitDetail(mTotalStayTime)) {
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            params.put("category_name", mNewsDetailParams.mCategory);
            params.put("enter_from", mDetailLog.getEnterFrom());
            params.put("title", mNewsDetailParams.mFeed.getTitle());
            params.put("content_type", mNewsDetailParams.mFeed.getContentType());
            params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            params.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            params.put("is_stick", mNewsDetailParams.mFeed.isStick());
            params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExit(params);
            }

            if (LuckInfo.sNewsListener != null) {
                if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
                    if (!mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                        LuckInfo.sNewsListener.onDPNewsDetailExit(params);
                    }
                } else {
                    LuckInfo.sNewsListener.onDPNewsDetailExit(params);
                }
            }
        }

        if (mPlayerView != null) {
            mPlayerView.release();
        }
        // Sent only when the user did not leave through a related item.
        if (!mIsClickRelated) {
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                params.put("category_name", mNewsDetailParams.mCategory);
                params.put("enter_from", mDetailLog != null ? mDetailLog.getEnterFrom() : "");
                mNewsDetailParams.mWidgetParams.mListener.onDPNewsDetailExitOnce(params);
            }
        }
        DPBus.getInstance().removeListener(mBusListener);

        // The bridge is released before the web view is paused and cleared. The ad2 ad is
        // destroyed, and the ad1 ad is only dropped.
        if (mDPBridgeComment != null) {
            mDPBridgeComment.release();
        }
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebComment);
        WebViewTweaker.clearWebviewOnDestroy(mWebComment);
        mWebComment = null;

        mNativeAd = null;

        if (mExpressAd2 != null) {
            mExpressAd2.destroy();
            mExpressAd2 = null;
        }

        mComment2Fragment = null;
    }

    private void sendVideoOverEvent(boolean isQuit) {
        // First raises max pass to the current position unless the completion marker is set.
        // Example: duration 200000 and max pass 50000 give percent 25. The marker gives a huge
        // ratio that Math.min caps at 100, and a duration of 0 gives 0 for both percent and
        // watched time.
        if (mMaxPassTime < mPlayerView.getCurrentPosition() && mMaxPassTime != Integer.MAX_VALUE) {
            mMaxPassTime = mPlayerView.getCurrentPosition();
        }

        long duration = mPlayerView != null ? mPlayerView.getDuration() : 0;
        long watchedDuration = mPlayerView != null ? mPlayerView.getWatchedDuration() : 0;
        long watchedTime = duration == 0 ? 0 : watchedDuration;
        float pass = duration == 0 ? 0 : (float) mMaxPassTime / duration;
        int percent = Math.min(Float.valueOf(pass * 100).intValue(), 100);
        // Only the quit call from onDestroyView sends onDPNewsOtherB with the percent.
        if (isQuit && mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            params.put("percent", percent);
            params.put("category_name", mNewsDetailParams.mCategory);
            params.put("enter_from", mDetailLog != null ? mDetailLog.getEnterFrom() : "");
            mNewsDetailParams.mWidgetParams.mListener.onDPNewsOtherB(params);
        }

        // The full over report is sent only when the log helper's videoOver accepts the duration,
        // the watched time and max pass.
        if (mDetailLog != null && mDetailLog.videoOver(duration, watchedDuration, mMaxPassTime)) {
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            params.put("category_name", mNewsDetailParams.mCategory);
            params.put("enter_from", mDetailLog.getEnterFrom());
            params.put("percent", percent);
            params.put("duration", watchedTime);
            params.put("title", mNewsDetailParams.mFeed.getTitle());
            params.put("content_type", mNewsDetailParams.mFeed.getContentType());
            params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            params.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            params.put("is_stick", mNewsDetailParams.mFeed.isStick());
            params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());

            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPVideoOver(params);
                LG.d(TAG, "onDPVideoOver map = " + params.toString());
            }
            if (LuckInfo.sNewsListener != null && (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
                LuckInfo.sNewsListener.onDPVideoOver(params);
            }
        }
    }

    /**
     * Sends the play report to the host and the luck listener only when the log helper's videoPlay
     * agrees. Width and height are added only when the feed has a video model.
     */
    private void sendVideoPlayEvent() {
        if (mDetailLog != null && mDetailLog.videoPlay()) {
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            params.put("category_name", mNewsDetailParams.mCategory);
            params.put("enter_from", mDetailLog.getEnterFrom());
            params.put("title", mNewsDetailParams.mFeed.getTitle());
            params.put("content_type", mNewsDetailParams.mFeed.getContentType());
            params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
            params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
            params.put("category", mNewsDetailParams.mFeed.getCategory());
            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
            }
            params.put("is_stick", mNewsDetailParams.mFeed.isStick());
            params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
            if (mNewsDetailParams.mFeed.getVideoModel() != null) {
                params.put("video_width", mNewsDetailParams.mFeed.getVideoModel().getWidth());
                params.put("video_height", mNewsDetailParams.mFeed.getVideoModel().getHeight());
            }
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                mNewsDetailParams.mWidgetParams.mListener.onDPVideoPlay(params);
                LG.d(TAG, "onDPVideoPlay map = " + params.toString());
            }
            if (LuckInfo.sNewsListener != null && (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
                LuckInfo.sNewsListener.onDPVideoPlay(params);
            }
        }
    }

    /**
     * Handles the ad1 slot. The slot is visible only after the video finishes and an ad is bound,
     * and is hidden otherwise. Once an ad is bound, later calls only update visibility. Before
     * that, each call takes the held ad or asks AdManager for mAdKey1, and returns if none is
     * ready yet.
     */
    private void fillAd1() {
        boolean protect = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        if (isStick() || protect) {
            return;
        }
        if (mIsVideoCompletion) {
            if (mIsHasAd1) {
                mLayoutAd1.setVisibility(View.VISIBLE);
                mIvClose.setVisibility(View.GONE);
            }
        } else {
            mLayoutAd1.setVisibility(View.GONE);
        }
        if (mIsHasAd1) {
            return;
        }
        IDPAd nativeAd = mNativeAd;
        if (nativeAd == null) {
            nativeAd = AdManager.inst().getAd(mAdKey1);
            if (nativeAd == null) {
                return;
            }
        }
        mNativeAd = nativeAd;
        mIsHasAd1 = true;

        bindAdView(nativeAd);

        if (mIsVideoCompletion && mIsHasAd1) {
            mLayoutAd1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on every full-screen change. The ad title shows, shortened to 40 by omittedString,
     * only in full screen, and is blank otherwise.
     */
    private void updateAd1VideoSize() {
        // 遇到视频半屏切全屏的情况，需要切换
        if (mIsFull && mNativeAd != null) {
            mVideoAdTitle.setText(ToolUtils.omittedString(mNativeAd.getTitle(), 40));
        } else {
            mVideoAdTitle.setText("");
        }

        if (mIsHasAd1 && mNativeAd != null) {
            View videoView = mNativeAd.getAdView();
            if (videoView != null) {
                // removeAllViews detaches the ad view if it was already in this layout, so the
                // parent check then passes and the view is re-added. A view held by another parent
                // is not moved.
                mVideoAdLayout.removeAllViews();
                if (videoView.getParent() == null) {
                    mVideoAdLayout.addView(videoView);
                }
            }
        }
    }

    /**
     * Binds the ad2 slot once. It takes the held ad or asks AdManager for mAdKey2, and returns if
     * none is ready. The ad view is centered in the slot, and a dislike hides the slot.
     */
    private void fillAd2() {
        boolean protect = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        if (isStick() || protect) {
            return;
        }
        if (mIsHasAd2) {
            return;
        }
        IDPAd ad = mExpressAd2;
        if (ad == null) {
            ad = AdManager.inst().getAd(mAdKey2);
            if (ad == null) {
                return;
            }

            mExpressAd2 = ad;
        }

        mIsHasAd2 = true;
        View view = ad.getAdView();
        if (view != null) {
            mLayoutAd2.removeAllViews();
            mLayoutAd2.addView(view);
            AdUtils.centerAd(mLayoutAd2);
        }

        ad.setDislikeCallback(getMyActivity(), new IDPAd.DislikeInteractionCallback() {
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

    /**
     * Reports "landscape" or "portrait" to the news listener on each full-screen change; nothing
     * is sent when no listener is set.
     */
    private void notifyFullScreenForDev(boolean isFull) {
        if (mNewsDetailParams.getListener() != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("group_id", mNewsDetailParams.mFeed.getGroupId());
            map.put("category_name", mNewsDetailParams.mCategory);
            map.put("screen_orientation", isFull ? "landscape" : "portrait");
            mNewsDetailParams.getListener().onDPNewsVideoDetailOrientation(map);
        }
    }

    /**
     * Fills the ad1 slot from the ad: close icon, title (only when already in full screen), button
     * text, logo and ad view. The view is added only if it has no parent, and listeners are
     * attached last.
     */
    private void bindAdView(IDPAd ad) {
        if (ad == null) {
            return;
        }
        Drawable drawClose = getResources().getDrawable(R.drawable.ttdp_close);
        // setCompoundDrawables uses the drawable's bounds as given. These bounds give a 14dp by
        // 14dp icon shifted 6dp to the left of its normal place.
        drawClose.setBounds(-UIUtil.dp2px(6), 0, UIUtil.dp2px(8), UIUtil.dp2px(14));
        mVideoAdClose.setCompoundDrawables(null, null, drawClose, null);

        if (mIsFull) {
            mVideoAdTitle.setText(ToolUtils.omittedString(ad.getTitle(), 40));
        }
        mVideoAdButton.setText(ad.getButtonText());
        mVideoAdLogo.setImageBitmap(ad.getAdLogo());
        View nativeView = ad.getAdView();
        if (nativeView != null && nativeView.getParent() == null) {
            mVideoAdLayout.removeAllViews();
            mVideoAdLayout.addView(nativeView);
            AdUtils.centerAd(mVideoAdLayout);
        }

        setNativeAdListener(ad);
    }

    private void setNativeAdListener(IDPAd ad) {
        if (ad == null) {
            return;
        }

        try {
            // Closing the ad hides the slot and brings back the page close button unless the
            // player is in full screen. The ad's back arrow leaves the page the same way the close
            // button does.
            mVideoAdClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLayoutAd1.setVisibility(View.GONE);
                    mIvClose.setVisibility(mIsFull ? View.GONE : View.VISIBLE);
                }
            });
            mVideoAdBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            List<View> clickViews = new ArrayList<>();
            clickViews.add(mVideoAdLayout);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mVideoAdButton);
            // In every ad callback the ad's extra media info is merged last, so its keys replace
            // ad_id or request_id if they clash.
            final Map extraMap = ad.getMediaExtraInfo();

            // The whole ad layout and the button are registered as click targets. Show and click
            // events go to AdLog for mAdKey1, then to the host ad listener with the ad1 code id.
            ad.registerViewForInteraction(mVideoAdLayout, clickViews, clickableViews, new IDPAd.AdInteractionListener() {
                @Override
                public void onAdShow(IDPAd ad) {

                    AdLog.getInstance().sendAdShow(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("ad_id", mCodeId1);
                        params.put("request_id", ad.getRequestId());
                        if (extraMap != null) {
                            params.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdShow(params);
                    }
                }

                @Override
                public void onAdCreativeClick(View view, IDPAd ad) {
                    AdLog.getInstance().sendAdClick(mAdKey1, null, false, -1, null);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("ad_id", mCodeId1);
                        params.put("request_id", ad.getRequestId());
                        if (extraMap != null) {
                            params.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdClicked(params);
                    }
                }

                // Both click kinds report the same onDPAdClicked to the host.
                @Override
                public void onAdClicked(View view, IDPAd ad) {
                    AdLog.getInstance().sendAdClick(mAdKey1, null, false, -1, null);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("ad_id", mCodeId1);
                        params.put("request_id", ad.getRequestId());
                        if (extraMap != null) {
                            params.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdClicked(params);
                    }
                }
            });
            // Video ad events go to AdLog and, where a host ad listener exists, to the matching
            // play callback with the callback params and durations from AdVideoCallbackUtil. Load
            // and progress updates are not reported.
            ad.setVideoAdListener(new IDPAd.VideoAdListener() {
                @Override
                public void onVideoLoad(IDPAd ad) {
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    AdLog.getInstance().sendAdPlayFail(mAdKey1, null, false, -1);
                }

                @Override
                public void onVideoAdStartPlay(IDPAd ad) {
                    AdLog.getInstance().sendAdPlay(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map<String, Object> params = new HashMap<>();
                        AdVideoCallbackUtil.addCallbackParams(params, mCodeId1, ad);
                        AdVideoCallbackUtil.addTotalDuration(ad.getVideoDuration(), params);
                        if (extraMap != null) {
                            params.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayStart(params);
                    }
                }

                @Override
                public void onVideoAdPaused(IDPAd ad, long exitAdPlayDuration, long duration) {
                    AdLog.getInstance().sendAdPause(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map<String, Object> params = new HashMap<>();
                        AdVideoCallbackUtil.addCallbackParams(params, mCodeId1, ad);
                        AdVideoCallbackUtil.addTotalDuration(duration, params);
                        AdVideoCallbackUtil.addCurrentDuration(exitAdPlayDuration, params);
                        if (extraMap != null) {
                            params.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayPause(params);
                    }
                }

                @Override
                public void onVideoAdComplete(IDPAd ad, long duration) {
                    AdLog.getInstance().sendAdComplete(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map<String, Object> params = new HashMap<>();
                        AdVideoCallbackUtil.addCallbackParams(params, mCodeId1, ad);
                        AdVideoCallbackUtil.addTotalDuration(duration, params);
                        if (extraMap != null) {
                            params.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayComplete(params);
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }

                @Override
                public void onVideoAdContinuePlay(IDPAd ad) {
                    AdLog.getInstance().sendAdContinue(mAdKey1, null, false, -1);
                    if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null) {
                        Map<String, Object> params = new HashMap<>();
                        AdVideoCallbackUtil.addCallbackParams(params, mCodeId1, ad);
                        if (extraMap != null) {
                            params.putAll(extraMap);
                        }
                        mNewsDetailParams.mWidgetParams.mAdListener.onDPAdPlayContinue(params);
                    }
                }
            });
        } catch (Throwable t) {
        }
    }

    /**
     * Stops network toasts, closes the stay-time span and pauses the video, remembering whether it
     * was playing. It also saves the system UI flags, or -1 if reading them fails.
     */
    @Override
    public void onFragmentHide() {
        super.onFragmentHide();

        DPGlobalReceiver.removeListener(mNetChangedListener);
        if (mEnterTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mEnterTime;
            mEnterTime = 0;
        }

        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mIsPlayingWhenInvisible = true;
            mPlayerView.pause();
        } else {
            mIsPlayingWhenInvisible = false;
        }

        try {
            mUiFrags = getMyActivity().getWindow().getDecorView().getSystemUiVisibility();
        } catch (Throwable e) {
            mUiFrags = -1;
        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();

        // If a span is still open because show came without a hide, its time is added before a new
        // span starts. Playback resumes only if the video was playing at hide time and has not
        // finished.
        DPGlobalReceiver.addListener(mNetChangedListener);
        if (mEnterTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mEnterTime;
        }
        mEnterTime = System.currentTimeMillis();
        if (mPlayerView != null && !mIsVideoCompletion) {
            if (mIsPlayingWhenInvisible) {
                mPlayerView.start();
            }
        }

        // Restores the system UI flags saved on hide, such as the full-screen state, and ignores
        // failures.
        if (mUiFrags > -1) {
            try {
                getMyActivity().getWindow().getDecorView().setSystemUiVisibility(mUiFrags);
            } catch (Throwable e) {

            }
        }
        // Entries from a share or a banner report an app evoke on every show, with the source set
        // to "banner" or "share".
        if (mNewsDetailParams.mWidgetParams != null && (mNewsDetailParams.mWidgetParams.mFromShare || mNewsDetailParams.isFromBanner())) {
            NewsReporter.reportAppEvoke(
                    mNewsDetailParams.mCategory, mNewsDetailParams.getThirdScene(),
                    mNewsDetailParams.isFromBanner() ? "click_category" : "click_share",
                    mNewsDetailParams.mFeed, mNewsDetailParams.isFromBanner() ? "banner" : "share",
                    mNewsDetailParams.getFromBannerGid(), null);
        }
    }

    @Override
    public void showError() {
    }

    /**
     * Hands the params and mAdKey3 to the presenter; mAdKey3 is null until loadAd has run.
     */
    @Override
    public NewsDetailPresenter bindPresenter() {
        NewsDetailPresenter presenter = new NewsDetailPresenter();
        presenter.setNewsDetailParams(mNewsDetailParams);
        presenter.setAdKey(mAdKey3);
        return presenter;
    }

    /**
     * Ignores results that arrive after the fragment is detached or the activity is finishing. A
     * null list changes nothing.
     */
    @Override
    public void onLoadRelated(List list) {
        if (!isAdded() || getMyActivity() == null || getMyActivity().isFinishing()) {
            return;
        }
        if (list != null) {
            mRelatedView.refresh(list);
            // The more button shows only when the list is non-empty and the related view is
            // holding rows back.
            mViewMore.setVisibility(list.size() == 0 || !mRelatedView.hasHideData() ? View.GONE : View.VISIBLE);
            mScrollerLayout.checkLayoutChange();
        }
    }

    /**
     * Clears the exit flag and removes the network listener again, in case no hide came before
     * destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHasExited = false;
        DPGlobalReceiver.removeListener(mNetChangedListener);
    }

    /**
     * Back first leaves full screen by sending layer event 5001, then closes an open reply page;
     * both consume the press. Only after that is exit marked and the press allowed.
     */
    @Override
    public boolean canBackPress() {
        if (mIsFull && mPlayerView != null) {
            mPlayerView.send(LayerEvent.build(5001));
            return false;
        }

        if (mComment2Fragment != null) {
            mComment2Fragment.close();
            return false;
        }

        mHasExited = true;
        return true;
    }

    /**
     * Marks exit so pause reports stop. In full screen it only sends layer event 5001; otherwise
     * it finishes the activity.
     */
    private void finish() {
        mHasExited = true;
        if (mIsFull && mPlayerView != null) {
            mPlayerView.send(LayerEvent.build(5001));
        } else if (getMyActivity() != null) {
            getMyActivity().finish();
        }
    }

    /**
     * Tells the log helper about the pause and sends a pause map, with the current position as
     * duration, to the host and, unless the luck view is disabled, to the luck listener.
     */
    private void onVideoPauseResponse() {
        String enterFrom = "";
        if (mDetailLog != null) {
            mDetailLog.videoPause();
            enterFrom = mDetailLog.getEnterFrom();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
        params.put("category_name", mNewsDetailParams.mCategory);
        params.put("enter_from", enterFrom);
        params.put("duration", mPlayerView != null ? mPlayerView.getCurrentPosition() : 0L);
        params.put("title", mNewsDetailParams.mFeed.getTitle());
        params.put("content_type", mNewsDetailParams.mFeed.getContentType());
        params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
        params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
        params.put("category", mNewsDetailParams.mFeed.getCategory());
        if (mNewsDetailParams.mFeed.getUserInfo() != null) {
            params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
        }
        params.put("is_stick", mNewsDetailParams.mFeed.isStick());
        params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());

        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null && mNewsDetailParams.mFeed != null) {
            mNewsDetailParams.mWidgetParams.mListener.onDPVideoPause(params);
            LG.d(TAG, "onDPVideoPause map = " + params.toString());
        }
        if (LuckInfo.sNewsListener != null && (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || !mNewsDetailParams.mWidgetParams.mDisableLuckView)) {
            LuckInfo.sNewsListener.onDPVideoPause(params);
        }
    }

    /**
     * Tells the log helper about the continue and sends the same base fields without a position.
     * The luck listener follows the no-widget-params or not-disabled rule.
     */
    private void onVideoContinueResponse() {
        String enterFrom = "";
        if (mDetailLog != null) {
            mDetailLog.videoContinue();
            enterFrom = mDetailLog.getEnterFrom();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
        params.put("category_name", mNewsDetailParams.mCategory);
        params.put("enter_from", enterFrom);
        params.put("title", mNewsDetailParams.mFeed.getTitle());
        params.put("content_type", mNewsDetailParams.mFeed.getContentType());
        params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
        params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
        params.put("category", mNewsDetailParams.mFeed.getCategory());
        if (mNewsDetailParams.mFeed.getUserInfo() != null) {
            params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
        }
        params.put("is_stick", mNewsDetailParams.mFeed.isStick());
        params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());

        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null && mNewsDetailParams.mFeed != null) {
            mNewsDetailParams.mWidgetParams.mListener.onDPVideoContinue(params);
            LG.d(TAG, "onDPVideoContinue map = " + params.toString());
        }
        if (LuckInfo.sNewsListener != null) {
            if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
                if (!mNewsDetailParams.mWidgetParams.mDisableLuckView) {
                    LuckInfo.sNewsListener.onDPVideoContinue(params);
                }
            } else {
                LuckInfo.sNewsListener.onDPVideoContinue(params);
            }
        }
    }

    /**
     * A direct video source from the params takes precedence; otherwise the video model is used.
     * Playback starts at once.
     */
    private void startVideo() {
        if (mNewsDetailParams.getVideo() != null) {
            mPlayerView.setUrl(mNewsDetailParams.getVideo());
        } else {
            mPlayerView.setUrl(mNewsDetailParams.getVideoModel());
        }
        mPlayerView.start();
    }

    private boolean isStick() {
        return mNewsDetailParams.mFeed.isStick();
    }

    private ImageView mIvMore;

    private boolean mIsNeedLuckycat;

    /**
     * All three flags off hides the bar and removes the comment area's padding. Otherwise the
     * comment views go first, then three slots, each a real icon or an empty placeholder.
     */
    private void showLikeFavor() {
        if (!mIsLike && !mIsFavor && !mIsShare) {
            mBottomLayout.setVisibility(View.GONE);
            mBottomDivideLine.setVisibility(View.GONE);
            mCommentScrollLayout.setPadding(0, 0, 0, 0);
            return;
        }

        showComment();
        // The branches put placeholders before real icons, and real icons always keep the order
        // like, favor, share. Example: like only gives share placeholder, favor placeholder, like;
        // like and share give favor placeholder, like, share.
        if (mIsLike && mIsFavor && mIsShare ||
                !mIsLike && !mIsFavor && mIsShare ||
                !mIsLike && mIsFavor && mIsShare) {

            showLike();
            showFavor();
            showShare();
        } else if (mIsLike && !mIsFavor && !mIsShare) {

            showShare();
            showFavor();
            showLike();
        } else if (!mIsLike && mIsFavor && !mIsShare ||
                mIsLike && mIsFavor && !mIsShare) {

            showShare();
            showLike();
            showFavor();
        } else if (mIsLike && !mIsFavor && mIsShare) {

            showFavor();
            showLike();
            showShare();
        }
    }

    /**
     * 显示点赞
     */
    private void showLike() {
        // The icon starts liked if either the feed or LikeCache says so. Taps go through the touch
        // listener to the multi-digg handling, not through a click listener.
        if (mIsLike) {
            if (mMultiDiggView == null) {
                mMultiDiggView = MultiDiggFactory.createMultiDiggView(getMyActivity());
            }
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height_xl);
            } else {
                mLikeWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
                mLikeHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_img_height);
            }
            if (mNewsDetailParams.mFeed != null && (mNewsDetailParams.mFeed.isLike() || LikeCache.inst().isLike(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text, mLikeWidth, mLikeHeight);
            } else {
                updateIcon(mLikeLayout, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text, mLikeWidth, mLikeHeight);
            }
            addIcon(mLikeLayout);
            mLikeLayout.setOnTouchListener(mMultiDiggClickListener);
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }

    }

    /**
     * 显示收藏
     */
    private void showFavor() {
        // The icon starts favored if either the feed or LikeCache says so.
        if (mIsFavor) {
            if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width_xl);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height_xl);
            } else {
                mFavorWidth = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_width);
                mFavorHeight = getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_favor_img_height);
            }
            if (mNewsDetailParams.mFeed != null && (mNewsDetailParams.mFeed.isFavor() || LikeCache.inst().isFavor(mNewsDetailParams.mFeed.getGroupId()))) {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_favor, R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
            } else {
                updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor, R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
            }
            addIcon(mFavorLayout);
            mFavorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the icon, the feed flag and the cache together, shows a toast for the
                    // new state, and broadcasts BEFavor. The host's onDPNewsFavor fires only if
                    // favorite() on the log helper agrees and a listener exists.
                    if (mNewsDetailParams.mFeed == null) {
                        return;
                    }
                    long groupId = mNewsDetailParams.mFeed.getGroupId();
                    boolean favor = mNewsDetailParams.mFeed.isFavor() || LikeCache.inst().isFavor(groupId);
                    if (favor) {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_unfavor, R.string.ttdp_news_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(false);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_news_favor_cancel_text));
                        LikeCache.inst().removeFavor(groupId);
                    } else {
                        updateIcon(mFavorLayout, R.drawable.ttdp_news_favor, R.string.ttdp_news_has_favor_text, mFavorWidth, mFavorHeight);
                        mNewsDetailParams.mFeed.setFavor(true);
                        ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_news_favor_success_text));
                        LikeCache.inst().addFavor(groupId);
                    }

                    new BEFavor()
                            .setGroupId(groupId)
                            .setFavor(!favor)
                            .send();

                    if (mDetailLog != null && mDetailLog.favorite() && mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mListener != null) {
                        if (mIsFavor) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("group_id", mNewsDetailParams.mFeed.getGroupId());
                            params.put("title", mNewsDetailParams.mFeed.getTitle());
                            params.put("content_type", mNewsDetailParams.mFeed.getContentType());
                            params.put("video_duration", mNewsDetailParams.mFeed.getVideoDuration());
                            params.put("video_size", mNewsDetailParams.mFeed.getVideoSize());
                            params.put("category", mNewsDetailParams.mFeed.getCategory());
                            if (mNewsDetailParams.mFeed.getUserInfo() != null) {
                                params.put("author_name", mNewsDetailParams.mFeed.getUserInfo().getName());
                            }
                            params.put("is_stick", mNewsDetailParams.mFeed.isStick());
                            params.put("cover_list", mNewsDetailParams.mFeed.getCoverImages());
                            params.put("is_favor", mNewsDetailParams.mFeed.isFavor());
                            mNewsDetailParams.mWidgetParams.mListener.onDPNewsFavor(params, new BaseNativeData(mNewsDetailParams.mFeed, mNewsDetailParams.mCategory));
                        }
                    }
                }
            });
        } else {
            addIcon(new NewsLikeEmptyView(getContext()));
        }
    }

    /**
     * 显示分享
     */
    private void showShare() {
        // The share icon never changes state. A tap builds the share map and first offers it to
        // the host listener.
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
                    final HashMap<String, Object> map = new HashMap<>();
                    Feed feed = mNewsDetailParams.mFeed;
                    if (feed != null) {
                        map.put("group_id", feed.getGroupId());
                        map.put("title", feed.getTitle());
                        map.put("author_name", feed.getUserInfo() != null ? feed.getUserInfo().getName() : "");
                        map.put("publish_time", feed.getPublishTime());
                        String desc = feed.getAbstract();
                        if (desc.length() > 60) {
                            map.put("news_desc", desc.subSequence(0, 59));
                        } else {
                            map.put("news_desc", desc);
                        }
                        // The shortened link is used once it has arrived, and the full article URL
                        // before that.
                        String url = !TextUtils.isEmpty(mShortArticleUrl) ? mShortArticleUrl : feed.getArticleUrl();
                        map.put("detail_link", url);
                        List<Image> images = feed.getCoverImages();
                        if (images != null && !images.isEmpty()) {
                            List<String> imgs = new ArrayList<>();
                            for (Image img : images) {
                                imgs.add(img.getUrl());
                            }
                            map.put("cover_list", imgs);
                        }
                    }
                    IDPNewsListener listener = mNewsDetailParams.getListener();
                    if (listener != null) {
                        // A host that returns true from onDPNewsClickShare handles sharing itself,
                        // and the built-in dialog is not shown.
                        boolean clicked = listener.onDPNewsClickShare(map);
                        if (clicked) {
                            return;
                        }
                    }
                    // The dialog is built once and reused; its listener is set on every tap.
                    // privacy_setting opens the privacy screen, share passes the map to the host,
                    // and copy_link copies only a short link that has arrived.
                    if (mShareDialog == null) {
                        mShareDialog = DPNewsShareDialog.build(getMyActivity());
                    }
                    mShareDialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
                        @Override
                        public void onClick(String action) {
                            switch (action) {
                                case "privacy_setting":
                                    DPPrivacySettingActivity.go(mNewsDetailParams.mCategory, mNewsDetailParams.getThirdScene());
                                    break;
                                case "share":
                                    IDPNewsListener shareListener = mNewsDetailParams.getListener();
                                    if (shareListener != null) {
                                        shareListener.onDPNewsClickShare(map);
                                    }
                                    break;
                                case "copy_link":
                                    if (!TextUtils.isEmpty(mShortArticleUrl)) {
                                        ToolUtils.copyToClipboard(InnerManager.getContext(), mShortArticleUrl);
                                        ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getResources().getString(R.string.ttdp_str_copy_success));
                                    }
                                    break;
                                default:
                                    break;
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

    private void showComment() {
        // When writing is enabled, the input box takes the remaining width with a 15dp margin. A
        // tap opens the input dialog, and a sent text goes to addComment.
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(0, DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ? LinearLayout.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            commentParams.weight = 1;
            commentParams.rightMargin = UIUtil.dp2px(15);
            mCommentLayout.setLayoutParams(commentParams);
            mBottomLayout.addView(mCommentLayout);
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog == null) {
                        mDialog = DPCommentInputDialog.newInstance(getContext(), new DPCommentInputDialog.IInputFinishCallback() {
                            @Override
                            public void sendStr(String commentStr) {
                                addComment(commentStr);
                            }
                        }, getResources().getString(R.string.ttdp_comment_base_msg2));
                    }
                    mDialog.show();
                    if (mDetailLog != null) {
                        mDetailLog.logCommentWriteButton();
                    }
                }
            });

            // Hides the bottom bar while the keyboard is open. Closing the keyboard brings the bar
            // back and dismisses the input dialog.
            new SoftKeyboardStateHelper(mCommentLayout).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeight) {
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

        mNewsCommentIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment icon scrolls to the comment area and logs an enter-comment
                // event.
                mScrollerLayout.scrollToChild(mCommentScrollLayout);

                if (mDetailLog != null) {
                    mDetailLog.enterComment();
                }
            }
        });
        mNewsCommentIconView.showComment(!SettingData.getInstance().getEnableWriteComment());
        LinearLayout.LayoutParams commentIconParams;
        // With writing enabled, the comment icon wraps its content beside the input box; otherwise
        // it shares the width equally with the other slots.
        if (SettingData.getInstance().getEnableWriteComment()) {
            commentIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            commentIconParams.rightMargin = UIUtil.dp2px(15);
        } else {
            commentIconParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            commentIconParams.weight = 1;
        }

        mNewsCommentIconView.setLayoutParams(commentIconParams);
        mBottomLayout.addView(mNewsCommentIconView);
        refreshCommentCount();

    }

    private void refreshCommentCount() {
        // Zero, or the starting -1, shows no number; positive counts are formatted by
        // likeCountConvert.
        if (mCommentCount > 0) {
            mNewsCommentIconView.setCount(ToolUtils.likeCountConvert(mCommentCount, 2));
        } else {
            mNewsCommentIconView.setCount("");
        }
    }

    private void addComment(String commentStr) {
        // Does nothing for group id 0 or empty text. On success the new comment is pushed into the
        // page as an addComment event with the current user's avatar and name, the view scrolls to
        // it, and the count rises and is broadcast.
        long groupId = mNewsDetailParams.mFeed.getGroupId();
        if (groupId == 0 || commentStr == null || TextUtils.isEmpty(commentStr)) {
            return;
        }
        CommentApi.addComment(groupId, commentStr, new IApiCallback<AddCommentRsp>() {
            @Override
            public void onApiSuccess(AddCommentRsp rsp) {
                String uid = TokenHelper.getInstance().getUserId();
                Java2jsMsg.create()
                        .putParam("comment_id", rsp.getComment_id())
                        .putParam("comment_id_str", rsp.getComment_id())
                        .putParam("create_time", rsp.getCreate_time())
                        .putParam("comment_text", rsp.getComment_text())
                        .putParam("user_avatar", UserInfoHelper.getInstance().getAvatar(uid))
                        .putParam("user_name", UserInfoHelper.getInstance().getUserName(uid))
                        .sendOn("addComment", mDPBridgeComment);
                mScrollerLayout.scrollToChild(mCommentScrollLayout);
                if (mDetailLog != null) {
                    mDetailLog.logRtPostComment();
                }
                mCommentCount++;
                refreshCommentCount();
                DPBus.getInstance().sendEvent(new BECommentUpdate(groupId, mCommentCount));
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable AddCommentRsp rsp) {
                ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_comment_add_fail));
            }
        });
    }

    /**
     * Text and divider show only when writing comments is disabled, matching the equal-width
     * layout that addIcon uses in that case.
     */
    private void updateIcon(NewsLikeView viewLike, @DrawableRes int imageRes, @StringRes int textRes, int width, int height) {
        if (viewLike == null) {
            return;
        }
        viewLike.setText(getContext().getString(textRes));
        viewLike.showText(!SettingData.getInstance().getEnableWriteComment());
        viewLike.showDivider(!SettingData.getInstance().getEnableWriteComment());
        viewLike.setImage(imageRes);
        viewLike.setImageSize(width, height);
    }

    /**
     * With writing enabled each icon is 30dp wide with a 15dp right margin. Otherwise each takes
     * an equal weighted share of the row. In XL style the height wraps the content.
     */
    private void addIcon(View view) {
        if (view == null) {
            return;
        }
        if (SettingData.getInstance().getEnableWriteComment()) {
            LinearLayout.LayoutParams shareParams  = new LinearLayout.LayoutParams(UIUtil.dp2px(30), DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ? LinearLayout.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            shareParams.rightMargin = UIUtil.dp2px(15);
            view.setLayoutParams(shareParams);
            mBottomLayout.addView(view);
        } else {

            LinearLayout.LayoutParams shareParams  = new LinearLayout.LayoutParams(0, DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ? LinearLayout.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height));
            shareParams.weight = 1;
            view.setLayoutParams(shareParams);
            mBottomLayout.addView(view);
        }

    }
}
