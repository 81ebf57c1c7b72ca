/*
 * Drives one ad item in a vertical video feed: it fetches a mixed ad once per holder and caches it
 * in mExpressAd, fills the overlay layouts (avatar strip, small and big cards, end card, shake
 * cover, compliance bar), registers their views for ad clicks and plays the video. Playback takes
 * one of two routes, chosen by isSupportTTSdkPlay: the in-app DPPlayerView, reporting through
 * mVideoListener, or the ad's own view embedded in mFrameLayout, reporting through the IDPAd video
 * listeners. Both routes feed play positions into switchAdCard and switchShakeView, which reveal
 * cards and the shake cover at time thresholds taken from SettingData; per-bind flags make each
 * stage appear once. The adapter calls createHolder, then bindHolder for each item, then the
 * show/stop/resume/pause hooks as the item scrolls or the host pauses, and destroy at the end;
 * audio focus callbacks pause and resume the in-app player.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.business.ad.AdComplianceInfo;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BECommentOpen;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.AudioUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ShakeUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息流混出广告
 */
public class DrawHolderAdNativeMix extends HolderBase<Feed> implements AudioUtils.IAudioFocusChangeListener {

    private static final String TAG = "DrawHolderAdNativeMix";
    /**
     * Value of the card-style setting that selects the single "learn more" button
     * (mV2SmallCardBtn); any other value selects the mini card made of mSmallCardBtn inside
     * mSmallCardBtnLayout.
     */
    private static final int AD_CARD_V2_STYLE = 1;

    private View mItemView;

    private ImageView mImgPlay;
    private Animation mImgPlayAnimation;
    private boolean mHasPaused;
    private boolean mHasStopped;
    private boolean mHasFirstFrame;
    private FrameLayout mFrameLayout;
    private DPCircleImage mImgAvatar;
    private ImageView mImgCover;
    private View mAdView;
    private View mAdEmptyView;
    private ViewGroup mAdEmptyParent;

    private FrameLayout mAdOverLayout;
    private ImageView mAdOverIcon;
    private TextView mAdOverTitle;
    private TextView mAdOverDesc;
    private Button mAdOverBtn;

    private ViewGroup mSmallCardLayout;
    private LinearLayout mV2SmallCardBtn;
    private Button mSmallCardBtn;
    private RelativeLayout mSmallCardBtnLayout;
    private LinearLayout mSmallCardSourceLayout;
    private ViewGroup mBigCardLayout;
    private Button mBigCardBtn;
    private DPDrawAdCommLayout mAdCommLayout;
    private RelativeLayout mAdControlLayout;
    private LinearLayout mAdComplianceInfoLayout;
    private ViewGroup mShakeViewGroup;
    private ImageView mShakeShakeIcon;
    private ConstraintLayout mShakeLayout;
    private RelativeLayout mShakeBtnLayout;

    /**
     * Stays 0 (mini-card style) until loadAdCardSettings reads the setting during fillAd.
     */
    private int mAdCardStyle = 0;
    /**
     * Play-position thresholds in milliseconds compared in switchAdCard; these defaults hold until
     * loadAdCardSettings runs, and only the show/highlight pair of the chosen style is refreshed.
     * Example with the mini-card defaults and a 20000 ms video: plain mini card at 5 s,
     * highlighted at 7 s, big card at 12 s; a video shorter than mAdDurationLimit (14000) gets the
     * highlighted button at once.
     */
    private long mAdLearnMoreShow = 0;
    private long mAdLearnMoreHighlight = 7000;
    private long mAdMiniCardShow = 5000;
    private long mAdMiniCardHighlight = 7000;
    private long mAdLargeCardShow = 12000;
    private long mAdDurationLimit = 14000;
    /**
     * Shake-cover switch and its window; the three values after it are refreshed from settings
     * only when the cover is enabled, otherwise the previous values stay.
     */
    private boolean mAdShakeCoverShow = false;
    private long mAdShakeCoverAppear = 3000;
    private long mAdShakeCoverDisappear = 5000;
    /**
     * Passed to ShakeUtils as the acceleration a shake must reach to count.
     */
    private int mAdShakeAccelerationThreshold = 16;
    /**
     * When true the whole video frame is registered as an ad click view and a tap on it no longer
     * pauses or resumes the in-app player.
     */
    private boolean mAdFullScreenClick = false;
    private boolean mResumed;
    /**
     * Once-per-bind flags for the card stages in switchAdCard; resetAdCardState clears all three
     * on bind, replay and stop.
     */
    private boolean mBigCardShowed;
    private boolean mSmallBtnShowed;
    private boolean mSmallBtnLayoutShowed;
    /**
     * mShakeViewShowed records that the cover already appeared in this bind; mIsShakeViewShowing
     * is whether it is up now; mIsShake2PerformClick marks a click raised by a shake so
     * sendAdClickAreaLog does not log it a second time.
     */
    private boolean mShakeViewShowed = false;
    private boolean mIsShakeViewShowing = false;
    private boolean mIsShake2PerformClick = false;
    /**
     * Built once per holder by getShakeAnimator and tied to the first view passed there.
     */
    private ValueAnimator mShakeAnimator;
    private ShakeUtils.OnShakeListener mShakeListener;

    /**
     * Checked by the asynchronous load callback so results arriving after destroy are dropped.
     */
    private boolean mIsDestroy;
    /**
     * Filled from the ad's media extra info; mPromotionType 2 switches the layout to an
     * ExpressSwitcher, and a coupon on a non-soft ad forces express type 3.
     */
    private boolean mIsSoftAd;
    private boolean mHasCoupon;
    private int mPromotionType;
    /**
     * Only created for promotion type 2; reset at the start of the next fillAd before a new one
     * replaces it.
     */
    private ExpressSwitcher mExpressSwitcher;
    private int mPosition;
    /**
     * Counts completions and retries of the ad's own player; in onVideoAdComplete a count of two
     * or more hides the cards and returns it to 0.
     */
    private int mPlayCount;
    /**
     * Set when the end-card timer advances the feed, so onAdStop can tell an automatic slide from
     * a manual one.
     */
    private boolean mIsAutoNext;
    /**
     * Keeps onAdStop from logging the end-card refresh or slide more than once per display.
     */
    private boolean mIsSlideLog;

    private Feed mFeed;
    /**
     * Furthest position reached by the in-app player, reported with pause, continue, break and
     * error events.
     */
    private long mMaxPassTime;
    private volatile boolean mIsVideoPrepared;
    /**
     * Latest position from onDurationChange, used as the play time in pause callbacks.
     */
    private long mTTPlayerCurrentPlayPosition;
    private boolean mIsStartPlay;
    private boolean mIsPlaying;
    private boolean mIsPlayFinished;
    /**
     * Set when the user closes the big card so it stays hidden; cleared on rebind and on end-card
     * replay.
     */
    private boolean mIsClosed;

    /**
     * Written by pause and read by resume; volatile in the same way as mIsVideoPrepared.
     */
    private volatile boolean mIsPauseByHome;

    private DPWidgetDrawParams mWidgetDrawParams;
    private AdKey mAdKey;
    private IDPAd mExpressAd;
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private DPPlayerView mPlayerView;
    private int mFrom;

    private static final int MSG_AD_OVER_RETRY = 20;
    private static final int MSG_AD_OVER_NEXT = 21;
    /**
     * Runs the end-card timer started in showAdOverLayout; it is paused, resumed, stopped and
     * destroyed alongside the holder.
     */
    private final AdNativeHandler mHandler = new AdNativeHandler();
    /**
     * Receives the end-card timer outcome: retry replays by simulating a tap on the end card, and
     * next flags the move as automatic before asking the feed to advance.
     */
    private final AdNativeHandler.IAdOverHandlerCallback mAdOverHandlerCallback =
            new AdNativeHandler.IAdOverHandlerCallback() {
                @Override
                public void onAdOverHandlerRetry() {
                    if (mAdOverLayout != null) {
                        mAdOverLayout.performClick();
                    }
                }

                @Override
                public void onAdOverHandlerNext() {
                    if (mClickDrawListener != null) {
                        mIsAutoNext = true;
                        mClickDrawListener.onVideoCompletion(true);
                    }
                }
            };

    /**
     * Only stores its arguments; views are looked up in createHolder and the ad is fetched on
     * first bind.
     */
    public DrawHolderAdNativeMix(int from, AdKey adKey, DrawAdapter2.OnClickDrawListener listener,
                                 DPWidgetDrawParams drawParams) {
        mFrom = from;
        mAdKey = adKey;
        mClickDrawListener = listener;
        mWidgetDrawParams = drawParams;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad_native;
    }

    /**
     * Looks up the fixed container views and resets play counters; the views inside the cards are
     * found later by the init methods, after an ad is known. mExpressAd is not touched, so an ad
     * survives here.
     */
    @Override
    public void createHolder(Feed feed, int position, @NonNull View itemView) {
        mItemView = itemView;
        mFeed = feed;
        mPosition = position;
        mIsDestroy = false;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;
        mIsAutoNext = false;
        mIsSlideLog = false;
        mImgPlay = itemView.findViewById(R.id.ttdp_draw_item_video_ad_play);
        mImgCover = itemView.findViewById(R.id.ttdp_draw_item_video_ad_cover);
        mPlayerView = itemView.findViewById(R.id.ttdp_draw_item_ad_player);
        mFrameLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_frame);
        mAdCommLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
        mAdControlLayout = itemView.findViewById(R.id.ttdp_draw_item_ad_control_layout);
        mSmallCardLayout = itemView.findViewById(R.id.ttdp_draw_item_video_ad_small_card_layout);
        mBigCardLayout = itemView.findViewById(R.id.ttdp_draw_item_video_ad_big_card_layout);
        mAdOverLayout = itemView.findViewById(R.id.ttdp_draw_item_video_ad_over_layout);
        mShakeViewGroup = itemView.findViewById(R.id.ttdp_draw_item_video_ad_shake_layout);
    }

    /**
     * Resets the per-bind state before loadAd, because fillAd can run synchronously when an ad is
     * already cached and must see clean flags; mShakeViewShowed is cleared only here, which makes
     * the shake cover once-per-bind.
     */
    @Override
    public void bindHolder(boolean first, Feed feed, int position, @NonNull View itemView) {
        if (first) {
            mPlayerView.reset();
        }
        mFeed = feed;
        mPosition = position;
        mIsDestroy = false;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;
        mIsClosed = false;
        mIsAutoNext = false;
        mIsSlideLog = false;
        mShakeViewShowed = false;
        resetShakeState();
        resetAdCardState();
        // Bottom offset derived from the entry point and the widget params, applied to the avatar
        // strip here and to the control layout in setBottomOffset.
        int bottomOffset = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
        mAdCommLayout.refreshUI(bottomOffset);
        mAdCommLayout.setClickDrawListener(mClickDrawListener);
        // Read before loadAd because fillAd uses it to decide whether the video frame is a click
        // view.
        mAdFullScreenClick = SettingData.getInstance().isAdFullScreenClick();
        loadAd(position);
    }

    /**
     * Reuses the cached ad when present; otherwise requests a mix ad for mAdKey built from the
     * feed's ad meta. Only the first ad of a non-empty result is used; an empty list or a load
     * error leaves the item unfilled.
     */
    private void loadAd(final int position) {
        if (mExpressAd == null) {
            LoaderModel model = LoaderModel.build().adm(mFeed.getAdMeta()).feed(mFeed);
            AdManager.inst().getMixAd(mAdKey, model, new LoaderAbs.Callback() {
                @Override
                public void onAdLoadSuccess(List<IDPAd> list) {
                    // The holder may have been destroyed while the request was in flight; filling
                    // then would touch released views.
                    if (mIsDestroy) {
                        return;
                    }
                    if (list != null && !list.isEmpty()) {
                        mExpressAd = list.get(0);
                        Map<String, Object> map = mExpressAd.getMediaExtraInfo();
                        if (map != null) {
                            // The casts expect a Boolean and an Integer; for the coupon key only
                            // the presence of a value matters, its content is ignored.
                            if (map.get("open_ad_live_sign") != null) {
                                mIsSoftAd = (boolean) map.get("open_ad_live_sign");
                            }
                            if (map.get("open_ad_pro_type") != null) {
                                mPromotionType = (int) map.get("open_ad_pro_type");
                            }
                            if (map.get("open_ad_coupon") != null) {
                                mHasCoupon = true;
                            }
                        }
                        fillAd(position);
                    }
                }

                @Override
                public void onAdLoadError(int code, String message) {
                }
            });
        } else {
            fillAd(position);
        }
    }

    /**
     * Fills every layout from the current ad and then starts playback; the init calls come before
     * playAd because the players' listeners show and hide those views.
     */
    private void fillAd(int position) {
        setBottomOffset();
        loadAdCardSettings();
        loadShakeViewSettings();
        if (mExpressSwitcher != null) {
            mExpressSwitcher.resetView();
        }
        initAdCommLayout(mExpressAd);
        initAdOverLayout(mExpressAd, position);
        initShakeLayout(mExpressAd);
        initComplianceLayout(mExpressAd);
        playAd(false, mExpressAd, position);
        // Promotion type 2 delegates the card UI to an ExpressSwitcher built from the express
        // setting; other types use this holder's own small and big cards with the click lists
        // built below.
        if (mPromotionType == 2) {
            int expressType = SettingData.getInstance().getDrawAdExpress();
            int adCardStyle = SettingData.getInstance().getDrawAdCardExpress();
            // A hard (non-soft) ad carrying a coupon overrides the configured express type with 3.
            if (!mIsSoftAd && mHasCoupon) {
                expressType = 3;
            }
            mExpressSwitcher = new ExpressSwitcherFactory(expressType, mItemView, mExpressAd).create();
            mExpressSwitcher.setAdCardExpress(adCardStyle);
            mExpressSwitcher.setAdLogoVisible(!mIsSoftAd);
            mExpressSwitcher.switchView();
            setAdCreativeListener(mExpressAd, mExpressSwitcher.getClickViewList(), mExpressSwitcher.getCreativeViewList());
            mAdCommLayout.startAvatarAnimation();
            mAdCommLayout.setMarqueeVisible(mPromotionType != 2);
        } else {
            initSmallCardBtnLayout(mExpressAd);
            initSmallCardSourceLayout(mExpressAd);
            initBigCardLayout(mExpressAd);
            // Views in clickViewList report through onAdClicked and views in creativeViewList
            // through onAdCreativeClick once registered in setAdCreativeListener.
            List<View> clickViewList = new ArrayList<>();
            // With full-screen click on, a tap anywhere on the video counts as an ad click.
            if (mAdFullScreenClick) {
                clickViewList.add(mFrameLayout);
            } 
            clickViewList.add(mSmallCardLayout);
            clickViewList.add(mBigCardLayout);
            clickViewList.add(mShakeBtnLayout);
            List<View> creativeViewList = new ArrayList<>();
            // Only the button of the active card style is registered, since the other style's
            // button stays hidden.
            creativeViewList.add(mAdCardStyle == AD_CARD_V2_STYLE ? mV2SmallCardBtn : mSmallCardBtn);
            creativeViewList.add(mBigCardBtn);
            creativeViewList.add(mAdOverBtn);
            creativeViewList.add(mAdOverIcon);
            creativeViewList.add(mAdOverTitle);
            creativeViewList.add(mAdOverDesc);
            creativeViewList.add(mSmallCardSourceLayout);
            creativeViewList.add(mSmallCardBtnLayout);
            setAdCreativeListener(mExpressAd, clickViewList, creativeViewList);
        }
    }

    /**
     * Marks the holder destroyed first so a pending load callback is ignored, then tears down
     * views, listeners and timers; the ad is destroyed and nulled so the next bind fetches a fresh
     * one.
     */
    @Override
    public void destroy() {
        AudioUtils.getInstance().removeFocusChangeListener(this);
        mIsDestroy = true;
        mHasPaused = false;
        mPlayCount = 0;
        if (mFrameLayout != null) {
            mFrameLayout.removeAllViews();
        }
        mHandler.destroy();
        DPBus.getInstance().removeListener(mBusListener);
        if (mImgCover != null) {
            mImgCover.setVisibility(View.GONE);
        }
        if (mAdOverLayout != null) {
            mAdOverLayout.setVisibility(View.GONE);
        }
        hideAdCardLayout();
        hideShakeLayout();
        // An in-app video that was prepared but never finished is reported as broken off at the
        // furthest position reached, before the player is released.
        if (mIsVideoPrepared && !mIsPlayFinished && isSupportTTSdkPlay(mExpressAd)) {
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                mExpressAd.getCustomVideo().reportVideoBreak(mMaxPassTime);
            }
        }
        if (mPlayerView != null) {
            mPlayerView.setVideoListener(null);
            mPlayerView.release();
        }
        if (mExpressAd != null) {
            mExpressAd.destroy();
            mExpressAd = null;
        }
        if (mAdCommLayout != null) {
            mAdCommLayout.release();
        }
    }

    /**
     * Registers for audio focus and starts playback: the in-app player restarts directly, while
     * the ad's own player is re-embedded after it had finished and the detached EmptyView child is
     * put back.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        AudioUtils.getInstance().addFocusChangeListener(this);
        mResumed = true;
        mIsSlideLog = false;
        if (isSupportTTSdkPlay(mExpressAd)) {
            start();
        } else {
            if (mIsPlayFinished) {
                startAdCommLayout();
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                // Re-embedding also re-adds the bus listener and the ad's video listeners.
                initAdSdkPlayer(mExpressAd, mPosition);
                mIsPlayFinished = false;
            }
            addAdViews();
        }
    }

    /**
     * Leaving the screen detaches the ad view's EmptyView child for the ad's own player, or stops
     * the in-app player.
     */
    @Override
    public void onHolderStop() {
        super.onHolderStop();
        AudioUtils.getInstance().removeFocusChangeListener(this);
        mResumed = false;
        if (!isSupportTTSdkPlay(mExpressAd)) {
            removeAdViews();
            // A shake cover on screen goes with the holder, so no shake clicks the ad off screen;
            // it may show again on return while its time window lasts.
            if (mIsShakeViewShowing) {
                mShakeViewShowed = false;
                resetShakeState();
                hideShakeLayout();
            }
        } else {
            stop();
        }
    }

    /**
     * Holder resumed by the host; resume only restarts playback if pause ran before.
     */
    @Override
    public void onHolderResume() {
        super.onHolderResume();
        mResumed = true;
        resume();
    }

    /**
     * Holder paused by the host; pause sets mIsPauseByHome so the matching resume can restart.
     */
    @Override
    public void onHolderPause() {
        super.onHolderPause();
        mResumed = false;
        pause();
    }

    /**
     * Logs how the user left a visible end card, refresh or slide, only once per display.
     */
    @Override
    public void onAdStop(boolean isRefresh) {
        super.onAdStop(isRefresh);
        if (!mIsSlideLog && mAdOverLayout != null && mAdOverLayout.isShown()) {
            // 重刷或者上滑到下一个才需要统计
            if (isRefresh) {
                AdLog.getInstance().sendEndcardRefresh(mAdKey, mFeed);
            } else {
                AdLog.getInstance().sendEndcardSlideDown(mAdKey, mFeed, mIsAutoNext);
                mIsAutoNext = false;
            }
            mIsSlideLog = true;
        }
    }

    /**
     * Audio focus regained: playback restarts only if the holder is on screen and the player is
     * idle, and the play icon is removed.
     */
    @Override
    public void gain() {
        if (!mPlayerView.isPlaying() && mResumed) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
            mPlayerView.start();
        }
    }

    /**
     * Permanent focus loss pauses the in-app player and shows the animated play icon so the user
     * can resume by tapping.
     */
    @Override
    public void loss() {
        if (mPlayerView.isPlaying()) {
            mImgPlay.setVisibility(View.VISIBLE);
            mImgPlay.startAnimation(getImgPlayAnimation());
            mPlayerView.pause();
        }
    }

    @Override
    public void lossTransientCanDuck() {
        // do nothing
    }

    /**
     * Transient loss pauses without showing the play icon.
     */
    @Override
    public void lossTransient() {
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
        }
    }

    /**
     * True only when there is an ad, it carries a custom video with a non-empty URL, and settings
     * enable the in-app player; each failing check logs its reason. The result is re-evaluated on
     * every call, so a settings change can switch routes mid-lifecycle.
     */
    private boolean isSupportTTSdkPlay(IDPAd ad) {
        if (ad == null) {
            LG.d(TAG, "mix ad not support tt sdk player, ad is null");
            return false;
        }
        if (ad.getCustomVideo() == null) {
            LG.d(TAG, "mix ad not support tt sdk player, custom video is null");
            return false;
        }
        if (TextUtils.isEmpty(ad.getCustomVideo().getVideoUrl())) {
            LG.d(TAG, "mix ad not support tt sdk player, custom video url is null");
            return false;
        }
        if (!SettingData.getInstance().isAdTTPlayer()) {
            LG.d(TAG, "mix ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        LG.d(TAG, "mix ad support tt sdk player");
        return true;
    }

    /**
     * Player type sent with ad logs: 0 for the in-app player, 1 for the ad's own player.
     */
    private int getPlayerType(IDPAd ad) {
        return isSupportTTSdkPlay(ad) ? 0 : 1;
    }

    /**
     * With the in-app player, a retry re-initialises it before the URL is set again; playback
     * starts here only if this item is the current page and on screen, otherwise onHolderShow
     * starts it later.
     */
    private void playAd(boolean retry, IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        if (isSupportTTSdkPlay(ad)) {
            mPlayerView.setVisibility(View.VISIBLE);
            if (retry) {
                mPlayerView.retryByInit();
                mPlayerView.setLooping(false);
            }
            initTTSdkPlayer(ad);
            if (mClickDrawListener.getCurrentPosition() == position && mResumed) {
                start();
            }
        } else {
            initAdSdkPlayer(ad, position);
        }
    }

    /**
     * Embeds the ad's own view, replacing whatever the frame held, after hooking the comment-panel
     * bus listener and the ad's video callbacks.
     */
    private void initAdSdkPlayer(IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        DPBus.getInstance().addListener(mBusListener);
        setVideoListener(ad, position);
        mAdView = ad.getAdView();
        if (mAdView != null) {
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mAdView);
        }
    }

    /**
     * Wires the frame tap and the player listener, then sets the video URL with looping off.
     */
    private  void initTTSdkPlayer(IDPAd ad) {
        if (ad == null) {
            return;
        }
        mFrameLayout.setOnClickListener(v -> {
            // Taps are ignored until the player reports preparation or a first frame.
            if (!mIsVideoPrepared) {
                return;
            }
            // After completion a tap replays through the end card's click handler; during play it
            // toggles pause unless full-screen click hands the tap to the ad.
            if (mIsPlayFinished && !mPlayerView.isPlaying()) {
                if (mAdOverLayout != null) {
                    mAdOverLayout.performClick();
                    return;
                }
            } else {
                if (mAdFullScreenClick) {
                    return;
                }
                mPlayerView.toggle();
            }
            // The icon and avatar strip follow the state the toggle produced: playing hides the
            // icon and restarts the strip, paused shows the icon and stops it.
            mImgPlay.clearAnimation();
            if (mPlayerView.isPlaying()) {
                mImgPlay.setVisibility(View.GONE);
                startAdCommLayout();
            } else {
                mImgPlay.setVisibility(View.VISIBLE);
                mImgPlay.startAnimation(getImgPlayAnimation());
                mAdCommLayout.release();
                // 设置暂停下的头像和音乐信息
                setMusicImgView(ad);
            }
        });
        mPlayerView.setVideoListener(mVideoListener);
        mPlayerView.setLooping(false);
        mPlayerView.setUrl(ad.getCustomVideo().getVideoUrl(), "");
    }

    /**
     * Callbacks from the ad's own player; events are logged and forwarded to the integrator only
     * when this holder's position is the feed's current one, so preloaded neighbours stay silent.
     */
    private void setVideoListener(IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        ad.setVideoAdListener(new IDPAd.VideoAdListener() {
            @Override
            public void onVideoLoad(IDPAd ad) {
            }

            @Override
            public void onVideoAdStartPlay(IDPAd ad) {
                // Calling switchAdCard at position 0 lets short videos show the highlighted button
                // right away and sets the first card stage for long ones.
                mIsStartPlay = true;
                switchAdCard(0, ad.getVideoDuration());
                switchShakeView(0L, ad.getVideoDuration());
                startAdCommLayout();
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseStart(ad.getVideoDuration(), ad);
                }
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mFeed);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }
                // 通知自定义激励或者信息流广告回调
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayStart(null);
                }
            }

            @Override
            public void onVideoAdPaused(IDPAd ad, long playTime, long duration) {
                // A pause that arrives after completion is the end of playback, so it is not
                // reported and the paused flag is dropped again.
                mHasPaused = true;
                // 设置暂停下的头像和音乐信息
                if (mAdCommLayout != null) {
                    mAdCommLayout.release();
                    setMusicImgView(ad);
                }
                if (!mIsPlayFinished) {
                    onResponsePause(playTime, duration, ad);
                } else {
                    mHasPaused = false;
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                // 通知自定义激励或者信息流广告回调
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay(IDPAd ad) {
                startAdCommLayout();
                // Continuing also covers a replay after completion; mHasPaused decides whether it
                // is logged as a continue or as a fresh start.
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    if (mHasPaused) {
                        onResponseContinue(ad);
                        mHasPaused = false;
                    } else {
                        onResponseStart(ad.getVideoDuration(), ad);
                    }
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                // 通知自定义激励或者信息流广告回调
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onVideoAdComplete(IDPAd ad, long duration) {
                mIsPlayFinished = true;
                // Counts toward hiding the cards. Example: first completion makes the count 1,
                // nothing hides; a retry click makes it 2; the next completion makes it 3, which
                // is at least 2, so cards and avatar strip hide and the count returns to 0.
                if (++mPlayCount >= 2) {
                    mPlayCount = 0;
                    hideAdCardLayout();
                    mAdCommLayout.setVisibility(View.GONE);
                }
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseCompletion(duration, ad);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }
                // 通知自定义激励或者信息流广告回调
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayComplete(null);
                }
            }

            @Override
            public void onVideoError(int code, int extra) {
                // Logged as a play failure, but forwarded to the integrator as a pause.
                AdLog.getInstance().sendAdPlayFail(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }
                // 通知自定义激励或者信息流广告回调
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            // Position ticks drive the same card and shake stages as the in-app player's
            // onDurationChange.
            @Override
            public void onProgressUpdate(long playTime, long duration) {
                switchAdCard(playTime, duration);
                switchShakeView(playTime, duration);
            }
        });
        // A retry clears card and shake stages so they can play again; for the ad's own player it
        // also clears the pause and finish flags and logs a fresh start.
        ad.setDrawVideoListener(new IDPAd.DrawVideoListener() {
            @Override
            public void onClickRetry() {
                mPlayCount++;
                hideAdCardLayout();
                resetAdCardState();
                resetShakeState();
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                if (!isSupportTTSdkPlay(mExpressAd)) {
                    mHasPaused = false;
                    mIsPlayFinished = false;
                    onResponseStart(ad.getVideoDuration(), ad);
                }
            }

            @Override
            public void onClick() {
                // do nothing
            }
        });
    }

    /**
     * Fills the end card and sets its tap to replay: hide it, clear card and shake state, restore
     * the initial cards, then play again with retry on. The same handler serves the frame tap
     * after completion and the timer's retry.
     */
    private void initAdOverLayout(@NonNull IDPAd ad, int position) {
        ((TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title)).setText(ad.getTitle());
        ((TextView) mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc)).setText(ad.getDescription());
        mAdOverBtn = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        mAdOverIcon = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        mAdOverTitle =  mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        mAdOverDesc =  mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        Picasso.with(mAdOverIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30f), UIUtil.dp2px(30f))
                .into(mAdOverIcon);
        mAdOverLayout.setOnClickListener(v -> {
            AdLog.getInstance().sendEndcardReplay(mAdKey, mFeed);
            mIsClosed = false;
            mAdOverLayout.setVisibility(View.GONE);
            hideAdCardLayout();
            resetAdCardState();
            hideShakeLayout();
            resetShakeState();
            resetAdCardLayout(ad);
            playAd(true, ad, position);
        });
        mAdOverBtn.setText(ad.getButtonText());
    }

    /**
     * Loads the ad icon into the avatar and music views at 30 dp, with placeholders while loading.
     */
    private void initAdCommLayout(@NonNull IDPAd ad) {
        mImgAvatar = mAdCommLayout.getAvatarView();
        if (mImgAvatar != null) {
            Picasso.with(InnerManager.getContext())
                    .load(ad.getIcon())
                    .placeholder(R.drawable.ttdp_head)
                    .centerCrop()
                    .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                    .into(mImgAvatar);
        }
        setMusicImgView(ad);
    }

    /**
     * Fills the views of both card styles; resetAdCardLayout and switchAdCard decide which is
     * visible.
     */
    private void initSmallCardBtnLayout(@NonNull IDPAd ad) {
        mV2SmallCardBtn = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_v2);
        ((TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_text_v2))
                .setText(ad.getButtonText());
        mSmallCardBtn = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        mSmallCardBtnLayout = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_layout);
        mSmallCardBtn.setText(ad.getButtonText());
        ((TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title))
                .setText(ad.getTitleOrAppName());
        ((TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc))
                .setText(ad.getDescription());
        ImageView adIcon = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        Picasso.with(adIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30f), UIUtil.dp2px(30f))
                .into(adIcon);
        mSmallCardSourceLayout = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source_layout);
    }

    /**
     * Shows the source line as "@" followed by the title or app name, with description and ad
     * logo, and makes the small card visible.
     */
    private void initSmallCardSourceLayout(@NonNull IDPAd ad) {
        ((TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source))
                .setText("@" + ad.getTitleOrAppName());
        TextView adDesc = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        ImageView adLogo = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_logo);
        adDesc.setText(ad.getDescription());
        adLogo.setImageBitmap(ad.getAdLogo());
        mSmallCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the big card; its close control has a touch area enlarged by 10 dp and, when used,
     * sets mIsClosed and brings back the small button, source line and marquee that the big card
     * replaced.
     */
    private void initBigCardLayout(@NonNull IDPAd ad) {
        mBigCardBtn = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        ((TextView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title))
                .setText(ad.getTitleOrAppName());
        ((TextView) mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc))
                .setText(ad.getDescription());
        ImageView adIcon = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        ImageView adClose = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_close);
        Picasso.with(adIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30f), UIUtil.dp2px(30f))
                .into(adIcon);
        UIUtil.expandViewTouchDelegate(adClose, UIUtil.dp2px(10f));
        adClose.setOnClickListener(v -> {
            mIsClosed = true;
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.setVisibility(View.VISIBLE);
            } else {
                mSmallCardBtnLayout.setVisibility(View.VISIBLE);
            }
            mSmallCardSourceLayout.setVisibility(View.VISIBLE);
            mBigCardLayout.setVisibility(View.GONE);
            mAdCommLayout.setMarqueeVisible(true);
        });
        mBigCardBtn.setText(ad.getButtonText());
    }

    /**
     * Integrator listener registered for this ad key's params code; null when the map or key is
     * missing.
     */
    private IDPAdListener getAdListener() {
        if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
            return AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
        }
        return null;
    }

    /**
     * Created once and reused: scales the play icon from 1.5x to 1x around its centre in 150 ms
     * and keeps the final state.
     */
    private Animation getImgPlayAnimation() {
        if (mImgPlayAnimation == null) {
            mImgPlayAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            mImgPlayAnimation.setFillAfter(true);
            mImgPlayAnimation.setDuration(150);
            mImgPlayAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return mImgPlayAnimation;
    }

    /**
     * A new fade each call, 500 ms, from opaque to clear when fadeOut is true and the reverse
     * otherwise.
     */
    private Animation getAlphaAnimation(Boolean fadeOut, Animation.AnimationListener listener) {
        Animation alphaAnimation;
        if (fadeOut) {
            alphaAnimation = new AlphaAnimation(1f, 0f);
        } else {
            alphaAnimation = new AlphaAnimation(0f, 1f);
        }
        if (listener != null) {
            alphaAnimation.setAnimationListener(listener);
        }
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        return alphaAnimation;
    }

    /**
     * Rotates the icon 0, 45, 0, -45, 0 degrees over one second and repeats until cancelled; later
     * calls return the same animator whatever view they pass.
     */
    private Animator getShakeAnimator(View view) {
        if (mShakeAnimator == null) {
            mShakeAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 45, 0, -45, 0);
            mShakeAnimator.setDuration(1000);
            mShakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mShakeAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        return mShakeAnimator;
    }

    /**
     * Does nothing when the avatar strip has no music image.
     */
    private void setMusicImgView(IDPAd ad) {
        if (mAdCommLayout.getMusicImgView() != null) {
            Picasso.with(InnerManager.getContext())
                    .load(ad.getIcon())
                    .placeholder(R.drawable.ttdp_music_avatar_default)
                    .centerCrop()
                    .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                    .into(mAdCommLayout.getMusicImgView());
        }
    }

    /**
     * The show/highlight pair read depends on the style; the big-card time and duration limit are
     * read for both.
     */
    private void loadAdCardSettings() {
        mAdCardStyle = SettingData.getInstance().getAdCardStyle();
        if (mAdCardStyle == AD_CARD_V2_STYLE) {
            mAdLearnMoreShow = SettingData.getInstance().getAdLearnMoreShow();
            mAdLearnMoreHighlight = SettingData.getInstance().getAdLearnMoreHighlight();
        } else {
            mAdMiniCardShow = SettingData.getInstance().getAdMiniCardShow();
            mAdMiniCardHighlight = SettingData.getInstance().getAdMiniCardHighlight();
        }
        mAdLargeCardShow = SettingData.getInstance().getAdLargeCardShow();
        mAdDurationLimit = SettingData.getInstance().getAdDurationLimit();
    }

    /**
     * A per-feed value wins over the global setting when present.
     */
    private void loadShakeViewSettings() {
        mAdShakeCoverShow = mFeed.getAdShakeCoverShow() != null
                ? mFeed.getAdShakeCoverShow()
                : SettingData.getInstance().isAdShakeCoverShow();
        if (mAdShakeCoverShow) {
            mAdShakeCoverAppear = SettingData.getInstance().getAdShakeCoverAppear();
            mAdShakeCoverDisappear = SettingData.getInstance().getAdShakeCoverDisappear();
            mAdShakeAccelerationThreshold = SettingData.getInstance().getAdShakeAccelerationThreshold();
        }
    }

    /**
     * Puts the cards back to their starting state. It returns before touching the cards while the
     * small card views are not yet looked up. Short videos get the highlighted button now; long
     * videos only the source line, leaving the button to switchAdCard. Promotion type 2 only
     * resets the avatar strip.
     */
    private void resetAdCardLayout(IDPAd ad) {
        mAdCommLayout.setVisibility(View.VISIBLE);
        mAdCommLayout.setMarqueeVisible(mPromotionType != 2);
        if (mSmallCardSourceLayout == null) {
            return;
        }
        if (mPromotionType != 2) { 
            if (ad.getVideoDuration() < mAdDurationLimit) {
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setVisibility(View.VISIBLE);
                } else {
                    mSmallCardBtnLayout.setVisibility(View.VISIBLE);
                }
                mSmallCardSourceLayout.setVisibility(View.VISIBLE);
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                } else {
                    mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                }
            } else {
                mSmallCardSourceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetAdCardState() {
        mBigCardShowed = false;
        mSmallBtnShowed = false;
        mSmallBtnLayoutShowed = false;
    }

    /**
     * mShakeViewShowed is left alone so a replay within the same bind does not show the cover
     * again.
     */
    private void resetShakeState() {
        mIsShakeViewShowing = false;
        mIsShake2PerformClick = false;
    }


    /**
     * The shake cover is shown only when the feature is on and the video is at least
     * mAdShakeCoverAppear long. It appears once per bind, in the window from appear to disappear,
     * because mShakeViewShowed stays true until the next bindHolder; only a holder that leaves the
     * screen while the cover shows clears it early. Example: with 3000 and 5000 it shows between
     * 3 s and 5 s and hides at 5 s or later.
     */
    private void switchShakeView(Long current, Long duration) {
        if (duration < mAdShakeCoverAppear || !mAdShakeCoverShow) {
            return;
        }
        if (current >= mAdShakeCoverAppear && current < mAdShakeCoverDisappear) {
            if (mIsShakeViewShowing || mShakeViewShowed) {
                return;
            }
            switchShakeView(true);
        } else if (current >= mAdShakeCoverDisappear) {
            // Past the window nothing happens unless the cover is up, so a cover that never
            // appeared is not faded out.
            if (!mIsShakeViewShowing) {
                return;
            }
            switchShakeView(false);
        }
    }

    /**
     * Shows or hides the cover with a 500 ms fade; repeated calls with the current state do
     * nothing. Showing starts shake listening with the configured threshold; hiding stops it.
     */
    private void switchShakeView(Boolean show) {
        if (show == mIsShakeViewShowing) {
            return;
        }
        mIsShakeViewShowing = show;
        if (show) {
            mShakeViewShowed = true;
            mShakeLayout.startAnimation(getAlphaAnimation(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // Visibility, the show log and the icon rotation wait for the fade-in to end.
                @Override
                public void onAnimationEnd(Animation animation) {
                    mShakeLayout.setVisibility(View.VISIBLE);
                    AdLog.getInstance().sendShakeShow(mAdKey, mFeed);
                    getShakeAnimator(mShakeShakeIcon).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            if (mShakeListener == null) {
                // A shake is turned into a click on the small card layout, a registered click
                // view; the flag stops sendAdClickAreaLog from logging that click, since sendShake
                // logs it here.
                mShakeListener = new ShakeUtils.OnShakeListener() {
                    @Override
                    public void onShake() {
                        mIsShake2PerformClick = true;
                        mSmallCardLayout.performClick();
                        AdLog.getInstance().sendShake(mAdKey, mFeed, true);
                        hideShakeLayout();
                    }
                };
            }
            ShakeUtils.getInstance().startListen();
            ShakeUtils.getInstance().bindShakeListener(mShakeListener, mAdShakeAccelerationThreshold);
        } else {
            // Rotation is cancelled and any running fade cleared before the fade-out starts.
            if (mShakeAnimator != null) {
                mShakeAnimator.cancel();
            }
            mShakeLayout.clearAnimation();
            mShakeLayout.startAnimation(getAlphaAnimation(true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShakeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            ShakeUtils.getInstance().stopListen();
            ShakeUtils.getInstance().unBindShakeListener();
        }
    }

    /**
     * Looks up the cover views, labels it with the ad's button text and makes the container
     * visible; the cover itself stays hidden until switchShakeView.
     */
    private void initShakeLayout(@NonNull IDPAd ad) {
        ((TextView) mShakeViewGroup.findViewById(R.id.ttdp_shake_icon_text)).setText(ad.getButtonText());
        mShakeShakeIcon = mShakeViewGroup.findViewById(R.id.ttdp_shake_shake_icon);
        mShakeBtnLayout = mShakeViewGroup.findViewById(R.id.ttdp_background_shake_view);
        mShakeLayout = mShakeViewGroup.findViewById(R.id.ttdp_draw_video_ad_shake_layout);
        mShakeViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Hides at once without a fade and stops shake listening; the null checks let it run before
     * initShakeLayout has looked up the views.
     */
    private void hideShakeLayout() {
        ShakeUtils.getInstance().stopListen();
        ShakeUtils.getInstance().unBindShakeListener();
        if (mShakeAnimator != null) {
            mShakeAnimator.cancel();
        }
        if (mShakeLayout != null) {
            mShakeLayout.clearAnimation();
            mShakeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without compliance info the bar is hidden and the avatar strip gets no extra offset; with it
     * the strip is offset by 44 more. The function link shows only with a URL, and the permission
     * link opens its URL or, lacking one, a dialog listing the permissions map.
     */
    private void initComplianceLayout(IDPAd ad) {
        mAdComplianceInfoLayout = (LinearLayout) findById(R.id.ttdp_compliance_info_layout);
        AdComplianceInfo info = ad.getAdComplianceInfo();
        if (info == null) {
            mAdComplianceInfoLayout.setVisibility(View.GONE);
            mAdCommLayout.setBottomOffset(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset), 0);
            return;
        }
        mAdComplianceInfoLayout.setVisibility(View.VISIBLE);
        mAdCommLayout.setBottomOffset(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset), 44);
        TextView developNameTV = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_develop_name_tv);
        developNameTV.setText(info.developerName);
        TextView appVersionTV = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_app_version_tv);
        appVersionTV.setText("版本：" + info.appVersion);
        TextView functionTV = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_tv);
        View functionDivider = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_divider);
        if (!TextUtils.isEmpty(info.functionDescUrl)) {
            functionTV.setVisibility(View.VISIBLE);
            functionDivider.setVisibility(View.VISIBLE);
            functionTV.setOnClickListener(v -> DPBrowserActivity.go(info.functionDescUrl));
        } else {
            functionTV.setVisibility(View.GONE);
            functionDivider.setVisibility(View.GONE);
        }
        TextView permissionTV = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_permission_tv);
        permissionTV.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(info.permissionUrl)) {
                DPBrowserActivity.go(info.permissionUrl);
            } else {
                DPAdPermisionDialog permissionDialog = new DPAdPermisionDialog(permissionTV.getContext());
                permissionDialog.setPermissionMap(info.permissionsMap);
                permissionDialog.show();
            }
        });
        TextView privacyTV = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_privacy_tv);
        privacyTV.setOnClickListener(v -> DPBrowserActivity.go(info.privacyUrl));
    }

    /**
     * Without a loaded ad no dialog is shown.
     */
    @Override
    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback callback) {
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(activity, callback);
        }
    }

    /**
     * mIsPlaying is set before the player starts because onRenderFirstFrame stops playback when it
     * is false; the end card is hidden and the cards reset for a new run.
     */
    public void start() {
        mIsPlaying = true;
        mIsPlayFinished = false;
        mImgPlay.clearAnimation();
        mImgPlay.setVisibility(View.GONE);
        mAdOverLayout.setVisibility(View.GONE);
        startAdCommLayout();
        if (mExpressAd != null) {
            resetAdCardLayout(mExpressAd);
        }
        mPlayerView.setLooping(false);
        mPlayerView.start();
    }

    /**
     * Restarts only when the last pause came from pause, the end-card timer has no resume task of
     * its own, the in-app player is used and the video had not finished; the timer itself resumes
     * in the in-app case.
     */
    public void resume() {
        if (mIsPauseByHome && mPlayerView != null) {
            mIsPauseByHome = false;
            if (!mHandler.isNeedResumeTask() && isSupportTTSdkPlay(mExpressAd) && !mIsPlayFinished) {
                start();
            }
        }
        if (isSupportTTSdkPlay(mExpressAd)) {
            mHandler.resume();
        }
    }

    /**
     * The end-card timer is paused first so it cannot fire while the host is in the background.
     */
    public void pause() {
        mHandler.pause();
        mIsPlaying = false;
        mIsPauseByHome = true;
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mPlayerView.pause();
            mImgPlay.clearAnimation();
        }
    }

    /**
     * mHasStopped blocks the continue report that a later resume info would trigger. For the
     * in-app player a stop mid-video is reported as a pause at the last position, unless a pause
     * was already reported; the null check on the two card views tells whether the cards were
     * initialised.
     */
    public void stop() {
        mIsPlaying = false;
        mHasStopped = true;
        mHasFirstFrame = false;
        mPlayerView.stop();
        mHandler.stop();
        mImgPlay.clearAnimation();
        if (mV2SmallCardBtn != null && mBigCardLayout != null) {
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.clearAnimation();
            } else {
                mSmallCardBtn.clearAnimation();
                mSmallCardBtnLayout.clearAnimation();
            }
            mBigCardLayout.clearAnimation();
        }
        mAdOverLayout.setVisibility(View.GONE);
        if (isSupportTTSdkPlay(mExpressAd)) {
            resetAdCardState();
            hideAdCardLayout();
            resetShakeState();
            hideShakeLayout();
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null && !mHasPaused && !mIsPlayFinished) {
                mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
            }
        }
        if (!mIsPlayFinished) {
            mHasPaused = true;
        }
    }

    /**
     * Converts the bottom offset from dp to px and clamps it to between 0 and half the screen
     * height. Example: 100 dp at density 3 gives 300 px; on a 1920 px screen the cap is 960, so
     * 300 is used; a negative offset becomes 0.
     */
    private void setBottomOffset() {
        int expectOffset = UIUtil.dp2px(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        if (expectOffset < 0) {
            expectOffset = 0;
        }
        // 不能超过屏幕高度一半
        expectOffset = Math.min(expectOffset, UIUtil.getScreenHeight(InnerManager.getContext()) / 2);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAdControlLayout.getLayoutParams();
        params.bottomMargin = expectOffset;
        mAdControlLayout.setLayoutParams(params);
    }

    /**
     * Null checks let this run before the card views are looked up.
     */
    private void hideAdCardLayout() {
        if (mBigCardLayout != null) {
            mBigCardLayout.setVisibility(View.GONE);
        }
        if (mSmallCardBtnLayout != null) {
            mSmallCardBtnLayout.setVisibility(View.GONE);
        }
        if (mV2SmallCardBtn != null) {
            mV2SmallCardBtn.setVisibility(View.GONE);
        }
        if (mSmallCardSourceLayout != null) {
            mSmallCardSourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The end card shows only when enabled with a positive show time. The play mode sets the
     * finished flag and starts the timer: 0 marks the video finished with no timer, 1 keeps it
     * unfinished and starts the timer, 2 marks it finished and starts the timer; a mode outside
     * these sets neither.
     */
    private void showAdOverLayout() {
        if (mAdOverLayout == null) {
            return;
        }
        boolean adCoverShow = SettingData.getInstance().isAdCoverShow();
        int playMode = SettingData.getInstance().getAdCoverPlayMode();
        int showTime = adCoverShow ? SettingData.getInstance().getAdCoverShowTime() : 0;
        boolean visible = adCoverShow && showTime > 0;
        mAdOverLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            AdLog.getInstance().sendEndcardShow(mAdKey, mFeed);
        }
        if (playMode == 0) {
            mIsPlayFinished = true;
        } else if (playMode == 1) {
            mIsPlayFinished = false;
            mHandler.start(mAdOverHandlerCallback, playMode, showTime);
        } else if (playMode == 2) {
            mIsPlayFinished = true;
            mHandler.start(mAdOverHandlerCallback, playMode, showTime);
        }
    }

    /**
     * Restarts the avatar strip and reloads the music image from the ad icon.
     */
    private void startAdCommLayout() {
        mAdCommLayout.start();
        if (mExpressAd != null) {
            setMusicImgView(mExpressAd);
        }
    }

    /**
     * Resets the cards, then registers the views with the ad so it reports clicks and shows. The
     * avatar is added to the caller's creative list only when the home page setting is on.
     */
    private void setAdCreativeListener(IDPAd ad, List<View> clickViewList, List<View> creativeViewList) {
        if (ad == null) {
            return;
        }
        resetAdCardLayout(ad);
        if (mImgAvatar != null && SettingData.getInstance().isEnableHomePage()) {
            creativeViewList.add(mImgAvatar);
        }
        ad.registerViewForInteraction(mFrameLayout, clickViewList, creativeViewList,
                new IDPAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, IDPAd callbackAd) {
                        // Both click callbacks log the click area, log an end-card click when the
                        // end card is visible, notify the integrator and hide the shake cover.
                        sendAdClickAreaLog(view, ad);
                        if (mAdOverLayout != null && mAdOverLayout.isShown()) {
                            AdLog.getInstance().sendEndcardBtn(mAdKey, mFeed);
                        }
                        IDPAdListener adListener = getAdListener();
                        if (adListener != null) {
                            adListener.onDPAdClicked(getResponseMap());
                        }
                        hideShakeLayout();
                    }

                    @Override
                    public void onAdCreativeClick(View view, IDPAd callbackAd) {
                        sendAdClickAreaLog(view, ad);
                        if (mAdOverLayout != null && mAdOverLayout.isShown()) {
                            AdLog.getInstance().sendEndcardBtn(mAdKey, mFeed);
                        }
                        IDPAdListener adListener = getAdListener();
                        if (adListener != null) {
                            adListener.onDPAdClicked(getResponseMap());
                        }
                        // A tap on the shake cover's button is logged as a manual shake click,
                        // unlike the shake gesture.
                        if (view == mShakeBtnLayout) {
                            AdLog.getInstance().sendShake(mAdKey, ad.getFeed(), false);
                        }
                        hideShakeLayout();
                    }

                    @Override
                    public void onAdShow(IDPAd callbackAd) {
                        AdLog.getInstance().sendAdShow(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
                        IDPAdListener adListener = getAdListener();
                        if (adListener != null) {
                            adListener.onDPAdShow(getResponseMap());
                        }
                    }
                });
    }

    /**
     * Maps the clicked view to an area label by identity. Views not listed fall through to an
     * unlabelled click, except one raised by a shake: onShake clicks mSmallCardLayout, which is
     * not listed, so the flag is consumed instead of logging.
     */
    private void sendAdClickAreaLog(View view, IDPAd ad) {
        if (view == mImgAvatar) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "avatar");
        } else if (view == mSmallCardSourceLayout) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "card_source");
        } else if (view == mShakeBtnLayout) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "shake_view");
        } else if (view == mBigCardLayout || view == mBigCardBtn) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "large_card");
        } else if (view == mSmallCardBtnLayout || view == mSmallCardBtn) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "mini_card");
        } else if (view == mV2SmallCardBtn) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "learn_more_button");
        } else if (view == mFrameLayout) {
            AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), "full_screen");
        } else {
            if (mIsShake2PerformClick) {
                mIsShake2PerformClick = false;
            } else {
                AdLog.getInstance().sendAdClick(mAdKey, null, false, getPlayerType(ad), null);
            }
        }
    }

    /**
     * Each response helper logs the event and, when an integrator listener exists, sends it the
     * shared response map with timing fields added.
     */
    private void onResponseStart(long duration, IDPAd ad) {
        AdLog.getInstance().sendAdPlay(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> map = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(duration, map);
            adListener.onDPAdPlayStart(map);
        }
    }

    private void onResponsePause(long playTime, long totalTime, IDPAd ad) {
        AdLog.getInstance().sendAdPause(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> map = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalTime, map);
            AdVideoCallbackUtil.addCurrentDuration(playTime, map);
            adListener.onDPAdPlayPause(map);
        }
    }

    private void onResponseContinue(IDPAd ad) {
        AdLog.getInstance().sendAdContinue(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onDPAdPlayContinue(getResponseMap());
        }
    }

    private void onResponseCompletion(long duration, IDPAd ad) {
        AdLog.getInstance().sendAdComplete(mAdKey, mFeed.getReqId(), true, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> map = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(duration, map);
            adListener.onDPAdPlayComplete(map);
        }
    }

    /**
     * Promotion type 2 hands timing to the ExpressSwitcher. Short videos only need the highlighted
     * button once. Long videos step through three windows: plain button from the show time,
     * highlighted from the highlight time, big card from the large-card time unless closed.
     * Example with the v2 style, show 0 and highlight 7000: dark button at 0 ms without a fade,
     * blue at 7 s, big card at 12 s.
     */
    private void switchAdCard(long playTime, long duration) {
        if (mPromotionType == 2) {
            mExpressSwitcher.switchAdCard(playTime, duration);
            return;
        }
        if (duration < mAdDurationLimit) {
            if (mSmallBtnShowed) {
                return;
            }
            mSmallBtnShowed = true;
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                mV2SmallCardBtn.setVisibility(View.VISIBLE);
            } else {
                mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                mSmallCardBtn.setVisibility(View.VISIBLE);
            }
        } else {
            long learnMoreShow = mAdCardStyle == AD_CARD_V2_STYLE
                    ? mAdLearnMoreShow : mAdMiniCardShow;
            long learnMoreHighlight = mAdCardStyle == AD_CARD_V2_STYLE
                    ? mAdLearnMoreHighlight : mAdMiniCardHighlight;
            // When the show time is not below the highlight time this window is empty and the
            // plain stage is skipped.
            if (playTime >= learnMoreShow && playTime < learnMoreHighlight) {
                // 显示为学习更多的普通按钮（不是高亮），只显示一次，展示时间为0时不展示动画
                if (mSmallBtnLayoutShowed) {
                    return;
                }
                mSmallBtnLayoutShowed = true;
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_dark);
                    if (learnMoreShow != 0) {
                        mV2SmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                    }
                    mV2SmallCardBtn.setVisibility(View.VISIBLE);
                } else {
                    mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg);
                    mSmallCardBtnLayout.startAnimation(getAlphaAnimation(false, null));
                    mSmallCardBtnLayout.setVisibility(View.VISIBLE);
                }
            } else if (playTime >= learnMoreHighlight && playTime < mAdLargeCardShow) {
                // 需要显示为学习更多的高亮按钮，只显示一次
                if (mSmallBtnShowed) {
                    return;
                }
                mSmallBtnShowed = true;
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                    mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                } else {
                    mSmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                    mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                }
            } else if (playTime >= mAdLargeCardShow && !mIsClosed) {
                // 需要显示为视频下方的大卡片，关闭后不重新展示，只显示一次
                if (mBigCardShowed) {
                    return;
                }
                mBigCardShowed = true;
                mBigCardLayout.startAnimation(getAlphaAnimation(false, null));
                mBigCardLayout.setVisibility(View.VISIBLE);
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setVisibility(View.GONE);
                } else {
                    mSmallCardBtnLayout.setVisibility(View.GONE);
                }
                mSmallCardSourceLayout.setVisibility(View.GONE);
                mAdCommLayout.setMarqueeVisible(false);
            }
        }
    }

    /**
     * Builds a fresh map on each call; the ad's media extra info is added last, so its keys
     * replace same-named callback parameters.
     */
    private Map<String, Object> getResponseMap() {
        Map<String, Object> map = new HashMap<>();
        if (mAdKey != null && mExpressAd != null) {
            AdVideoCallbackUtil.addCallbackParams(map, mAdKey, mExpressAd, mFeed);
            Map<String, Object> mediaInfo = mExpressAd.getMediaExtraInfo();
            if (mediaInfo != null) {
                map.putAll(mediaInfo);
            }
        }
        return map;
    }

    /**
     * Searches the embedded ad view for a child whose class simple name is EmptyView and detaches
     * it, remembering its parent for addAdViews; any exception is swallowed.
     */
    public void removeAdViews() {
        if (mExpressAd == null) {
            return;
        }
        try {
            mAdEmptyView = getEmptyView(mAdView);
            if (mAdEmptyView == null) {
                return;
            }
            if (mAdEmptyView.getParent() instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) mAdEmptyView.getParent();
            }
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The view is removed before being added back because a view that still has a parent cannot be
     * added again; it returns as the parent's last child.
     */
    public void addAdViews() {
        try {
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
                mAdEmptyParent.addView(mAdEmptyView);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Depth-first, children in order, returning the first match; a non-ViewGroup yields null.
     */
    private View getEmptyView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup blockParent = (ViewGroup) view;
            for (int i = 0; i < blockParent.getChildCount(); i++) {
                View childView = blockParent.getChildAt(i);
                if (TextUtils.equals("EmptyView", childView.getClass().getSimpleName())) {
                    return childView;
                }
                View emptyView = getEmptyView(childView);
                if (emptyView != null) {
                    return emptyView;
                }
            }
        }
        return null;
    }

    
    /**
     * While the comment panel is open for this position the video frame is made invisible, keeping
     * its layout space.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            try {
                if (event instanceof BECommentOpen) {
                    BECommentOpen open = (BECommentOpen) event;
                    if (mPosition == open.getPosition()) {
                        mFrameLayout.setVisibility(open.isOpen() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    };

    /**
     * Callbacks from the in-app player.
     */
    private IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onRenderFirstFrame() {
            if (mClickDrawListener != null) {
                mClickDrawListener.onRenderFirstFrame();
            }
            // A first frame that arrives after the holder stopped or paused is stopped at once and
            // not reported.
            if (!mIsPlaying) {
                mPlayerView.stop();
                return;
            }
            // Each first frame, including one after a replay, reports an automatic start and logs
            // a play start.
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                mExpressAd.getCustomVideo().reportVideoAutoStart();
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mFeed);
                }
                onResponseStart(mExpressAd.getVideoDuration(), mExpressAd);
            }
            mHasPaused = false;
            mHasStopped = false;
            mIsPlayFinished = false;
            mIsVideoPrepared = true;
            mHasFirstFrame = true;
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoPlay();
            }

            // 通知自定义激励或者信息流广告回调
            IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (adListener != null) {
                adListener.onDPAdPlayStart(null);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onPrepared() {
            mIsVideoPrepared = true;
        }

        @Override
        public void onBufferChange(int percent) {
        }

        // Position updates drive the card and shake stages and track the furthest point reached.
        @Override
        public void onDurationChange(long currentPosition) {
            if (mExpressAd != null) {
                switchAdCard(currentPosition, mExpressAd.getVideoDuration());
                switchShakeView(currentPosition, mExpressAd.getVideoDuration());
            }
            if (mMaxPassTime < currentPosition) {
                mMaxPassTime = currentPosition;
            }
            mTTPlayerCurrentPlayPosition = currentPosition;
        }

        @Override
        public void onInfo(int what, int extra) {
            // A pause after completion is not reported; a continue is reported only after a
            // reported pause and not after stop, and the paused flag clears only when the custom
            // video exists.
            if (what == -42 && !mIsPlayFinished) {
                // 暂停
                if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                    onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
                }
                mHasPaused = true;
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                // 通知自定义激励或者信息流广告回调
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            } else if (what == -41 && mHasPaused && !mHasStopped) {
                // 继续播放，stop状态暂停不发送继续播放
                if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoContinue(mMaxPassTime);
                    onResponseContinue(mExpressAd);
                    mHasPaused = false;
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoContinue();
                }
                // 通知自定义激励或者信息流广告回调
                IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (adListener != null) {
                    adListener.onDPAdPlayContinue(null);
                }
            }
        }

        // Shows the end card and, when end cards are enabled, hides the cards under it; the
        // furthest point is set to the full duration before the finish is reported.
        @Override
        public void onCompletion() {
            mHasPaused = false;
            showAdOverLayout();
            if (SettingData.getInstance().isAdCoverShow()) {
                hideAdCardLayout();
            }
            if (mExpressAd != null) {
                mMaxPassTime = mExpressAd.getVideoDuration();
                if (mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoFinish();
                    onResponseCompletion(mExpressAd.getVideoDuration(), mExpressAd);
                }
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoComplete();
            }
            // 通知自定义激励或者信息流广告回调
            IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (adListener != null) {
                adListener.onDPAdPlayComplete(null);
            }
        }

        @Override
        public void onError(int code, String msg, Throwable throwable) {
            // When a cover URL exists it replaces the failed video, loaded at half the screen size
            // in each direction.
            if (mExpressAd != null && !TextUtils.isEmpty(mExpressAd.getCoverUrl())) {
                mImgCover.setVisibility(View.VISIBLE);
                Picasso.with(InnerManager.getContext())
                        .load(mExpressAd.getCoverUrl())
                        .centerCrop()
                        .resize(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) / 2f),
                                UIUtil.px2dp(UIUtil.getScreenHeight(InnerManager.getContext()) / 2f))
                        .into(mImgCover);
            }
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                // An error after the first frame is reported as a playback error at the furthest
                // point; before it, as a start error.
                if (mHasFirstFrame) {
                    mExpressAd.getCustomVideo().reportVideoError(mMaxPassTime, code, code);
                } else {
                    mExpressAd.getCustomVideo().reportVideoStartError(code, code);
                }
                AdLog.getInstance().sendAdPlayFail(mAdKey, mFeed.getReqId(), true, getPlayerType(mExpressAd));
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoError();
            }
            // 通知自定义激励或者信息流广告回调
            IDPAdListener adListener = mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (adListener != null) {
                adListener.onDPAdPlayPause(null);
            }
        }
    };
}
