/*
 * Shows one native video ad as a page of a vertical feed and drives its cards, shake prompt and
 * event reports from playback progress. bindHolder resets per-item state and calls fillAd, which
 * fetches the ad for mAdKey, fills every layout, registers click areas and then picks one playback
 * path: the holder's own DPPlayerView playing the ad's custom video URL when isSupportTTSdkPlay
 * allows, or else the ad's own view placed into mFrameLayout. Progress from either path goes to
 * switchAdCard and switchShakeView, which reveal the small card, big card and shake prompt at
 * configured positions. Start, pause, continue, completion and error reach AdLog, the custom video
 * reporter, a per-key listener from AdManager and a static LuckInfo listener chosen by mFrom. The
 * holder callbacks onHolderShow, onHolderStop, onHolderPause and onHolderResume start and stop
 * playback, and destroy releases the player and the ad.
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
import android.view.ViewParent;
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
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.AdVideoCallbackUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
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
 * Draw 流原生广告 ViewHolder
 */
public class DrawHolderAdNative extends HolderBase<DrawAdNativeModel> implements AudioUtils.IAudioFocusChangeListener {

    private static final String TAG = "DrawHolderAdNative";

    private static final int MSG_AD_OVER_RETRY = 20;

    private static final int MSG_AD_OVER_NEXT = 21;

    /**
     * Value of the settings card style that uses the single learn-more button (mV2SmallCardBtn)
     * instead of the mini card button and its layout.
     */
    private static final int AD_CARD_V2_STYLE = 1;

    /**
     * View returned by ad.getAdView() on the ad-SDK path; removeAdViews searches it for the child
     * to detach.
     */
    private View mAdView;
    /**
     * Child detached by removeAdViews and its former parent, kept so that addAdViews can attach it
     * again.
     */
    private View mAdEmptyView;
    private ViewGroup mAdEmptyParent;

    private ImageView mImgCover;
    /**
     * Used for playback when isSupportTTSdkPlay is true; the audio-focus callbacks call it on
     * either path.
     */
    private DPPlayerView mPlayerView;
    /**
     * Holds the ad-SDK view or serves as the tap target over the player; the bus listener hides it
     * while comments are open for this position.
     */
    private FrameLayout mFrameLayout;
    private ImageView mImgPlay;
    private DPCircleImage mImgAvatar;

    private DPDrawAdCommLayout mAdCommLayout;
    private RelativeLayout mAdControlLayout;
    private LinearLayout mAdComplianceInfoLayout;

    // small card
    private ViewGroup mSmallCardLayout;
    private RelativeLayout mSmallCardBtnLayout;
    private Button mSmallCardBtn;
    private LinearLayout mV2SmallCardBtn;
    private LinearLayout mSmallCardSourceLayout;

    // big card
    private ViewGroup mBigCardLayout;
    private Button mBigCardBtn;

    // shake
    private ConstraintLayout mShakeLayout;
    private ViewGroup mShakeViewGroup;
    private RelativeLayout mShakeBtnLayout;
    private ImageView mShakeShakeIcon;

    private FrameLayout mAdOverLayout;
    private Button mAdOverBtn;
    private ImageView mAdOverIcon;
    private TextView mAdOverTitle;
    private TextView mAdOverDesc;

    private Animation mImgPlayAnimation;

    /**
     * Set by pause() and read by resume(), which restarts playback only after such a pause.
     */
    private volatile boolean mIsPauseByHome;
    /**
     * True between show or resume and stop or pause; playAd and gain start playback only while it
     * is set.
     */
    private boolean mResumed;

    /**
     * Set by start() and cleared by stop() and pause(); if it is false when the first frame
     * renders, the player is stopped again.
     */
    private boolean mIsPlaying;

    /**
     * mHasPaused marks that a pause has been reported, so the next resume is reported as a
     * continue. mHasStopped blocks that continue once stop() has run, until the next first frame
     * clears it.
     */
    private boolean mHasPaused;
    private boolean mHasStopped;

    /**
     * Chooses between reportVideoError (after the first frame) and reportVideoStartError (before
     * it).
     */
    private boolean mHasFirstFrame;

    /**
     * True after completion, or after the cover modes 0 and 2. A tap on the frame then replays
     * instead of toggling, resume() does not restart, and pause and break reports are skipped.
     */
    private boolean mIsPlayFinished;

    /**
     * Set when the ad-SDK path reports its first start.
     */
    private boolean mIsStartPlay;
    /**
     * Gates taps on the frame, which do nothing until the player is prepared. destroy reports a
     * break only when this is set.
     */
    private volatile boolean mIsVideoPrepared;

    /**
     * Last position from onDurationChange, sent as the current position in pause reports.
     */
    private long mTTPlayerCurrentPlayPosition;
    /**
     * Furthest position reached, never lowered by seeking back; sent to the custom video reporter
     * on pause, continue and break, and set to the full duration on completion.
     */
    private long mMaxPassTime;

    /**
     * Counts completions and retries on the ad-SDK path; onVideoAdComplete hides the cards once it
     * reaches 2.
     */
    private int mPlayCount;
    private int mPosition;

    /**
     * Source of the feed; FROM_GRID and FROM_GRID_CARD route events to LuckInfo.sGridAdListener,
     * any other value to sDrawAdListener.
     */
    private int mFrom;
    private AdKey mAdKey;
    private DrawAdNativeModel mAdModel;
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;
    private DPWidgetDrawParams mWidgetDrawParams;
    private IDPAd mExpressAd;

    /**
     * From settings. When true the whole frame is registered as an ad click area and taps on it no
     * longer toggle play and pause.
     */
    private boolean mAdFullScreenClick = false;

    /**
     * Card style read by loadAdCardSettings; compared with AD_CARD_V2_STYLE to pick which button
     * views are shown.
     */
    private int mAdCardStyle = 0;

    // small card
    private long mAdLearnMoreShow = 0;
    /**
     * Positions and limits compared against playback positions; the defaults are in milliseconds.
     * loadAdCardSettings overwrites them, but only the pair that belongs to the current style.
     * With the defaults and style 0, the mini card fades in at 5000, turns blue at 7000 and gives
     * way to the big card at 12000. Any video shorter than 14000 gets only the blue button.
     */
    private long mAdLearnMoreHighlight = 7 * 1000;
    private long mAdMiniCardShow = 5 * 1000;
    private long mAdMiniCardHighlight = 7 * 1000;
    // big card
    private long mAdLargeCardShow = 12 * 1000;
    private long mAdDurationLimit = 14 * 1000;
    /**
     * Flags that let each step in switchAdCard run once per play. resetAdCardState clears them;
     * mIsClosed blocks the big card after the user closes it.
     */
    private boolean mSmallBtnLayoutShowed;
    private boolean mSmallBtnShowed;
    private boolean mBigCardShowed;
    private boolean mIsClosed;

    // shake
    private boolean mShakeViewShowed = false;
    private boolean mIsShakeViewShowing = false;
    private boolean mAdShakeCoverShow = false;
    private long mAdShakeCoverAppear = 3 * 1000;
    private long mAdShakeCoverDisappear = 5 * 1000;
    private int mAdShakeAccelerationThreshold = 16;
    private ValueAnimator mShakeAnimator;
    private ShakeUtils.OnShakeListener mShakeListener;
    /**
     * Set just before a shake fires a click on the small card, so that sendAdClickAreaLog skips
     * its generic click log once; the shake gets its own log instead.
     */
    private boolean mIsShake2PerformClick = false;

    /**
     * Timer started by showAdOverLayout after completion; it is paused, resumed, stopped and
     * destroyed together with the holder.
     */
    private final AdNativeHandler mHandler = new AdNativeHandler();
    /**
     * Retry replays by firing the end cover's click. Next asks the list listener to go on via
     * onVideoCompletion(true).
     */
    private final AdNativeHandler.IAdOverHandlerCallback mAdOverHandlerCallback = new AdNativeHandler.IAdOverHandlerCallback() {
        @Override
        public void onAdOverHandlerRetry() {
            if (mAdOverLayout != null) {
                mAdOverLayout.performClick();
            }
        }

        @Override
        public void onAdOverHandlerNext() {
            if (mClickDrawListener != null) {
                mClickDrawListener.onVideoCompletion(true);
            }
        }
    };

    /**
     * Receives events from the holder's own player and turns them into reports and card updates.
     */
    private IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onPrepared() {
            mIsVideoPrepared = true;
        }

        @Override
        public void onRenderFirstFrame() {
            if (mClickDrawListener != null) {
                mClickDrawListener.onRenderFirstFrame();
            }
            if (!mIsPlaying) {
                mPlayerView.stop();
                return;
            }
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                mExpressAd.getCustomVideo().reportVideoAutoStart();
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mAdModel);
                }
                onResponseStart(mExpressAd.getVideoDuration(), mExpressAd);
            }
            // A new play begins here, so the pause, stop and finished flags from the last play are
            // cleared before progress arrives.
            mHasPaused = false;
            mHasStopped = false;
            mIsPlayFinished = false;
            mIsVideoPrepared = true;

            mHasFirstFrame = true;
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoPlay();
            }
            IDPAdListener adListener;
            if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                adListener = LuckInfo.sGridAdListener;
            } else {
                adListener = LuckInfo.sDrawAdListener;
            }
            if (adListener != null) {
                adListener.onDPAdPlayStart(null);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            if (what == -42 && !mIsPlayFinished) {
                if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                    mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                    onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
                }
                mHasPaused = true;
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener adListener;
                if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            } else if (what == -41) {
                if (mHasPaused && !mHasStopped) {
                    if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                        mExpressAd.getCustomVideo().reportVideoContinue(mMaxPassTime);
                        onResponseContinue(mExpressAd);
                        mHasPaused = false;
                    }
                    if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                        mClickDrawListener.getRedStatusListener().onADVideoContinue();
                    }
                    IDPAdListener adListener;
                    if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                        adListener = LuckInfo.sGridAdListener;
                    } else {
                        adListener = LuckInfo.sDrawAdListener;
                    }
                    if (adListener != null) {
                        adListener.onDPAdPlayContinue(null);
                    }
                }
            }
        }

        @Override
        public void onCompletion() {
            mHasPaused = false;
            showAdOverLayout();
            // 封面展示时，播放完毕随即隐藏广告卡片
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
            IDPAdListener adListener;
            if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                adListener = LuckInfo.sGridAdListener;
            } else {
                adListener = LuckInfo.sDrawAdListener;
            }
            if (adListener != null) {
                adListener.onDPAdPlayComplete(null);
            }
        }

        @Override
        public void onError(final int err, final String msg, final Throwable tr) {
            // 播放失败时，如果有封面则展示封面图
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
                if (mHasFirstFrame) {
                    mExpressAd.getCustomVideo().reportVideoError(mMaxPassTime, err, err);
                } else {
                    mExpressAd.getCustomVideo().reportVideoStartError(err, err);
                }
                AdLog.getInstance().sendAdPlayFail(mAdKey, null, false, getPlayerType(mExpressAd));
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onADVideoError();
            }
            IDPAdListener adListener;
            if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                adListener = LuckInfo.sGridAdListener;
            } else {
                adListener = LuckInfo.sDrawAdListener;
            }
            if (adListener != null) {
                adListener.onDPAdPlayPause(null);
            }
        }

        @Override
        public void onDurationChange(long currentPosition) {
            if (mExpressAd != null) {
                // 需要根据视频播放的进度同步更新 UI
                switchAdCard(currentPosition, mExpressAd.getVideoDuration());
                switchShakeView(currentPosition, mExpressAd.getVideoDuration());
            }
            if (mMaxPassTime < currentPosition) {
                mMaxPassTime = currentPosition;
            }
            mTTPlayerCurrentPlayPosition = currentPosition;
        }

        @Override
        public void onBufferChange(int bufferPercent) {

        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight) {

        }
    };

    /**
     * Registered on the ad-SDK path. Exceptions from the event are caught and dropped.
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
            } catch (Throwable ignore) {

            }
        }
    };

    /**
     * Stores the routing values that every later bind and report uses; views are found later in
     * createHolder.
     */
    public DrawHolderAdNative(int from, AdKey key, DrawAdapter2.OnClickDrawListener drawListener, DPWidgetDrawParams widgetDrawParams) {
        mFrom = from;
        mAdKey = key;
        mClickDrawListener = drawListener;
        mWidgetDrawParams = widgetDrawParams;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad_native;
    }

    @Override
    public void createHolder(DrawAdNativeModel data, int position, @NonNull View view) {
        mAdModel = data;
        mPosition = position;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;

        mImgPlay = (ImageView) view.findViewById(R.id.ttdp_draw_item_video_ad_play);
        mImgCover = (ImageView) view.findViewById(R.id.ttdp_draw_item_video_ad_cover);
        mPlayerView = (DPPlayerView) view.findViewById(R.id.ttdp_draw_item_ad_player);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.ttdp_draw_item_ad_frame);
        mAdCommLayout = (DPDrawAdCommLayout) view.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
        mAdControlLayout = view.findViewById(R.id.ttdp_draw_item_ad_control_layout);
        mSmallCardLayout = view.findViewById(R.id.ttdp_draw_item_video_ad_small_card_layout);
        mBigCardLayout = view.findViewById(R.id.ttdp_draw_item_video_ad_big_card_layout);
        mAdOverLayout = view.findViewById(R.id.ttdp_draw_item_video_ad_over_layout);
        mShakeViewGroup = view.findViewById(R.id.ttdp_draw_item_video_ad_shake_layout);
    }

    @Override
    public void bindHolder(boolean bindData, DrawAdNativeModel data, int position, @NonNull View view) {
        if (bindData) {
            mPlayerView.reset();
        }
        mAdModel = data;
        mPosition = position;
        mPlayCount = 0;
        mMaxPassTime = 0;
        mIsPlaying = false;
        mIsVideoPrepared = false;
        mIsClosed = false;
        mShakeViewShowed = false;
        resetShakeState();
        resetAdCardState();
        int bottomOffset = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
        mAdCommLayout.refreshUI(bottomOffset);
        mAdCommLayout.setClickDrawListener(mClickDrawListener);
        mAdFullScreenClick = SettingData.getInstance().isAdFullScreenClick();
        fillAd(position);
    }

    /**
     * Reuses the ad already held, or takes one from AdManager; with none it returns after the
     * settings are loaded and the layouts stay unfilled. The init calls must come before
     * setAdCreativeListener, because they assign the button and layout fields it registers as
     * click targets.
     */
    private void fillAd(int position) {
        setBottomOffset();

        loadAdCardSettings();
        loadShakeViewSettings();

        IDPAd ad = mExpressAd;
        if (ad == null) {
            ad = AdManager.inst().getAd(mAdKey);
            if (ad == null) {
                return;
            }
        }
        mExpressAd = ad;
        initAdCommLayout(ad);
        initSmallCardBtnLayout(ad);
        initSmallCardSourceLayout(ad);
        initBigCardLayout(ad);
        initAdOverLayout(ad, position);
        initShakeLayout(ad);
        initComplianceLayout(mExpressAd);
        playAd(false, ad, position);
        setAdCreativeListener(ad, position);
    }

    /**
     * The offset is converted from dp to px and kept between 0 and half the screen height. For
     * example, an offset of 100 dp at density 3 gives 300 px, which stays under a 1000 px cap on a
     * 2000 px screen; a negative offset becomes 0.
     */
    private void setBottomOffset() {
        int bottomOffset = UIUtil.dp2px(DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset));
        bottomOffset = bottomOffset < 0 ? 0 : bottomOffset;
        bottomOffset = Math.min(bottomOffset, UIUtil.getScreenHeight(InnerManager.getContext()) / 2);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAdControlLayout.getLayoutParams();
        layoutParams.bottomMargin = bottomOffset;
        mAdControlLayout.setLayoutParams(layoutParams);
    }

    /**
     * Only the show and highlight pair for the current style is read; the other pair keeps its
     * earlier value, which switchAdCard does not use for this style.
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
     * A value set on the model takes precedence over the global setting. The timing and threshold
     * are read only when the prompt is enabled; otherwise switchShakeView returns at once.
     */
    private void loadShakeViewSettings() {
        mAdShakeCoverShow = mAdModel.getAdShakeCoverShow() != null
                ? mAdModel.getAdShakeCoverShow() : SettingData.getInstance().isAdShakeCoverShow();
        if (mAdShakeCoverShow) {
            mAdShakeCoverAppear = SettingData.getInstance().getAdShakeCoverAppear();
            mAdShakeCoverDisappear = SettingData.getInstance().getAdShakeCoverDisappear();
            mAdShakeAccelerationThreshold = SettingData.getInstance().getAdShakeAccelerationThreshold();
        }
    }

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
     * Both the learn-more button and the classic mini-card button are filled whatever the style;
     * switchAdCard and resetAdCardLayout decide which one becomes visible.
     */
    private void initSmallCardBtnLayout(@NonNull IDPAd ad) {
        mV2SmallCardBtn = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_v2);
        TextView btnTextV2 = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_text_v2);
        btnTextV2.setText(ad.getButtonText());

        mSmallCardBtn = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        mSmallCardBtnLayout = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_layout);
        mSmallCardBtn.setText(ad.getButtonText());

        TextView adTitle = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        adTitle.setText(ad.getTitleOrAppName());

        TextView adDesc = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        adDesc.setText(ad.getDescription());

        ImageView adIcon = (ImageView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        Picasso.with(adIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                .into(adIcon);

        mSmallCardSourceLayout = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source_layout);
    }

    /**
     * Makes the whole small-card container visible; the button and source rows inside it are shown
     * and hidden separately.
     */
    private void initSmallCardSourceLayout(@NonNull IDPAd ad) {
        TextView adSource = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source);
        adSource.setText("@" + ad.getTitleOrAppName());

        TextView adDesc = (TextView) mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        ImageView adLogo = mSmallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_logo);
        adDesc.setText(ad.getDescription());
        adLogo.setImageBitmap(ad.getAdLogo());

        mSmallCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The close button's touch area is widened by 10 dp. Closing sets mIsClosed, which keeps
     * switchAdCard from showing the big card again until the end cover's replay click or the next
     * bind clears it.
     */
    private void initBigCardLayout(@NonNull IDPAd ad) {
        mBigCardBtn = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);

        TextView bigAdTitle = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        bigAdTitle.setText(ad.getTitleOrAppName());

        TextView bigAdDesc = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        bigAdDesc.setText(ad.getDescription());

        ImageView bigAdIcon = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        ImageView bigAdIconClose = mBigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_close);
        Picasso.with(bigAdIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                .into(bigAdIcon);

        UIUtil.expandViewTouchDelegate(bigAdIconClose, UIUtil.dp2px(10));
        bigAdIconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭使得大卡片播放完就隐藏，不再显示
                mIsClosed = true;

                // 小卡片显示
                if (mAdCardStyle == AD_CARD_V2_STYLE) {
                    mV2SmallCardBtn.setVisibility(View.VISIBLE);
                } else {
                    mSmallCardBtnLayout.setVisibility(View.VISIBLE);
                }
                mSmallCardSourceLayout.setVisibility(View.VISIBLE);
                // 大卡片消失
                mBigCardLayout.setVisibility(View.GONE);
                // 跑马灯恢复显示
                mAdCommLayout.setMarqueeVisible(true);
            }
        });
        mBigCardBtn.setText(ad.getButtonText());
    }

    /**
     * The end cover's click is the replay path. The handler retry callback and a tap on the
     * finished frame also fire it. It clears the card and shake state and the close flag, restores
     * the card baseline and calls playAd with retry true.
     */
    private void initAdOverLayout(@NonNull final IDPAd ad, final int position) {
        TextView titleTv = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        titleTv.setText(ad.getTitle());

        TextView descTv = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        descTv.setText(ad.getDescription());

        mAdOverBtn = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        mAdOverIcon = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        mAdOverTitle = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        mAdOverDesc = mAdOverLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        Picasso.with(mAdOverIcon.getContext())
                .load(ad.getIcon())
                .centerCrop()
                .resize(UIUtil.dp2px(30), UIUtil.dp2px(30))
                .into(mAdOverIcon);

        mAdOverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsClosed = false;
                mAdOverLayout.setVisibility(View.GONE);
                hideAdCardLayout();
                resetAdCardState();

                hideShakeLayout();
                resetShakeState();

                resetAdCardLayout(ad);
                playAd(true, ad, position);
            }
        });
        mAdOverBtn.setText(ad.getButtonText());
    }

    /**
     * The outer group is made visible here, but the inner mShakeLayout stays hidden until
     * switchShakeView fades it in.
     */
    private void initShakeLayout(@NonNull IDPAd ad) {
        TextView shakeIconText = mShakeViewGroup.findViewById(R.id.ttdp_shake_icon_text);
        shakeIconText.setText(ad.getButtonText());
        mShakeShakeIcon = mShakeViewGroup.findViewById(R.id.ttdp_shake_shake_icon);
        mShakeBtnLayout = mShakeViewGroup.findViewById(R.id.ttdp_background_shake_view);
        mShakeLayout = mShakeViewGroup.findViewById(R.id.ttdp_draw_video_ad_shake_layout);
        mShakeViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the listener registered for this key's params code; returns null when the map or
     * the key is missing.
     */
    private IDPAdListener getAdListener() {
        if (AdManager.inst().mAdListenerMap != null && mAdKey != null) {
            return AdManager.inst().mAdListenerMap.get(mAdKey.getParamsCode());
        }
        return null;
    }

    /**
     * Built once and reused: a 150 ms scale from 1.5x down to normal size around the icon's
     * centre, kept in its final state.
     */
    private Animation getImgPlayAnimation() {
        if (mImgPlayAnimation == null) {
            mImgPlayAnimation = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            mImgPlayAnimation.setFillAfter(true);
            mImgPlayAnimation.setDuration(150);
            mImgPlayAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return mImgPlayAnimation;
    }

    /**
     * A new 500 ms accelerating fade on every call; fadeOut true runs from opaque to clear, false
     * the other way.
     */
    private Animation getAlphaAnimation(Boolean fadeOut, Animation.AnimationListener listener) {
        Animation toBigCard;
        if (fadeOut) {
            toBigCard = new AlphaAnimation(1f, 0f);
        } else {
            toBigCard = new AlphaAnimation(0f, 1f);
        }
        if (listener != null) {
            toBigCard.setAnimationListener(listener);
        }
        toBigCard.setDuration(500);
        toBigCard.setInterpolator(new AccelerateInterpolator());
        return toBigCard;
    }

    /**
     * Built once for the first view passed; later calls return the same animator and ignore the
     * argument. Each 1000 ms cycle rotates 0, 45, 0, -45 and 0 degrees and repeats without end.
     */
    private Animator getShakeAnimator(View shakeView) {
        if (mShakeAnimator == null) {
            mShakeAnimator = ObjectAnimator.ofFloat(shakeView, "rotation", 0f, 45f, 0f, -45f, 0f);
            mShakeAnimator.setDuration(1000);
            mShakeAnimator.setRepeatCount(-1);
            mShakeAnimator.setRepeatMode(ValueAnimator.RESTART);

        }
        return mShakeAnimator;
    }

    /**
     * Used only for the holder's own player. It hides the play icon and the end cover and restores
     * the card baseline before playback begins with looping off.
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
     * Before stopping, a pause is reported if none was reported and play had not finished, so
     * every reported start or continue is followed by a pause. Card and shake state are cleared
     * only when the holder's own player is in use.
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
            if (mExpressAd != null && mExpressAd.getCustomVideo() != null) {
                // 停止前上报暂停
                if (!mHasPaused && !mIsPlayFinished) {
                    mExpressAd.getCustomVideo().reportVideoPause(mMaxPassTime);
                    onResponsePause(mTTPlayerCurrentPlayPosition, mExpressAd.getVideoDuration(), mExpressAd);
                }
            }
        }

        // The flag stays set after a stop, so a later pause from the player is not reported a
        // second time.
        if (!mIsPlayFinished) {
            // 未播完时标记为暂停
            mHasPaused = true;
        }
    }

    /**
     * mIsPauseByHome is set even when nothing was playing, so the next resume() may restart
     * playback.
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
     * Restart needs all of the following: a pause through pause(), no pending task in the handler,
     * the holder's own player in use, and play not finished. The handler is resumed whether or not
     * playback restarts.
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
     * A break is reported only for a prepared and unfinished play on the holder's own player. The
     * video listener is cleared before release, so no later player event reaches this holder.
     */
    @Override
    public void destroy() {
        AudioUtils.getInstance().removeFocusChangeListener(this);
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

        if (mIsVideoPrepared && !mIsPlayFinished) {
            if (isSupportTTSdkPlay(mExpressAd) && mExpressAd != null && mExpressAd.getCustomVideo() != null) {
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

    @Override
    public void showDislikeDialog(Activity activity, IDPAd.DislikeInteractionCallback callback) {
        if (mExpressAd != null) {
            mExpressAd.showDislikeDialog(activity, callback);
        }
    }

    /**
     * With its own player the holder simply starts. On the ad-SDK path a finished ad gets the bar,
     * cards and the ad view set up again. In either ad-SDK case, the child removed at stop is
     * attached again.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        AudioUtils.getInstance().addFocusChangeListener(this);
        mResumed = true;
        if (isSupportTTSdkPlay(mExpressAd)) {
            start();
        } else {
            if (mIsPlayFinished) {
                startAdCommLayout();
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                initAdSdkPlayer(mExpressAd, mPosition);
                mIsPlayFinished = false;
            }
            addAdViews();
        }
    }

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

    @Override
    public void onHolderPause() {
        super.onHolderPause();
        mResumed = false;
        pause();
    }

    @Override
    public void onHolderResume() {
        super.onHolderResume();
        mResumed = true;
        resume();
    }

    /**
     * The child is removed before it is added, so a child still attached is not added to its
     * parent twice. Errors are dropped.
     */
    public void addAdViews() {
        try {
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
                mAdEmptyParent.addView(mAdEmptyView);
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Keeps the found child and its parent in fields for addAdViews; it does nothing when there is
     * no ad or no matching child. Errors are dropped.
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
            ViewParent viewParent = mAdEmptyView.getParent();
            if (viewParent instanceof ViewGroup) {
                mAdEmptyParent = (ViewGroup) viewParent;
            }
            if (mAdEmptyParent != null && mAdEmptyView != null) {
                mAdEmptyParent.removeView(mAdEmptyView);
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Depth-first, pre-order search for the first descendant whose class simple name is EmptyView.
     * A match in the first child's subtree wins over a later direct child.
     */
    private View getEmptyView(View parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                if ("EmptyView".equals(child.getClass().getSimpleName())) {
                    return child;
                }
                View emptyView = getEmptyView(child);
                if (emptyView != null) {
                    return emptyView;
                }
            }
        }
        return null;
    }

    /**
     * Each of these report methods logs the event with the player type and then, if a per-key
     * listener exists, sends it the response map. Start and completion add the total duration,
     * pause also adds the current position, and continue adds neither.
     */
    private void onResponseStart(long totalDuration, IDPAd ad) {
        AdLog.getInstance().sendAdPlay(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> params = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalDuration, params);
            adListener.onDPAdPlayStart(params);
        }
    }

    private void onResponsePause(long currentPlayPosition, long totalDuration, IDPAd ad) {
        AdLog.getInstance().sendAdPause(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> params = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalDuration, params);
            AdVideoCallbackUtil.addCurrentDuration(currentPlayPosition, params);
            adListener.onDPAdPlayPause(params);
        }
    }

    private void onResponseCompletion(long totalDuration, IDPAd ad) {
        AdLog.getInstance().sendAdComplete(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> params = getResponseMap();
            AdVideoCallbackUtil.addTotalDuration(totalDuration, params);
            adListener.onDPAdPlayComplete(params);
        }
    }

    private void onResponseContinue(IDPAd ad) {
        AdLog.getInstance().sendAdContinue(mAdKey, null, false, getPlayerType(ad));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onDPAdPlayContinue(getResponseMap());
        }
    }

    /**
     * Never null. It stays empty when the key or the ad is missing; the ad's media extra info is
     * added last, so its keys replace any callback param of the same name.
     */
    @NonNull
    private Map<String, Object> getResponseMap() {
        Map<String, Object> params = new HashMap<>();
        if (mAdKey != null && mExpressAd != null) {
            AdVideoCallbackUtil.addCallbackParams(params, mAdKey, mExpressAd, null);
            Map<String, Object> extraInfo = mExpressAd.getMediaExtraInfo();
            if (extraInfo != null) {
                params.putAll(extraInfo);
            }
        }
        return params;
    }

    @Override
    public void gain() {
        if (!mPlayerView.isPlaying() && mResumed) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
            mPlayerView.start();
        }
    }

    @Override
    public void loss() {
        if (mPlayerView.isPlaying()) {
            mImgPlay.setVisibility(View.VISIBLE);
            mImgPlay.startAnimation(getImgPlayAnimation());
            mPlayerView.pause();
        }
    }

    @Override
    public void lossTransient() {
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
        }
    }

    @Override
    public void lossTransientCanDuck() {

    }

    /**
     * Restarts the bottom bar and reloads the music icon, which release() clears when playback
     * pauses.
     */
    private void startAdCommLayout() {
        mAdCommLayout.start();
        if (mExpressAd != null) {
            setMusicImgView(mExpressAd);
        }
    }

    private void setMusicImgView(@NonNull IDPAd ad) {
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
     * Both paths return without doing anything when ad is null. With the holder's own player,
     * playback starts at once only if this item is the list's current position and the holder is
     * resumed; otherwise onHolderShow starts it later.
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
     * Tap handling on the frame: taps are ignored until the player is prepared. A finished, idle
     * video replays through the end cover. Otherwise a tap toggles play and pause, unless
     * full-screen clicks are on, in which case the ad click registration handles it. After a
     * toggle, the play icon and the bar follow the new state.
     */
    private void initTTSdkPlayer(IDPAd ad) {
        if (ad == null) {
            return;
        }
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsVideoPrepared) {
                    return;
                }
                if (mIsPlayFinished && !mPlayerView.isPlaying()) {
                    if (mAdOverLayout != null) {
                        mAdOverLayout.performClick();
                        return;
                    }
                } else {
                    // 全屏热区点击不响应点击播放、暂停事件
                    if (!mAdFullScreenClick) {
                        mPlayerView.toggle();
                    } else {
                        return;
                    }
                }
                mImgPlay.clearAnimation();
                if (mPlayerView.isPlaying()) {
                    mImgPlay.setVisibility(View.GONE);
                    startAdCommLayout();
                } else {
                    mImgPlay.setVisibility(View.VISIBLE);
                    mImgPlay.startAnimation(getImgPlayAnimation());
                    mAdCommLayout.release();
                    setMusicImgView(ad);
                }
            }
        });

        mPlayerView.setVideoListener(mVideoListener);
        mPlayerView.setLooping(false);
        mPlayerView.setUrl(ad.getCustomVideo().getVideoUrl(), "");
    }

    /**
     * Registers the comment-panel listener and the ad's video callbacks, then replaces the frame's
     * children with the ad's own view when it has one.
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
     * Callbacks from the ad's own player, mirroring mVideoListener for the ad-SDK path. Start,
     * continue, pause-state changes and completion are sent to the per-key listener only while
     * position matches the list's current item.
     */
    private void setVideoListener(IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        ad.setVideoAdListener(new IDPAd.VideoAdListener() {
            @Override
            public void onVideoLoad(IDPAd ad) {
                // video file has been loaded
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                AdLog.getInstance().sendAdPlayFail(mAdKey, null, false, getPlayerType(ad));
                // when play error
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoError();
                }
                IDPAdListener adListener;
                if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onProgressUpdate(long currentPosition, long videoDuration) {
                switchAdCard(currentPosition, videoDuration);
                switchShakeView(currentPosition, videoDuration);
            }

            @Override
            public void onVideoAdStartPlay(IDPAd ad) {
                mIsStartPlay = true;
                startAdCommLayout();
                // Start playing
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseStart(ad.getVideoDuration(), ad);
                }
                if (mClickDrawListener != null) {
                    mClickDrawListener.onPlayStart(mAdModel);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPlay();
                }
                IDPAdListener adListener;
                if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayStart(null);
                }
            }

            @Override
            public void onVideoAdContinuePlay(IDPAd ad) {
                startAdCommLayout();
                // Continue to play
                if (mExpressAd != null) {
                    resetAdCardLayout(mExpressAd);
                }
                // After a reported pause this is a continue; otherwise it is reported as a fresh
                // start.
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
                IDPAdListener adListener;
                if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onVideoAdPaused(IDPAd ad, long currentTime, long totalDuration) {
                // Paused
                mHasPaused = true;
                if (mAdCommLayout != null) {
                    mAdCommLayout.release();
                    setMusicImgView(ad);
                }
                if (!mIsPlayFinished) {
                    onResponsePause(currentTime, totalDuration, ad);
                } else {
                    mHasPaused = false;
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoPause();
                }
                IDPAdListener adListener;
                if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoAdComplete(IDPAd ad, long totalDuration) {
                mIsPlayFinished = true;
                mPlayCount++;
                if (mPlayCount >= 2) {
                    mPlayCount = 0;
                    hideAdCardLayout();
                    mAdCommLayout.setVisibility(View.GONE);
                }
                //Complete playback
                if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == position) {
                    onResponseCompletion(totalDuration, ad);
                }
                if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                    mClickDrawListener.getRedStatusListener().onADVideoComplete();
                }
                IDPAdListener adListener;
                if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                    adListener = LuckInfo.sGridAdListener;
                } else {
                    adListener = LuckInfo.sDrawAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayComplete(null);
                }
            }
        });
        ad.setDrawVideoListener(new IDPAd.DrawVideoListener() {
            @Override
            public void onClick() {

            }

            // Replay from the ad's own retry control clears the card and shake flags and restores
            // the baseline. On the ad-SDK path it also reports a fresh start.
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
        });
    }

    /**
     * Support areas and clickable views are registered with the ad for the click and show
     * callbacks below. The frame is included only when full-screen clicks are on, and the avatar
     * only when the home page setting is enabled.
     */
    private void setAdCreativeListener(IDPAd ad, int position) {
        if (ad == null) {
            return;
        }
        resetAdCardLayout(ad);
        List<View> supportAreas = new ArrayList<>();
        if (mAdFullScreenClick) {
            supportAreas.add(mFrameLayout);
        }
        supportAreas.add(mSmallCardLayout);
        supportAreas.add(mBigCardLayout);
        supportAreas.add(mShakeBtnLayout);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mAdCardStyle == AD_CARD_V2_STYLE ? mV2SmallCardBtn : mSmallCardBtn);
        clickableViews.add(mBigCardBtn);
        clickableViews.add(mAdOverBtn);
        clickableViews.add(mAdOverIcon);
        clickableViews.add(mAdOverTitle);
        clickableViews.add(mAdOverDesc);
        clickableViews.add(mSmallCardSourceLayout);
        clickableViews.add(mSmallCardBtnLayout);

        if (mImgAvatar != null && SettingData.getInstance().isEnableHomePage()) {
            clickableViews.add(mImgAvatar);
        }
        ad.registerViewForInteraction(mFrameLayout, supportAreas, clickableViews, new IDPAd.AdInteractionListener() {
            @Override
            public void onAdCreativeClick(View view, IDPAd clickedAd) {
                sendAdClickAreaLog(view, ad);
                IDPAdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onDPAdClicked(getResponseMap());
                }
                if (view == mShakeBtnLayout) {
                    AdLog.getInstance().sendShake(mAdKey, ad.getFeed(), false);
                }
                hideShakeLayout();
            }

            @Override
            public void onAdShow(IDPAd shownAd) {
                AdLog.getInstance().sendAdShow(mAdKey, null, false, getPlayerType(ad));
                IDPAdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onDPAdShow(getResponseMap());
                }
            }

            @Override
            public void onAdClicked(View view, IDPAd clickedAd) {
                sendAdClickAreaLog(view, ad);
                IDPAdListener adListener = getAdListener();
                if (adListener != null) {
                    adListener.onDPAdClicked(getResponseMap());
                }
                hideShakeLayout();
            }
        });
    }

    /**
     * With compliance info, the strip is shown and the bar is offset with 44 as the second
     * argument; without it, 0 is used. The function link shows only when its URL is non-empty.
     * Permissions open their URL or, when it is empty, a dialog built from the permissions map.
     */
    private void initComplianceLayout(IDPAd ad) {
        mAdComplianceInfoLayout = (LinearLayout) findById(R.id.ttdp_compliance_info_layout);
        AdComplianceInfo adComplianceInfo = ad.getAdComplianceInfo();
        if (adComplianceInfo != null) {
            mAdComplianceInfoLayout.setVisibility(View.VISIBLE);
            mAdCommLayout.setBottomOffset(
                    DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset),
                    44);

            TextView developerNameTv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_develop_name_tv);
            developerNameTv.setText(adComplianceInfo.developerName);
            TextView versionTv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_app_version_tv);
            versionTv.setText("版本：" + adComplianceInfo.appVersion);
            TextView functionTv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_tv);
            View view = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_function_divider);
            if (!TextUtils.isEmpty(adComplianceInfo.functionDescUrl)) {
                functionTv.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                functionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPBrowserActivity.go(adComplianceInfo.functionDescUrl);
                    }
                });
            } else {
                functionTv.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
            TextView permissionTv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_permission_tv);
            permissionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(adComplianceInfo.permissionUrl)) {
                        DPBrowserActivity.go(adComplianceInfo.permissionUrl);
                    } else {
                        DPAdPermisionDialog permisionDialog = new DPAdPermisionDialog(permissionTv.getContext());
                        permisionDialog.setPermissionMap(adComplianceInfo.permissionsMap);
                        permisionDialog.show();
                    }
                }
            });
            TextView policyTv = mAdComplianceInfoLayout.findViewById(R.id.ttdp_compliance_privacy_tv);
            policyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DPBrowserActivity.go(adComplianceInfo.privacyUrl);
                }
            });
        } else {
            mAdComplianceInfoLayout.setVisibility(View.GONE);
            mAdCommLayout.setBottomOffset(
                    DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset),
                    0);
        }
    }

    /**
     * A video shorter than mAdDurationLimit shows the blue button once and nothing more. Longer
     * videos step through windows, each run once via its flag. For example, with style 0 defaults
     * a position of 6000 fades in the dark mini card, 8000 turns it blue and 12000 shows the big
     * card unless it was closed.
     */
    private void switchAdCard(long currentPosition, long videoDuration) {
        if (videoDuration < mAdDurationLimit) {
            // 只显示小卡片按钮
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
            return;
        }
        // 视频不短于有效时长，展示大小卡片
        long adSmallCardShowTime = mAdCardStyle == AD_CARD_V2_STYLE ? mAdLearnMoreShow : mAdMiniCardShow;
        long adSmallCardBlueShowTime = mAdCardStyle == AD_CARD_V2_STYLE ? mAdLearnMoreHighlight : mAdMiniCardHighlight;
        if (currentPosition >= adSmallCardShowTime && currentPosition < adSmallCardBlueShowTime) {
            // 第一次显示小卡片
            if (mSmallBtnLayoutShowed) {
                return;
            }
            mSmallBtnLayoutShowed = true;
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_dark);
                // With the default learn-more show time of 0, the button appears from the first
                // progress callback without a fade.
                if (mAdLearnMoreShow != 0) {
                    mV2SmallCardBtn.startAnimation(getAlphaAnimation(false, null));
                }
                mV2SmallCardBtn.setVisibility(View.VISIBLE);
            } else {
                mSmallCardBtn.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg);
                mSmallCardBtnLayout.startAnimation(getAlphaAnimation(false, null));
                mSmallCardBtnLayout.setVisibility(View.VISIBLE);
            }
        } else if (currentPosition >= adSmallCardBlueShowTime
                && currentPosition < mAdLargeCardShow) {
            // 小卡片变蓝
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
        } else if (currentPosition >= mAdLargeCardShow && !mIsClosed) {
            // 显示大卡片
            if (mBigCardShowed) {
                return;
            }
            mBigCardShowed = true;
            mBigCardLayout.startAnimation(getAlphaAnimation(false, null));
            mBigCardLayout.setVisibility(View.VISIBLE);
            // 小卡片消失
            if (mAdCardStyle == AD_CARD_V2_STYLE) {
                mV2SmallCardBtn.setVisibility(View.GONE);
            } else {
                mSmallCardBtnLayout.setVisibility(View.GONE);
            }
            mSmallCardSourceLayout.setVisibility(View.GONE);
            // 跑马灯隐藏
            mAdCommLayout.setMarqueeVisible(false);
        }
    }

    /**
     * Nothing happens when the prompt is disabled or the video ends before the appear point. With
     * the defaults, positions from 3000 to 4999 show the prompt and 5000 or later hide it; a 2500
     * ms video never shows it.
     */
    private void switchShakeView(Long currentPosition, Long videoDuration) {
        if (videoDuration < mAdShakeCoverAppear || !mAdShakeCoverShow) {
            return;
        }
        if (currentPosition >= mAdShakeCoverAppear && currentPosition < mAdShakeCoverDisappear) {
            // mShakeViewShowed is cleared only on rebind or when the holder leaves the screen while
            // the prompt shows, so on replay the prompt does not come back otherwise.
            if (mShakeViewShowed) {
                return;
            }
            mShakeViewShowed = true;
            switchShakeView(true);
        } else if (currentPosition >= mAdShakeCoverDisappear) {
            // This branch runs on every later progress callback, but switchShakeView(false)
            // returns at once unless the prompt is on screen.
            switchShakeView(false);
        }
    }

    /**
     * Returns when the prompt is already in the requested state. Showing fades the layout in, then
     * makes it visible, logs the show and starts the icon rotation, and binds a shake listener
     * with the configured threshold. Hiding cancels the rotation, fades out and unbinds.
     */
    private void switchShakeView(Boolean showCard) {
        if (showCard == mIsShakeViewShowing) {
            return;
        }
        mIsShakeViewShowing = showCard;
        if (showCard) {
            mShakeLayout.startAnimation(getAlphaAnimation(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShakeLayout.setVisibility(View.VISIBLE);
                    AdLog.getInstance().sendShakeShow(mAdKey, mExpressAd.getFeed());
                    getShakeAnimator(mShakeShakeIcon).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            if (mShakeListener == null) {
                mShakeListener = new ShakeUtils.OnShakeListener() {
                    @Override
                    public void onShake() {
                        // The flag is set before the click, so the click log for the small card is
                        // skipped in favour of the shake log below.
                        mIsShake2PerformClick = true;
                        mSmallCardLayout.performClick();
                        AdLog.getInstance().sendShake(mAdKey, mExpressAd.getFeed(), true);
                        hideShakeLayout();
                    }
                };
            }
            ShakeUtils.getInstance().startListen();
            ShakeUtils.getInstance().bindShakeListener(mShakeListener, mAdShakeAccelerationThreshold);
        } else {
            mShakeLayout.clearAnimation();
            if (mShakeAnimator != null) {
                mShakeAnimator.cancel();
            }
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
     * Maps the clicked view to the area name in the click log. A view that matches none of the
     * areas gets a log without an area name, unless a shake fired the click, which clears the flag
     * and logs nothing here.
     */
    private void sendAdClickAreaLog(View view, IDPAd ad) {
        if (view == mImgAvatar) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "avatar");
        } else if (view == mSmallCardSourceLayout) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "card_source");
        } else if (view == mShakeBtnLayout) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "shake_view");
        } else if (view == mBigCardLayout || view == mBigCardBtn) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "large_card");
        } else if (view == mSmallCardBtnLayout || view == mSmallCardBtn) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "mini_card");
        } else if (view == mV2SmallCardBtn) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "learn_more_button");
        } else if (view == mFrameLayout) {
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), "full_screen");
        } else {
            if (mIsShake2PerformClick) {
                mIsShake2PerformClick = false;
                return;
            }
            AdLog.getInstance()
                    .sendAdClick(mAdKey, null, false, getPlayerType(ad), null);
        }
    }

    /**
     * 0 for the holder's own player and 1 for the ad's view; used in every AdLog call.
     */
    private int getPlayerType(IDPAd ad) {
        return isSupportTTSdkPlay(ad) ? 0 : 1;
    }

    /**
     * True only with an ad, a custom video, a non-empty video URL and the settings flag for this
     * player; each failed check is logged before returning false.
     */
    private boolean isSupportTTSdkPlay(IDPAd ad) {
        if (ad == null) {
            LG.d(TAG, "ad not support tt sdk player, ad is null");
            return false;
        }
        if (ad.getCustomVideo() == null) {
            LG.d(TAG, "ad not support tt sdk player, custom video is null");
            return false;
        }
        if (TextUtils.isEmpty(ad.getCustomVideo().getVideoUrl())) {
            LG.d(TAG, "ad not support tt sdk player, custom video url is null");
            return false;
        }
        if (!SettingData.getInstance().isAdTTPlayer()) {
            LG.d(TAG, "ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        LG.d(TAG, "ad support tt sdk player");
        return true;
    }

    /**
     * The cover is visible only when enabled with a show time above 0. Mode 0 marks play as
     * finished with no timer. Mode 1 starts the timer but leaves play unfinished, so frame taps
     * still toggle. Mode 2 does both. Other modes leave the flags unchanged.
     */
    private void showAdOverLayout() {
        if (mAdOverLayout == null) {
            return;
        }
        boolean showEnable = SettingData.getInstance().isAdCoverShow();
        int mode = SettingData.getInstance().getAdCoverPlayMode();
        int duration = showEnable ? SettingData.getInstance().getAdCoverShowTime() : 0;
        mAdOverLayout.setVisibility(showEnable && duration > 0 ? View.VISIBLE : View.GONE);
        if (mode == 0) {
            mIsPlayFinished = true;
        } else if (mode == 1) {
            mIsPlayFinished = false;
            mHandler.start(mAdOverHandlerCallback, mode, duration);
        } else if (mode == 2) {
            mIsPlayFinished = true;
            mHandler.start(mAdOverHandlerCallback, mode, duration);
        }
    }

    /**
     * Hides the prompt at once with no fade. The null check lets stop() and destroy call it before
     * initShakeLayout has run.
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
     * Only visibility changes; the once-flags stay set until resetAdCardState clears them.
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
     * Sets the baseline at the start of a play. A short video gets its blue button and source row
     * shown right away, while a long one shows only the source row and waits for switchAdCard. The
     * big card is not touched.
     */
    private void resetAdCardLayout(IDPAd ad) {
        mAdCommLayout.setVisibility(View.VISIBLE);
        mAdCommLayout.setMarqueeVisible(true);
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

    /**
     * Clearing these flags lets each step of switchAdCard run again on the next play.
     */
    private void resetAdCardState() {
        mBigCardShowed = false;
        mSmallBtnShowed = false;
        mSmallBtnLayoutShowed = false;
    }

    /**
     * mShakeViewShowed is deliberately left alone here; bindHolder and onHolderStop clear it.
     */
    private void resetShakeState() {
        // Visibility is not changed here, so callers pair this with hideShakeLayout.
        mIsShakeViewShowing = false;
        mIsShake2PerformClick = false;
    }
}
