/*
 * Binds one feed item to a full-screen video page and runs its playback, overlays and reporting.
 * The adapter calls createHolder once per view to cache children and wire the seek bar. It then
 * calls bindHolder for each feed, which resets per-item state, fills texts, counts, images and
 * click handlers, sets the player source and starts loading up to three interstitial ads.
 * onHolderShow, onHolderPause/onHolderResume, the audio-focus callbacks and onHolderStop start,
 * pause, resume and stop the player, and destroy releases everything. Player callbacks in
 * mVideoListener feed play, pause, continue, over and completion events to DrawLog and to the host
 * listeners, and retry once on some error codes.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPLuckListener;
import com.bytedance.sdk.dp.IDPQuizHandler;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedSurveyApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedSurveyRsp;
import com.bytedance.sdk.dp.core.api.rsp.VideoModelRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.follow.RequestCallback;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawCoverView;
import com.bytedance.sdk.dp.core.business.view.DPDrawFollowSuccLayout;
import com.bytedance.sdk.dp.core.business.view.DPDrawFollowTip1;
import com.bytedance.sdk.dp.core.business.view.DPDrawLineBar;
import com.bytedance.sdk.dp.core.business.view.DPDrawRingtoneView;
import com.bytedance.sdk.dp.core.business.view.DPDrawSeekLayout;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.DPExpandableTextView;
import com.bytedance.sdk.dp.core.business.view.DPMarqueeView;
import com.bytedance.sdk.dp.core.business.view.DPMusicLayout;
import com.bytedance.sdk.dp.core.business.view.MaxHeightScrollView;
import com.bytedance.sdk.dp.core.business.view.On7ClickListener;
import com.bytedance.sdk.dp.core.business.view.like.DPLikeAnimLayout;
import com.bytedance.sdk.dp.core.business.view.like.DPLikeButton;
import com.bytedance.sdk.dp.core.business.view.like.OnLikeListener;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.quiz.FeedSurveyView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.FeedSurveyManager;
import com.bytedance.sdk.dp.core.util.SimpleAnimatorListener;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedSurvey;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.ev.BEDismissOuterLoadingEvent;
import com.bytedance.sdk.dp.model.ev.BEDrawBox4Recommend;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BESeekStart;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import okio.ByteString;
import com.bytedance.sdk.dp.utils.AudioUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holder for one feed page. It is also an audio-focus listener, registered only between
 * onHolderShow and onHolderStop, so focus changes reach only a page that is on screen.
 */
public class DrawHolder extends HolderBase<Feed> implements AudioUtils.IAudioFocusChangeListener {

    private static final String TAG = "DrawHolder";

    /**
     * Adapter-side callbacks: the current page position, share, comment and mix clicks, play type,
     * cache reason and the activity used for ads. onLongClick and the dislike callbacks call it
     * without a null check, so it must be set whenever those can fire.
     */
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;

    private DPErrorView mErrorView;
    private DPPlayerView mPlayerView;
    private LinearLayout mControlLayout;
    private ImageView mImgPlay;
    private DPDrawCoverView mImgCover;
    private DPCircleImage mImgAvatar;

    private LinearLayout mMusicNameLayout;
    private TextView mTvName;
    private TextView mTvPublishTime;
    private TextView mTvPublishLocation;
    private ImageView mImgFollow;
    private TextView mTvRingtone;
    private ImageView mImgRingtone;
    private DPDrawRingtoneView mRingtoneTitleView;

    private TextView mTvComment;
    private ImageView mImgComment;
    private ImageView mImgShare;
    private TextView mTvShare;
    private DPLikeButton mLikeButton;
    private TextView mTvLike;
    private MaxHeightScrollView mSvDesc;
    private DPExpandableTextView mTvDesc;
    private TextView mTvExpand;
    private View mCopyLinkView;
    private DPDrawLineBar mLineBar;
    private DPDrawSeekLayout mSeekLayout;
    private DPMusicLayout mMusicImgLayout;
    private DPMarqueeView mTvMusicName;
    /**
     * Qualifying player errors are retried at most once per bind. mCurrentRetry is reset to 0 in
     * createHolder and bindHolder, and onError retries only while it is below this limit.
     */
    private static final int MAX_RETRY_TIMES = 1;
    private int mCurrentRetry = 0;
    /**
     * Set by onPrepared and onRenderFirstFrame and cleared on each bind. It gates seeking,
     * single-tap toggling and toggleActive, and the delayed loading bar and spinner posted by
     * start only appear while it is still false.
     */
    private volatile boolean mIsVideoPrepared = false;
    /**
     * Set by pause3 when the host pauses the page. resume restarts playback only while it is set,
     * onDurationChange re-pauses a player that keeps running, and closing an interstitial ad does
     * not restart playback while it is set.
     */
    private volatile boolean mIsPauseByFocus = false;
    /**
     * True once start has asked for playback, false after pause2 or pause3. If the first frame
     * renders while it is false, onRenderFirstFrame stops the player instead of fading out the
     * cover.
     */
    private boolean mIsPlaying = false;
    /**
     * Records that the player reported a pause (info -42), so a continue (-41) is reported only
     * after a real pause. It is cleared on the first rendered frame and on stop.
     */
    private boolean mHasPaused = false;
    private Animation mImgPlayAnimation;
    private Animation mImgCoverAnimation;
    /**
     * Seek-bar progress when the drag began, logged together with the final position in
     * sendSeekBarStopTracking.
     */
    private long mStartTrackingTime;
    /**
     * Entry-source codes, compared with DPDrawFragment.FROM_* constants to pick layouts and luck
     * listeners, and passed to every log call.
     */
    private int mFrom = 0;
    private int mMixFrom = 0;
    /**
     * Per-holder event logger. It is reset on each bind and each show, so play and over events are
     * counted per visit.
     */
    private DrawLog mDrawLog = new DrawLog();
    private int mVideoCardPos;
    private String mCategory;
    private String mThirdScene;
    /**
     * Adapter position of the bound item. It is compared with getCurrentPosition() to decide
     * whether this holder is the page in view before ads or seek callbacks fire.
     */
    private int mPosition;
    private Feed mFeed;
    /**
     * Farthest playback position seen, used as the numerator of the watch percentage in
     * sendVideoOverEvent. onCompletion sets it to Integer.MAX_VALUE, which marks a full watch and
     * blocks later updates.
     */
    private long mMaxPassTime = 0;
    /**
     * Watched duration reported by the last over event, or -1 when none has been sent since bind
     * or stop. It lets each over event report only the time watched since the previous one.
     */
    private long mLastOverTime = -1;
    private DPLikeAnimLayout mLikeAnimLayout;
    private DPWidgetDrawParams mWidgetDrawParams;

    /**
     * Group-source value that puts the item in ringtone mode: ringtone label and icon shown,
     * comment hidden, and extra ringtone clicks logged.
     */
    private static final int GROUP_SOURCE_RINGTONE = 171;

    /**
     * Duration threshold, in the feed's duration units. Above it the seek bar is enabled and, for
     * mix feeds, the controls are lifted by 24dp in setBottomOffset.
     */
    public static final int MIN_SEEK_LENGTH = 15;

    /**
     * Slide-and-hold animation shown after a follow. It is cancelled and stripped of listeners
     * before a rerun, on stop and on destroy, so a stale end callback cannot reset the padding.
     */
    private AnimatorSet mAnimatorSetFollow;
    /**
     * Container for the post interstitial ad view. bindHolder sizes it to two thirds of the screen
     * width, and onHolderStop and destroy empty it.
     */
    private FrameLayout mFrameAdInterstitial;
    private IDPAd mAdInterstitial;
    private boolean mAdInterstitialShowing = false;
    /**
     * Spinner that start(true) shows after 300 ms if the video is still not prepared.
     * onRenderFirstFrame hides it.
     */
    private DPDmtLoadingLayout mLoadingLayout;
    /**
     * Outer collection banner, which opens the mix player. The inner pair below is used when the
     * page already sits inside a mix list and forwards clicks to the adapter.
     */
    private View mDrawMixLayout;
    private TextView mDrawMixTitle;
    private View mDrawMixInnerLayout;
    private TextView mDrawMixInnerTitle;
    /**
     * Overlay tip with a button that replaces the control layout at the end of a follow feed, or
     * once the article-tip count is reached.
     */
    private DPDrawFollowTip1 mFollowTip1;
    private AdKey mAdKey;

    /**
     * Bar shown over the controls after a successful follow. For non-mix feeds the control layout
     * keeps a top padding of HEIGHT while the bar is hidden, and that padding is removed while it
     * shows.
     */
    private DPDrawFollowSuccLayout mFollowSuccLayout;

    /**
     * Post interstitial ad cached by loadInterstitialPostAd. Unlike the half and full ads it is
     * kept after being shown, and destroy releases it.
     */
    private IDPAd mAdInterstitialPost;
    private AdKey mAdKeyInterstitialPost;

    /**
     * Extra key-value pairs passed through to DrawLog, BLogAgent and the activities opened from
     * this page.
     */
    private Map<String, Object> mCommonParams;

    /**
     * Half- and full-screen interstitial ads, loaded from the feed's ad data and cached until
     * shown. Each show clears the reference, so the next show needs a new load.
     */
    private IDPAd mAdHalfScreenInterstitial;
    private IDPAd mAdFullScreenInterstitial;
    private AdKey mAdKeyHalfScreenInterstitial;
    private AdKey mAdKeyFullScreenInterstitial;

    /**
     * Set by the ad's onAdShow and cleared by onAdClose. While set, another show is refused and
     * isGoingToShowInterstialAd returns true.
     */
    private boolean mAdHalfScreenInterstitialShowing = false;
    private boolean mAdFullScreenInterstitialShowing = false;

    /**
     * Once-per-visit guards. bindHolder and onHolderStop reset them, so each ad can show again
     * when the page is bound or entered again.
     */
    private boolean mAdHalfScreenInterstitialHasShowed = false;
    private boolean mAdFullScreenInterstitialHasShowed = false;
    private boolean mAdInterstitialPostShowByProgress = false;
    /**
     * True while the user drags the seek bar. onDurationChange skips the progress-triggered ad
     * checks while it is set.
     */
    private boolean mIsInSeeking = false;

    private String mFeatureValues;
    private FrameLayout mQuizLayout;
    private FrameLayout mSurveyLayout;
    /**
     * True between show or resume and pause or stop. gain() restarts playback only while it is
     * set, so a focus regain cannot start a hidden page.
     */
    private boolean mResumed = false;
    /**
     * Computed in bindHolder, with a legal survey taking precedence over a quiz. Either one makes
     * needHideUI and isQuiz true.
     */
    private boolean mIsQuiz = false;
    private boolean mIsSurvey = false;


    /**
     * Stores configuration shared by every bind of this holder. An empty thirdScene falls back to
     * the widget params' scene, or to an empty string when the params are null. The resolved
     * values go to DrawLog at once and again on each bind. Many later paths read mWidgetDrawParams
     * without a null check, so those paths need the params to be non-null.
     */
    public DrawHolder(int from, int mixFrom, DrawAdapter2.OnClickDrawListener clickDrawListener,
                      DPWidgetDrawParams params, int videoCardPos, String thirdScene, String category,
                      AdKey adKey, AdKey adKeyInterstitialPost, Map<String, Object> commonParams,
                      AdKey adKeyHalfScreenInterstitial, AdKey adKeyFullScreenInterstitial, String featureValues) {
        mFrom = from;
        mMixFrom = mixFrom;
        mThirdScene = thirdScene;
        mCategory = category;
        mVideoCardPos = videoCardPos;
        mClickDrawListener = clickDrawListener;
        mWidgetDrawParams = params;
        mAdKey = adKey;
        mAdKeyInterstitialPost = adKeyInterstitialPost;
        mCommonParams = commonParams;
        mAdKeyHalfScreenInterstitial = adKeyHalfScreenInterstitial;
        mAdKeyFullScreenInterstitial = adKeyFullScreenInterstitial;
        mFeatureValues = featureValues;
        if (TextUtils.isEmpty(thirdScene)) {
            mThirdScene = mWidgetDrawParams == null ? "" : mWidgetDrawParams.mScene;
        }
        mDrawLog.setParams(mThirdScene, mCategory, mCommonParams, mFeatureValues);
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video;
    }

    /**
     * Runs once per holder view. It resets the counters that bindHolder also resets and caches
     * every child view. Its listeners read fields such as mFeed and mPosition when events fire
     * instead of capturing the first feed, so they stay correct across rebinds.
     */
    @Override
    public void createHolder(Feed data, int position, @NonNull final View itemView) {
        mCurrentRetry = 0;
        mPosition = position;
        mMaxPassTime = 0;
        mFeed = data;
        mIsVideoPrepared = false;
        mIsPlaying = false;

        mQuizLayout = itemView.findViewById(R.id.ttdp_question_container);
        mSurveyLayout = itemView.findViewById(R.id.ttdp_survey_container);
        mErrorView = itemView.findViewById(R.id.ttdp_draw_item_error);
        mPlayerView = itemView.findViewById(R.id.ttdp_draw_item_player);
        mControlLayout = itemView.findViewById(R.id.ttdp_draw_item_control_layout);
        mLineBar = itemView.findViewById(R.id.ttdp_draw_item_line_bar);
        mImgPlay = itemView.findViewById(R.id.ttdp_draw_item_play);
        mImgCover = itemView.findViewById(R.id.ttdp_draw_item_cover);
        mImgAvatar = itemView.findViewById(R.id.ttdp_draw_item_avatar);
        mImgFollow = itemView.findViewById(R.id.ttdp_draw_item_follow);
        mTvName = itemView.findViewById(R.id.ttdp_draw_item_name);
        mTvPublishTime = itemView.findViewById(R.id.ttdp_draw_item_publish_time);
        mTvPublishLocation = itemView.findViewById(R.id.ttdp_draw_item_publish_location);
        mImgComment = itemView.findViewById(R.id.ttdp_draw_item_comment_icon);
        mTvComment = itemView.findViewById(R.id.ttdp_draw_item_comment);
        mImgShare = itemView.findViewById(R.id.ttdp_draw_item_share_icon);
        mTvShare = itemView.findViewById(R.id.ttdp_draw_item_share);
        mLikeButton = itemView.findViewById(R.id.ttdp_draw_item_like_button);
        mTvLike = itemView.findViewById(R.id.ttdp_draw_item_like);
        mSvDesc = itemView.findViewById(R.id.ttdp_draw_item_desc_scroll_view);
        mTvDesc = itemView.findViewById(R.id.ttdp_draw_item_desc);
        mTvExpand = itemView.findViewById(R.id.ttdp_draw_item_expand_text);
        mCopyLinkView = itemView.findViewById(R.id.ttdp_draw_copy_link);
        mSeekLayout = itemView.findViewById(R.id.ttdp_draw_item_seek_layout);
        mMusicImgLayout = itemView.findViewById(R.id.ttdp_draw_item_music_layout);
        mTvMusicName = itemView.findViewById(R.id.ttdp_draw_item_music_name);
        mMusicNameLayout = itemView.findViewById(R.id.ttdp_draw_item_music_name_layout);
        mTvRingtone = itemView.findViewById(R.id.ttdp_draw_item_ringtone);
        mImgRingtone = itemView.findViewById(R.id.ttdp_draw_item_ringtone_icon);
        mRingtoneTitleView = itemView.findViewById(R.id.ttdp_draw_item_ringtone_title);
        mLikeAnimLayout = itemView.findViewById(R.id.ttdp_draw_item_like_anim_layout);
        mFrameAdInterstitial = itemView.findViewById(R.id.ttdp_draw_item_ad_interstitial);
        mFollowSuccLayout = itemView.findViewById(R.id.ttdp_draw_item_follow_succ);
        mFollowTip1 = (DPDrawFollowTip1) findById(R.id.ttdp_draw_item_follow_tip1);
        mLoadingLayout = itemView.findViewById(R.id.ttdp_loading_view);
        mDrawMixLayout = itemView.findViewById(R.id.ttdp_draw_mix_layout);
        mDrawMixTitle = itemView.findViewById(R.id.ttdp_draw_mix_title);

        mDrawMixInnerLayout = itemView.findViewById(R.id.ttdp_draw_mix_inner_layout);
        mDrawMixInnerTitle = itemView.findViewById(R.id.ttdp_draw_mix_inner_title);

        // A tap on the tip's background is forwarded as a single tap, so play and pause still work
        // while the tip covers the page. The button hides the tip, brings back the controls and
        // posts a recommend-box bus event.
        mFollowTip1.setListener(new DPDrawFollowTip1.IFollowTipListener() {
            @Override
            public void onClickBackground(View v) {
                if (mLikeAnimLayout != null &&
                        mLikeAnimLayout.getListener() != null) {
                    mLikeAnimLayout.getListener().onSingleTab();
                }
            }

            @Override
            public void onClickBtn(View v) {
                mFollowTip1.setVisibility(View.GONE);
                mControlLayout.setVisibility(View.VISIBLE);
                new BEDrawBox4Recommend().send();
            }
        });

        if (mWidgetDrawParams != null) {
            mSeekLayout.setSeekBarStyle(mWidgetDrawParams.mProgressBarStyle);
        }
        mSeekLayout.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Start of a drag. It tells other listeners on the bus, blocks progress-triggered
                // ads through mIsInSeeking, hides the controls and play icon, and keeps the
                // starting progress for the seek log.
                new BESeekStart().setStart(true).send();
                mIsInSeeking = true;
                hideUIBySeek(true);
                mStartTrackingTime = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new BESeekStart().setStart(false).send();
                mIsInSeeking = false;
                hideUIBySeek(false);

                // The ad checks run here because onDurationChange skips them during a drag. A seek
                // past a configured percentage can therefore show an ad right away.
                showAdHalfScreenInterstitialByProgress(true);
                showAdFullScreenInterstitialByProgress(true);
                showAdInterstitialPostByProgress(true);

                // Seeking happens only once the player is prepared. start(false) runs first so the
                // player is playing when the position jumps. The host's onDPSeekTo is told only
                // when this holder is the page in view.
                if (mIsVideoPrepared) {
                    start(false);
                    mPlayerView.seekTo(seekBar.getProgress());
                    if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == mPosition) {
                        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                            mWidgetDrawParams.mListener.onDPSeekTo(mPosition, seekBar.getProgress());
                        }
                    }
                }
                // Converts the buffered percentage into seek-bar units. For example, 40% buffered
                // with max 30000 gives 12000, so a drop at 20000 with no active network shows the
                // offline seek toast.
                float bufferPos = (float) mPlayerView.getBufferedPercentage() / 100 * seekBar.getMax();
                if (seekBar.getProgress() > bufferPos &&
                        !NetworkUtils.isActive(InnerManager.getContext())) {
                    ToastUtil.show(InnerManager.getContext(), seekBar.getResources().getString(R.string.ttdp_str_seek_net_tip));
                }
                mDrawLog.sendSeekBarStopTracking(mFeed, mFrom, mStartTrackingTime, seekBar.getProgress());
            }
        });
    }

    @Override
    public void clickSearch() {
        super.clickSearch();
    }

    /**
     * Logs the live-entrance click and then opens the live preview player. In debug builds a
     * missing ad code id shows a hint toast instead; outside debug the activity opens either way.
     */
    @Override
    public void clickLiveEntrance() {
        super.clickLiveEntrance();
        BLogAgent.build(mCategory, "live_icon_click", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_server", mFeed.getCategoryName())
                .putString("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos))
                .putString("enter_from", DrawReporter.getEnterFrom(mFeed, mFrom, mVideoCardPos))
                .send();
        String adId = DynamicManager.getInstance().getLivePreviewDrawAdCodeId();
        String nativeAdId = DynamicManager.getInstance().getLivePreviewDrawNativeAdCodeId();
        if ((TextUtils.isEmpty(adId) || TextUtils.isEmpty(nativeAdId)) && DevInfo.sIsDebug) {
            ToastUtil.show(getItemView().getContext(),
                    getItemView().getResources().getString(R.string.ttdp_open_live_from_micro_video_failed_hint));
        } else {
            DPDrawPlayActivity.go4LiveEntrance(mWidgetDrawParams, mCommonParams);
        }
    }

    /**
     * Rebinds the holder to a feed. It adds the bus listener on every bind, resets per-item
     * playback, logging and ad state, chooses a survey over a quiz, and fills each view from data.
     * It ends with hideUI so hidden-UI modes override the visibilities set on the way. init also
     * resets the player first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindHolder(boolean init, final Feed data, int position, @NonNull final View itemView) {
        DPBus.getInstance().addListener(mBusListener);
        if (init) {
            mPlayerView.reset();
        }
        mCurrentRetry = 0;
        mPosition = position;
        mMaxPassTime = 0;
        mLastOverTime = -1;
        mDrawLog.reset();
        mDrawLog.setParams(mThirdScene, mCategory, mCommonParams, mFeatureValues);
        mFeed = data;
        mIsVideoPrepared = false;
        mIsPlaying = false;
        mAdHalfScreenInterstitial = null;
        mAdFullScreenInterstitial = null;
        mAdInterstitialPost = null;
        mAdHalfScreenInterstitialHasShowed = false;
        mAdFullScreenInterstitialHasShowed = false;
        mAdInterstitialPostShowByProgress = false;
        mIsInSeeking = false;

        // The quiz is checked, and its host callbacks run, only when there is no legal survey.
        mIsSurvey = checkBindSurveyView();
        if (mIsSurvey) {
            mSurveyLayout.setVisibility(View.VISIBLE);
            mQuizLayout.setVisibility(View.GONE);
        } else {
            mSurveyLayout.setVisibility(View.GONE);
            mIsQuiz = checkBindQuizView();
            mQuizLayout.setVisibility(mIsQuiz ? View.VISIBLE : View.GONE);
        }

        // The cover gets the video size so it can lay out with the video's proportions before the
        // first frame replaces it.
        if (mFeed.getVideoModel() != null) {
            mImgCover.setVideoSize(mFeed.getVideoModel().getWidth(), mFeed.getVideoModel().getHeight());
        }
        // Puts the page back in its pre-play state: no error, cover visible, play icon hidden,
        // loading bar and spinner stopped, music disc and marquee stopped. The cover fades out
        // later in onRenderFirstFrame.
        mErrorView.show(false);
        mControlLayout.setVisibility(View.VISIBLE);
        mImgPlay.clearAnimation();
        mImgCover.clearAnimation();
        mImgPlay.setVisibility(View.GONE);
        mImgCover.setVisibility(View.VISIBLE);
        mLineBar.stopAnimation();
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mMusicImgLayout.stop();
        mTvMusicName.stopMarquee();
        // The disc follows the turntable setting alone. The music-name row also needs the feed to
        // carry music.
        mMusicImgLayout.setVisibility(SettingData.getInstance().isEnableMusicTurnTable() ? View.VISIBLE : View.GONE);
        mMusicNameLayout.setVisibility(data.hasMusic() && SettingData.getInstance().isEnableMusicTurnTable() ? View.VISIBLE : View.GONE);

        // Ringtone label, icon and title appear only for ringtone-source feeds. The title text is
        // set only when ringtone data is present, and its click opens the ringtone title link.
        mTvRingtone.setVisibility(isRingtone() ? View.VISIBLE : View.GONE);
        mTvRingtone.setOnClickListener(mClickRingtone);
        mImgRingtone.setVisibility(isRingtone() ? View.VISIBLE : View.GONE);
        mImgRingtone.setOnClickListener(mClickRingtone);
        mRingtoneTitleView.show(isRingtone());
        mRingtoneTitleView.setTextSize(SettingData.getInstance().getDrawRingtoneSize());
        if (isRingtone() && mFeed.getRingtone() != null) {
            mRingtoneTitleView.setTitle(data.getRingtone().getTitle());
        }
        mRingtoneTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRingtone()) {
                    mDrawLog.clickRingtoneLabel(mFeed);
                }
                if (isRingtone() && mFeed.getRingtone() != null) {
                    DPBrowserActivity.go(mFeed.getRingtone().getTitleLink());
                }
            }
        });

        // Must run after mFeed is set, because the control margin depends on the feed's duration
        // and mix flag.
        setBottomOffset();

        // Sizes the post-ad container to two thirds of the screen width. For example, a 1080 px
        // wide screen gives 720 px, with the height left to the ad view.
        if (mFrameAdInterstitial != null) {
            ViewGroup.LayoutParams layoutParams = mFrameAdInterstitial.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = UIUtil.getScreenWidth(mFrameAdInterstitial.getContext()) * 2 / 3;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFrameAdInterstitial.setLayoutParams(layoutParams);
        }
        mControlLayout.setVisibility(View.VISIBLE);

        // A duration of 20 shows and enables the seek bar with max 20000, so seek positions share
        // units with seekTo. A duration of 15 or less hides it.
        mSeekLayout.setVisibility(data.getVideoDuration() > 15 ? View.VISIBLE : View.GONE);
        mSeekLayout.setSeekEnabled(data.getVideoDuration() > MIN_SEEK_LENGTH);
        mSeekLayout.showDragState(false);
        mSeekLayout.setMax(data.getVideoDuration() * 1000);
        // Starts the bar from the player's current position, which is 0 right after a reset.
        mSeekLayout.setProgress(Long.valueOf(mPlayerView.getCurrentPosition()).intValue());
        if (data.getUserInfo() != null) {
            mTvName.setText(StringUtils.format("@%s", data.getUserInfo().getName()));
        }
        mTvName.setTextSize(SettingData.getInstance().getDrawAuthorNameSize());
        // Publish time is shown only outside the default entrance and when a time is present. The
        // stored value is multiplied by 1000 to get the milliseconds SimpleDateFormat takes.
        if (mFrom != DPDrawFragment.FROM_DEFAULT && data.getPublishTime() != 0) {
            mTvPublishTime.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            mTvPublishTime.setText(sdf.format(mFeed.getPublishTime() * 1000L));
        }
        if (mFeed.getLocation() != null) {
            mTvPublishLocation.setVisibility(View.VISIBLE);
            mTvPublishLocation.setText(
                    String.format(
                            getItemView().getResources().getString(R.string.ttdp_ip_location_prefix),
                            StringUtils.formatLocation(mFeed.getLocation())
                    )
            );
        }

        // Counts above zero are shortened by likeCountConvert. Zero shows a placeholder label
        // instead. The like count is always shown as a number, even at zero.
        if (data.getCommentCount() > 0) {
            mTvComment.setText(ToolUtils.likeCountConvert(data.getCommentCount(), 2));
        } else {
            mTvComment.setText(R.string.ttdp_str_comment_tag1);
        }
        if (data.getShareCount() > 0) {
            mTvShare.setText(ToolUtils.likeCountConvert(data.getShareCount(), 2));
        } else {
            mTvShare.setText(R.string.ttdp_str_share_tag1);
        }
        mTvLike.setText(ToolUtils.likeCountConvert(data.getDiggCount(), 2));
        boolean hasDesc = !TextUtils.isEmpty(data.getTitle());
        // The expand button appears only when the description reports more lines than its maximum.
        mTvDesc.setOnLineCountListener(new DPExpandableTextView.OnLineCountListener() {
            @Override
            public void onLineCount(int lineCount, boolean overMax) {
                if (overMax) {
                    mTvExpand.setVisibility(View.VISIBLE);
                } else {
                    mTvExpand.setVisibility(View.GONE);
                }
            }
        });
        // Caps the description scroll area at 315dp, so long text scrolls inside it instead of
        // pushing the controls off screen.
        mSvDesc.setMaxHeight(UIUtil.dp2px(315));
        // When the text is taller than its scroll view, every ancestor, the refresh layout
        // included, is told not to intercept touches. The drag then scrolls the description
        // instead of paging the feed. Returning false leaves the event to the scroll view itself.
        mSvDesc.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int textHeight = mTvDesc.getHeight();
                int scrollHeight = mSvDesc.getHeight();
                if (view.getId() == R.id.ttdp_draw_item_desc_scroll_view) {
                    if (scrollHeight < textHeight) {
                        ViewParent viewParent = view.getParent();
                        while (viewParent != null) {
                            if (viewParent instanceof DPRefreshLayout) {
                                ((DPRefreshLayout) viewParent).setNeedStopIntercept(true);
                            }
                            viewParent.requestDisallowInterceptTouchEvent(true); //请求父控件不拦截事件
                            viewParent = viewParent.getParent();
                        }
                    }
                }
                return false;
            }
        });
        // String.valueOf turns a null title into the text "null". hasDesc hides the view in that
        // case.
        mTvDesc.setRawContent(String.valueOf(data.getTitle()));
        // Toggles between expanded and collapsed. When expanded the label sits below the scroll
        // view; when collapsed it aligns with the scroll view's bottom. onHolderStop applies the
        // same collapse when the page is left expanded.
        mTvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvExpand.getLayoutParams();
                if (mTvDesc.getStatus().equals(DPExpandableTextView.StatusType.EXPAND)) {
                    mTvExpand.setText(getItemView().getResources().getString(R.string.ttdp_expand_text));
                    lp.removeRule(RelativeLayout.BELOW);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ttdp_draw_item_desc_scroll_view);
                    mTvDesc.action(DPExpandableTextView.StatusType.CONTRACT);
                } else {
                    mTvExpand.setText(getItemView().getResources().getString(R.string.ttdp_contract_text));
                    lp.addRule(RelativeLayout.BELOW, R.id.ttdp_draw_item_desc_scroll_view);
                    lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    mTvDesc.action(DPExpandableTextView.StatusType.EXPAND);
                }
                mTvExpand.setLayoutParams(lp);
            }
        });
        mTvDesc.setTextSize(SettingData.getInstance().getDrawTitleSize());
        if (hasDesc) {
            mTvDesc.setVisibility(View.VISIBLE);
        } else {
            mTvDesc.setVisibility(View.GONE);
            mTvExpand.setVisibility(View.GONE);
        }
        mTvMusicName.setTextSize(SettingData.getInstance().getDrawMusicSize());

        // Music titles get an "@" prefix unless they already start with one. For example, "abc"
        // shows as "@abc".
        if (data.hasMusic()) {
            if (data.getMusic().getTitle() != null && data.getMusic().getTitle().startsWith("@")) {
                mTvMusicName.setText(data.getMusic().getTitle());
            } else {
                mTvMusicName.setText(StringUtils.format("@%s", data.getMusic().getTitle()));
            }
            mTvMusicName.startMarquee();
        }
        // A name tap logs ringtone clicks when in ringtone mode, opens the author page and tells
        // the host listener with group id and category name.
        mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRingtone()) {
                    mDrawLog.clickRingtoneUserName(mFeed);
                }

                goToAuthor("click_user_name", v, data);
                if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                    if (mFeed != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", mFeed.getGroupId());
                        map.put("category_name",
                                DrawReporter.getCategoryName(mFrom, mVideoCardPos));
                        mWidgetDrawParams.mListener.onDPClickAuthorName(map);
                        LG.d(TAG, "onDPClickAuthorName map = " + map.toString());
                    }
                }
                mDrawLog.sendClickAvatarId(mFeed, mFrom, mVideoCardPos);
            }
        });
        // When onSevenClick fires, copies the article URL to the clipboard and confirms with a
        // toast. It does nothing when the feed has no URL.
        mCopyLinkView.setOnClickListener(new On7ClickListener() {
            @Override
            public void onSevenClick() {
                super.onSevenClick();
                String articleUrl = mFeed.getArticleUrl();
                if (TextUtils.isEmpty(articleUrl)) {
                    return;
                }
                ToolUtils.copyToClipboard(InnerManager.getContext(), articleUrl);
                Context context = InnerManager.getContext();
                ToastUtil.show(context, context.getResources().getString(R.string.ttdp_str_copy_success));
            }
        });
        mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRingtone()) {
                    mDrawLog.clickRingtoneUserAvatar(mFeed);
                }

                goToAuthor("click_user_avatar", v, data);
                if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                    if (mFeed != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", mFeed.getGroupId());
                        map.put("category_name",
                                DrawReporter.getCategoryName(mFrom, mVideoCardPos));
                        mWidgetDrawParams.mListener.onDPClickAvatar(map);
                        LG.d(TAG, "onDPClickAvatar: map = " + map.toString());
                    }
                }
                mDrawLog.sendClickAvatar(mFeed, mFrom, mVideoCardPos);
            }
        });

        updateFollow();
        // Guards run in this order: FollowManager may veto with its own toast, then a feed with no
        // author, an author already followed, or a request already pending ends the tap. The
        // author is marked followed and saved before the request returns. Code 0 runs the icon
        // animation and, for non-mix feeds, the follow-success bar. Code 11 and every other code
        // show two different failure toasts.
        mImgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FollowManager.getInstance().showToast(getItemView().getContext(), true)) {
                    return;
                }

                if (mFeed.getUserInfo() == null) {
                    return;
                }

                if (DPToolUtil.isFollow(mFeed.getUserInfo())) {
                    return;
                }

                if (FollowManager.getInstance().isHasReq(mFeed.getUserInfo().getUserId())) {
                    return;
                }

                // 更新
                mFeed.getUserInfo().setFollow(true);
                FollowManager.getInstance().saveUserInfo(mFeed.getUserInfo());

                FollowManager.getInstance().add(mFeed.getGroupId(), mFeed.getUserInfo().getUserId(),
                        92, mCategory, new RequestCallback() {
                            @Override
                            public void callback(int code) {
                                if (code == 0) {
                                    runFollowAnim();
                                    if (!mFeed.isMix()) {
                                        runFollowSuccAnim();
                                    }
                                } else if (code == 11) {
                                    Context context = getItemView().getContext();
                                    ToastUtil.show(context, context.getResources().getString(R.string.ttdp_follow_when_author_blocked));
                                } else {
                                    Context context = getItemView().getContext();
                                    ToastUtil.show(context, context.getResources().getString(R.string.ttdp_follow_failed_tips));
                                }
                            }
                        });
            }
        });

        // A tip left over from the previous item is hidden. onHolderShow may show it again.
        mFollowTip1.setVisibility(View.GONE);

        // Mix feeds have no follow-success bar, so the controls get no top padding and a
        // collection banner shows. Inside a mix list the inner banner forwards clicks to the
        // adapter; elsewhere the outer banner opens the mix player with the widget's ad and
        // listener settings.
        if (mFeed.isMix()) {
            mControlLayout.setPadding(0, 0, 0, 0);
            mFollowSuccLayout.setVisibility(View.GONE);
            if (mFrom == DPDrawFragment.FROM_DRAW_MIX
                    || mFrom == DPDrawFragment.FROM_AUTHOR_DRAW_MIX) {
                mDrawMixInnerLayout.setVisibility(View.VISIBLE);
                mDrawMixLayout.setVisibility(View.GONE);
                mDrawMixInnerTitle.setText("合集 · " + mFeed.getAwemeMixInfo().getMixName());
                mDrawMixInnerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickDrawListener != null) {
                            mClickDrawListener.onClickDrawMix(v, mFeed);
                        }
                    }
                });
            } else {
                mDrawMixInnerLayout.setVisibility(View.GONE);
                mDrawMixLayout.setVisibility(View.VISIBLE);
                mDrawMixTitle.setText("合集 · " + mFeed.getAwemeMixInfo().getMixName());
                mDrawMixLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPDrawPlayActivity.go4DrawMix(mFeed, mFrom,
                                mWidgetDrawParams.mAdCodeId, mWidgetDrawParams.mNativeAdCodeId,
                                mWidgetDrawParams.mScene, mWidgetDrawParams.mListener,
                                mWidgetDrawParams.mAdListener, mWidgetDrawParams.mDisableLuckView);
                    }
                });
            }

            // The seek bar's drag height is 24 for mix feeds and 60 for others.
            mSeekLayout.setDragHeight(24);
        } else {
            // For non-mix feeds the top padding reserves the success bar's height. Tapping the bar
            // hides it, restores the padding, logs the click and opens the author page with click
            // type "click_bottom_bar".
            mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
            mDrawMixLayout.setVisibility(View.GONE);
            mDrawMixInnerLayout.setVisibility(View.GONE);
            mFollowSuccLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFollowSuccLayout.setVisibility(View.GONE);
                    mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
                    mDrawLog.clickFollowSuccBar(mFrom, mFeed, mVideoCardPos);
                    DPAuthor2Activity.go(mFeed, mFeed.getUserInfo(), mCategory, mThirdScene,
                            AuthorParams.build().setFrom(1).setDrawParams(mWidgetDrawParams).setClickType("click_bottom_bar"), mCommonParams);
                }
            });
            mSeekLayout.setDragHeight(60);
        }

        mTvComment.setOnClickListener(mOnClickComment);
        mImgComment.setOnClickListener(mOnClickComment);
        mTvShare.setOnClickListener(mOnClickShare);
        mImgShare.setOnClickListener(mOnClickShare);

        // release clears the previous bind's state before the new listener is set. Both like and
        // unlike go through toggleLike and then the host callback. onIntercept lets DrawLikeMgr
        // veto with a toast, given whether the tap would be a like.
        mLikeButton.release();
        mLikeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(DPLikeButton likeButton) {
                toggleLike();
                onVideoClickLike(true);
            }

            @Override
            public void unLiked(DPLikeButton likeButton) {
                toggleLike();
                onVideoClickLike(false);
            }

            @Override
            public boolean onIntercept(DPLikeButton button) {
                boolean hasLike = mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId());
                return DrawLikeMgr.showToast(getItemView().getContext(), !hasLike);
            }
        });
        mTvLike.setOnClickListener(mOnClickLikeLabel);
        // A feed counts as liked if either its own flag or DrawLikeMgr's record says so, so likes
        // made on other pages show here.
        if (mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId())) {
            mLikeButton.setLiked(true);
        } else {
            mLikeButton.setLiked(false);
        }

        // Feature switches; comment is also hidden in ringtone mode. With likes on, the comment
        // icon and the ringtone icon get a 14dp top margin and the double-tap heart is allowed.
        // With likes off, the margins drop to 0 and the like views hide.
        boolean showLike = SettingData.getInstance().isEnableLike();
        boolean showShare = SettingData.getInstance().isEnableShare();
        boolean showComment = SettingData.getInstance().isEnableComment() && !isRingtone();
        if (showLike) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImgComment.getLayoutParams();
            lp.topMargin = UIUtil.dp2px(14);
            mImgComment.setLayoutParams(lp);
            if (isRingtone()) {
                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mImgRingtone.getLayoutParams();
                lp2.topMargin = UIUtil.dp2px(14);
                mImgRingtone.setLayoutParams(lp2);
            }
            mTvLike.setVisibility(View.VISIBLE);
            mLikeButton.setVisibility(View.VISIBLE);
            mLikeAnimLayout.setCanShowLikeAnim(true);
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImgComment.getLayoutParams();
            lp.topMargin = 0;
            mImgComment.setLayoutParams(lp);
            if (isRingtone()) {
                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mImgRingtone.getLayoutParams();
                lp2.topMargin = 0;
                mImgRingtone.setLayoutParams(lp2);
            }
            mTvLike.setVisibility(View.GONE);
            mLikeButton.setVisibility(View.GONE);
            mLikeAnimLayout.setCanShowLikeAnim(false);
        }
        if (showComment) {
            mTvComment.setVisibility(View.VISIBLE);
            mImgComment.setVisibility(View.VISIBLE);
        } else {
            mTvComment.setVisibility(View.GONE);
            mImgComment.setVisibility(View.GONE);
        }
        if (showShare) {
            mTvShare.setVisibility(View.VISIBLE);
            mImgShare.setVisibility(View.VISIBLE);
        } else {
            mTvShare.setVisibility(View.GONE);
            mImgShare.setVisibility(View.GONE);
        }
        // The poster is decoded as RGB_565 and, when the video size is known, resized to half and
        // center-cropped. For example, 1080x1920 loads as 540x960. The "draw_video" tag groups all
        // image requests of these pages.
        RequestCreator creator = Picasso.with(itemView.getContext())
                .load(data.getVideoPoster())
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565);
        VideoM videoModel = mFeed.getVideoModel();
        if (videoModel != null
                && videoModel.getWidth() > 0
                && videoModel.getHeight() > 0) {
            creator.resize(videoModel.getWidth() / 2, videoModel.getHeight() / 2).centerCrop();
        }
        creator.into(mImgCover);

        // With no author the avatar URL is null and only the placeholder shows.
        String url = data.getUserInfo() == null ? null : data.getUserInfo().getAvatarUrl();
        Picasso.with(itemView.getContext())
                .load(url)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .resize(UIUtil.dp2px(24.5f), UIUtil.dp2px(24.5f))
                .placeholder(R.drawable.ttdp_head)
                .noFade()
                .into(mImgAvatar);

        // 音乐封面
        String musicCover = data.hasMusic() ? data.getMusic().getAlbumCover() : url;
        Picasso.with(itemView.getContext())
                .load(musicCover)
                .tag("draw_video")
                .placeholder(R.drawable.ttdp_music_avatar_default)
                .resize(UIUtil.dp2px(13.5f), UIUtil.dp2px(13.5f))
                .config(Bitmap.Config.RGB_565)
                .noFade()
                .into(mMusicImgLayout.getIconView());
        // Clears the previous bind's gesture state before a new listener is attached.
        mLikeAnimLayout.release();
        mLikeAnimLayout.setListener(new DPLikeAnimLayout.LikeAnimListener() {
            @Override
            public void onDoubleTab() {
                // Double tap only likes and never unlikes. It is ignored in hidden-UI modes, when
                // likes are disabled or when the feed is already liked. Otherwise it clicks the
                // like button, so counts, logs and host callbacks match a button tap.
                if (needHideUI()) {
                    return;
                }
                if (!SettingData.getInstance().isEnableLike()) {
                    return;
                }
                if (mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId())) {
                    return;
                }
                if (mLikeButton != null) {
                    mLikeButton.performClick();
                }
            }

            @Override
            public void onSingleTab() {
                // Single tap is ignored for the USER role and before the player is prepared.
                // Otherwise it toggles playback and keeps the play icon, marquee and disc in step.
                // The icon shows with its pop animation while paused.
                if (mWidgetDrawParams.mRole == DPRole.USER) {
                    return;
                }
                if (!mIsVideoPrepared) {
                    return;
                }
                mPlayerView.toggle();
                mImgPlay.clearAnimation();
                if (mPlayerView.isPlaying()) {
                    mImgPlay.setVisibility(View.GONE);
                    if (!needHideUI()) {
                        if (mFeed.hasMusic()) {
                            mTvMusicName.startMarquee();
                        }
                        mMusicImgLayout.start();
                    }
                } else {
                    mImgPlay.setVisibility(View.VISIBLE);
                    mImgPlay.startAnimation(getImgPlayAnimation());
                    if (!needHideUI()) {
                        if (mFeed.hasMusic()) {
                            mTvMusicName.pauseMarquee();
                        }
                        mMusicImgLayout.pause();
                    }
                }
            }

            @Override
            public void onLongClick() {
                // Long press opens the share panel only for the NONE role.
                if (mWidgetDrawParams.mRole != DPRole.NONE) {
                    return;
                }
                mClickDrawListener.onClickShare(itemView, mFeed);
            }
        });
        // Retry needs an active network. It re-initialises the player, sets the same source chosen
        // at bind time and starts with the loading spinner.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = InnerManager.getContext();
                if (!NetworkUtils.isActive(context)) {
                    ToastUtil.show(context, context.getString(R.string.ttdp_str_no_network_tip));
                    return;
                }
                mPlayerView.retryByInit();
                if (data.getVideo() != null) {
                    mPlayerView.setUrl(data.getVideo());
                } else {
                    mPlayerView.setUrl(data.getVideoModel());
                }
                start(true);
            }
        });

        // The direct video source is preferred. The video model is used only when the feed has no
        // direct video.
        mPlayerView.setVideoListener(mVideoListener);
        if (data.getVideo() != null) {
            mPlayerView.setUrl(data.getVideo());
        } else {
            mPlayerView.setUrl(data.getVideoModel());
        }

        // Starts loading the half, full and post interstitial ads. Each load exits early in
        // non-NONE roles, without ad data, or when an ad is already cached.
        loadHalfScreenInterstitialAd();
        loadFullScreenInterstitialAd();
        loadInterstitialPostAd();

        hideUI();
    }

    /**
     * Does nothing when the home page is disabled or there is no view. Coming from the author
     * detail page, it finishes the hosting activity instead of opening another author page.
     */
    private void goToAuthor(String clickType, View v, Feed feed) {
        if (v == null || !SettingData.getInstance().isEnableHomePage()) {
            return;
        }
        if (mFrom == DPDrawFragment.FROM_AUTHOR_DETAIL && v.getContext() instanceof Activity) {
            ((Activity) v.getContext()).finish();
            return;
        }
        DPAuthor2Activity.go(feed, feed.getUserInfo(), mCategory, mThirdScene,
                AuthorParams.build().setFrom(1).setDrawParams(mWidgetDrawParams).setClickType(clickType), mCommonParams);
    }

    /**
     * Skips while a like request for this group is pending. Otherwise it flips the state and the
     * count: a liked feed with 99 becomes unliked with 98 and removeLike is called, the reverse
     * adds one and calls addLike. The log receives the new state.
     */
    private void toggleLike() {
        if (DrawLikeMgr.hasReq(mFeed.getGroupId())) {
            return;
        }
        boolean like = mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId());
        if (like) {
            // 取消
            mFeed.setHasClickLike(false);
            mFeed.setDiggCount(mFeed.getDiggCount() - 1);
            mTvLike.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2));
            DrawLikeMgr.removeLike(mFeed, mCategory);
        } else {
            // 喜欢
            mFeed.setHasClickLike(true);
            mFeed.setDiggCount(mFeed.getDiggCount() + 1);
            mTvLike.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2));
            DrawLikeMgr.addLike(mFeed, mCategory);
        }

        mDrawLog.sendLike(!like, mFeed, mFrom, mPosition, mVideoCardPos);
    }

    /**
     * Sends the like state to the host listener with group id and category name.
     */
    private void onVideoClickLike(boolean isLike) {
        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null && mFeed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", mFeed.getGroupId());
            if (mDrawLog != null) {
                map.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
            }
            mWidgetDrawParams.mListener.onDPClickLike(isLike, map);
            LG.d(TAG, "onDPClickLike isLike = " + isLike + ", map = " + map.toString());
        }
    }

    /**
     * Shared by the ringtone text and icon. It logs the click and opens the ringtone icon link
     * when ringtone data exists.
     */
    private View.OnClickListener mClickRingtone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isRingtone()) {
                mDrawLog.clickRingtoneIcon(mFeed);
            }
            if (isRingtone() && mFeed.getRingtone() != null) {
                DPBrowserActivity.go(mFeed.getRingtone().getIconLink());
            }
        }
    };

    /**
     * Reads mFeed, so it is only valid after a bind has set the feed.
     */
    private boolean isRingtone() {
        return mFeed.getGroupSource() == GROUP_SOURCE_RINGTONE;
    }

    private View.OnClickListener mOnClickShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickDrawListener != null) {
                mClickDrawListener.onClickShare(v, mFeed);
            }
        }
    };

    private View.OnClickListener mOnClickComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mClickDrawListener != null) {
                mClickDrawListener.onClickComment(v, mFeed);
            }
            mDrawLog.sendClickComment(mFeed, mFrom, mVideoCardPos);

            if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                if (mFeed != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", mFeed.getGroupId());
                    map.put("category_name",
                            DrawReporter.getCategoryName(mFrom, mVideoCardPos));
                    mWidgetDrawParams.mListener.onDPClickComment(map);
                    LG.d(TAG, "onDPClickComment map = " + map.toString());
                }
            }
        }
    };

    private View.OnClickListener mOnClickLikeLabel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLikeButton != null) {
                mLikeButton.performClick();
            }
        }
    };

    /**
     * Hides the follow button for every feed when the widget params say so.
     */
    private boolean hideFollow() {
        return mWidgetDrawParams.mIsHideFollow;
    }

    /**
     * A channel type of 2 hides the tip's recommend button.
     */
    private boolean hideRec() {
        return mWidgetDrawParams.mDrawChannelType == 2;
    }

    /**
     * Called by the base holder. When showEnd is true the end-of-follow tip replaces the controls;
     * otherwise the tip hides and the controls come back.
     */
    @Override
    public void showFollowEnd(boolean showEnd) {
        super.showFollowEnd(showEnd);
        if (showEnd) {
            if (mFollowTip1 != null) {
                mFollowTip1.setVisibility(View.VISIBLE);
                mFollowTip1.setTip("没有更多关注内容了", "去推荐页");
                mFollowTip1.showBtn(!hideRec());
            }
            if (mControlLayout != null) {
                mControlLayout.setVisibility(View.GONE);
            }
        } else {
            if (mFollowTip1 != null) {
                mFollowTip1.setVisibility(View.GONE);
            }
            if (mControlLayout != null) {
                mControlLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the follow tip with the article-tip text in place of the controls, with the button
     * hidden under the same channel rule.
     */
    private void showArticleTip() {
        if (mFollowTip1 != null) {
            mFollowTip1.setVisibility(View.VISIBLE);
            mFollowTip1.setTip("近期关注更新都看完了", "去推荐页");
            mFollowTip1.showBtn(!hideRec());
        }
        if (mControlLayout != null) {
            mControlLayout.setVisibility(View.GONE);
        }
    }

    public Feed getFeed() {
        return mFeed;
    }

    /**
     * Page became current. It registers for audio focus, resets the log and starts playback with
     * the spinner, and restores name and description, which the post ad may have hidden. Ads whose
     * awake setting is 0 show at once. The article tip shows once per feed on the last counted
     * item: a count of 5 shows it at position 4. hideUI runs last to override.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();
        mResumed = true;
        AudioUtils.getInstance().addFocusChangeListener(this);
        startBySendLog();
        mIsPauseByFocus = false;
        if (!needHideUI()) {
            if (mTvName != null) {
                mTvName.setVisibility(View.VISIBLE);
            }
            if (mTvDesc != null) {
                mTvDesc.setVisibility(View.VISIBLE);
            }
        }

        if (SettingData.getInstance().getAdHalfScreenInterstitialAwake() == 0) {
            showAdHalfScreenInterstitial();
        }

        if (SettingData.getInstance().getAdFullScreenInterstitialAwake() == 0) {
            showAdFullScreenInterstitial();
        }

        if (SettingData.getInstance().getAdInterstitialPostAwake() == 0) {
            showAdInterstitialPost();
        }

        if (!needHideUI() && mFeed != null && !mFeed.isHasShowArticleTip()) {
            if (mClickDrawListener != null
                    && mClickDrawListener.getArticleTipCount() > 0
                    && mClickDrawListener.getArticleTipCount() == (mPosition + 1)) {
                mFeed.setHasShowArticleTip(true);
                showArticleTip();
            }
        }
        hideUI();
    }

    /**
     * Page left. pause2 stops the player and sends the over event. The per-visit flags are cleared
     * so ads can show again on return, and the post ad view is removed. The tips are hidden, the
     * control padding is restored for non-mix feeds, the follow animation is cancelled and an
     * expanded description collapses.
     */
    @Override
    public void onHolderStop() {
        super.onHolderStop();
        mResumed = false;
        AudioUtils.getInstance().removeFocusChangeListener(this);
        pause2();
        mHasPaused = false;
        mLastOverTime = -1;

        mAdHalfScreenInterstitialHasShowed = false;
        mAdFullScreenInterstitialHasShowed = false;
        mAdInterstitialPostShowByProgress = false;

        mIsInSeeking = false;

        if (mFrameAdInterstitial != null) {
            mFrameAdInterstitial.removeAllViews();
        }

        if (mFollowTip1 != null) {
            mFollowTip1.setVisibility(View.GONE);
        }

        if (mControlLayout != null) {
            mControlLayout.setVisibility(View.VISIBLE);
            if (!mFeed.isMix()) {
                mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
            }
        }

        if (mFollowSuccLayout != null) {
            mFollowSuccLayout.setVisibility(View.GONE);
        }

        if (mAnimatorSetFollow != null) {
            mAnimatorSetFollow.cancel();
            mAnimatorSetFollow.removeAllListeners();
        }

        if (mTvDesc != null && mTvDesc.canExpand() && !DPExpandableTextView.StatusType.CONTRACT.equals(mTvDesc.getStatus())) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvExpand.getLayoutParams();
            mTvDesc.action(DPExpandableTextView.StatusType.CONTRACT);
            mTvExpand.setText(getItemView().getResources().getString(R.string.ttdp_expand_text));
            lp.removeRule(RelativeLayout.BELOW);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ttdp_draw_item_desc_scroll_view);
            mTvExpand.setLayoutParams(lp);
        }

        hideUI();
    }

    /**
     * True while a half or full ad is on screen, or when this is the page in view and the feed
     * carries half or full ad data that has not been refreshed. When half data exists, the answer
     * depends on the refresh flag alone and the full data is not checked.
     */
    public boolean isGoingToShowInterstialAd() {
        if (mAdHalfScreenInterstitialShowing || mAdFullScreenInterstitialShowing) {
            return true;
        }

        if (mFeed.getAdDataHalfScreenInterstitial() != null) {
            if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == mPosition) {
                return !mFeed.isAdInterRefresh();
            }
        }

        if (mFeed.getAdDataFullScreenInterstitial() != null) {
            if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == mPosition) {
                return !mFeed.isAdInterRefresh();
            }
        }
        return false;
    }

    /**
     * Unlike needHideUI, the role is left out, so a host or user role alone does not count as
     * quiz.
     */
    @Override
    public boolean isQuiz() {
        return mIsQuiz || mIsSurvey || mWidgetDrawParams.mQuizMode == 1;
    }

    @Override
    public void onHolderResume() {
        super.onHolderResume();
        mResumed = true;
        resume();
    }

    /**
     * Acts only after pause3 set the focus flag. Playback restarts only if the play icon is not
     * showing, so a video the user paused stays paused. It also stays paused while
     * mAdInterstitialShowing is set.
     */
    private void resume() {
        if (mIsPauseByFocus && mPlayerView != null) {
            mIsPauseByFocus = false;

            if (!mImgPlay.isShown()) {
                if (!mAdInterstitialShowing) {
                    start(false);
                }

                if (!needHideUI()) {
                    if (mFeed.hasMusic()) {
                        mTvMusicName.startMarquee();
                    }
                    mMusicImgLayout.start();
                }
            }
        }
    }

    @Override
    public void onHolderPause() {
        super.onHolderPause();
        mResumed = false;
        pause3();
    }

    /**
     * Full stop for leaving the page. The over event is sent first, while the player still reports
     * its position and watched time.
     */
    private void pause2() {
        sendVideoOverEvent();
        mIsPlaying = false;
        mPlayerView.stop();
        mImgPlay.clearAnimation();
        mImgCover.clearAnimation();
    }

    /**
     * Soft pause that keeps the position. The focus flag is set even when the player was not
     * playing, so resume decides later.
     */
    private void pause3() {
        mIsPlaying = false;
        mIsPauseByFocus = true;
        LG.i(TAG, "pause3 mIsPlaying = false, mIsPauseByHome = true");
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mPlayerView.pause();
            mImgPlay.clearAnimation();
            mImgCover.clearAnimation();
        }
    }

    /**
     * Final release. Unregisters focus and bus listeners, cancels a pending delayed retry,
     * detaches and releases the player, destroys the post ad, and clears images, animations and
     * loading state so the views hold no bitmaps or running animators.
     */
    @Override
    public void destroy() {
        AudioUtils.getInstance().removeFocusChangeListener(this);
        DPBus.getInstance().removeListener(mBusListener);
        if (mErrorView != null) {
            mErrorView.removeCallbacks(mRetryBy499981);
        }
        if (mPlayerView != null) {
            mPlayerView.setVideoListener(null);
            mPlayerView.release();
        }
        if (mAdInterstitialPost != null) {
            mAdInterstitialPost.destroy();
            mAdInterstitialPost = null;
        }
        if (mLikeButton != null) {
            mLikeButton.release();
        }
        if (mFrameAdInterstitial != null) {
            mFrameAdInterstitial.removeAllViews();
        }

        if (mImgPlay != null) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
        }

        if (mImgCover != null) {
            mImgCover.clearAnimation();
            mImgCover.setVisibility(View.GONE);
            mImgCover.setImageDrawable(null);
        }

        if (mImgAvatar != null) {
            mImgAvatar.setImageDrawable(null);
        }

        if (mMusicImgLayout != null) {
            mMusicImgLayout.stop();
            if (mMusicImgLayout.getIconView() != null) {
                mMusicImgLayout.getIconView().setImageDrawable(null);
            }
        }

        if (mTvMusicName != null) {
            mTvMusicName.stopMarquee();
        }

        if (mLineBar != null) {
            mLineBar.onDestroyView();
        }

        if (mLikeAnimLayout != null) {
            mLikeAnimLayout.release();
        }

        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.INVISIBLE);
        }

        if (mAnimatorSetFollow != null) {
            mAnimatorSetFollow.cancel();
            mAnimatorSetFollow.removeAllListeners();
        }
    }

    /**
     * Posted 500 ms after error -499981. It runs the error view's retry click, which
     * re-initialises the player and sets the source again.
     */
    private final Runnable mRetryBy499981 = new Runnable() {
        @Override
        public void run() {
            if (mErrorView != null) {
                mErrorView.performRetryClick();
            }
        }
    };

    /**
     * Keeps the page in step with changes made elsewhere. Like events for this group set the flag,
     * count and button. Follow events for this author update the feed and icon, and an unfollow on
     * a non-mix feed also hides the success bar and restores the padding.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BELike) {
                BELike beLike = (BELike) event;
                if (beLike.getGroupId() == mFeed.getGroupId()) {
                    mFeed.setHasClickLike(beLike.isLike());
                    mFeed.setDiggCount(beLike.getTotal());
                    // setLiked runs only when the state differs, so an unchanged event does not
                    // replay the button's state change.
                    if (mLikeButton.isLiked() != beLike.isLike()) {
                        mLikeButton.setLiked(beLike.isLike());
                    }
                    mTvLike.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2));
                }
            } else if (event instanceof BEFollow) {
                BEFollow beFollow = (BEFollow) event;
                if (TextUtils.isEmpty(beFollow.getUserId())) {
                    return;
                }
                if (mFeed.getUserInfo() != null
                        && beFollow.getUserId().equals(mFeed.getUserInfo().getUserId())) {
                    DPToolUtil.updateFeedByFollow(mFeed, beFollow);
                    updateFollow();
                    if (!mFeed.isMix() && !DPToolUtil.isFollow(mFeed.getUserInfo())) {
                        mFollowSuccLayout.setVisibility(View.GONE);
                        if (mControlLayout != null) {
                            mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
                        }
                    }
                }
            }
        }
    };

    private IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onCompletion() {
            mMaxPassTime = Integer.MAX_VALUE;

            Map<String, Object> map = new HashMap<>();
            if (mFeed != null) {
                map.put("group_id", mFeed.getGroupId());
                map.put("extra", mFeed.getExtra());
                if (mDrawLog != null) {
                    map.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
                }
                map.put("title", mFeed.getTitle());
                map.put("content_type", mFeed.getContentType());
                map.put("video_duration", mFeed.getVideoDuration());
                map.put("video_size", mFeed.getVideoSize());
                map.put("category", mFeed.getCategory());
                if (mFeed.getUserInfo() != null) {
                    map.put("author_name", mFeed.getUserInfo().getName());
                }
                map.put("is_stick", mFeed.isStick());
                map.put("cover_list", mFeed.getCoverImages());
            }
            if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                mWidgetDrawParams.mListener.onDPVideoCompletion(map);
                LG.d(TAG, "onDPVideoCompletion map = " + map.toString());
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onVideoComplete(mFeed);
            }
            // Grid entrances report to the grid luck listener and all others to the draw listener.
            // Nothing is sent when the widget disables the luck view.
            IDPLuckListener drawListener;
            if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                drawListener = LuckInfo.sGridListener;
            } else {
                drawListener = LuckInfo.sDrawListener;
            }
            if (drawListener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
                drawListener.onDPVideoCompletion(map);
            }

            if (mClickDrawListener != null) {
                mClickDrawListener.onVideoCompletion(false);
            }

        }

        @Override
        public void onPrepared() {
            mIsVideoPrepared = true;
        }

        @Override
        public void onRenderFirstFrame() {
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.INVISIBLE);
            }

            if (mClickDrawListener != null) {
                mClickDrawListener.onRenderFirstFrame();
            }

            if (!mIsPlaying) {
                mPlayerView.stop();
                return;
            }

            if (mClickDrawListener != null) {
                mClickDrawListener.onPlayStart(mFeed);
            }

            if (mMusicImgLayout != null) {
                mMusicImgLayout.start();
            }

            sendVideoPlayEvent();
            mHasPaused = false;
            mIsVideoPrepared = true;
            mLineBar.stopAnimation();
            mImgCover.clearAnimation();
            Animation aimationCover = getImgCoverAnimation();
            aimationCover.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImgCover.setVisibility(View.GONE);
                    mImgCover.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mImgCover.startAnimation(aimationCover);
        }

        @Override
        public void onInfo(int what, int extra) {
            // -42: playback paused, -41: playback continued
            if (what == -42) {
                onVideoPauseResponse();
                mHasPaused = true;
            } else if (what == -41 && mHasPaused) {
                onVideoContinueResponse();
            }
        }

        @Override
        public void onError(int what, String msg, Throwable e) {
            boolean needRequestVideo = what == -9999
                    || what == -9997
                    || what == -9959
                    || what == -499981
                    || (what == -9990
                    && mFeed.getVideoModel() == null);

            try {
                VideoM videoModel = mFeed.getVideoModel();
                String json = null;
                if (videoModel != null) {
                    JSONObject jsonObject = videoModel.getOriginal();
                    if (jsonObject != null) {
                        // The JSON text goes to UTF-8 bytes and back with the platform charset
                        // only to build the log line.
                        ByteString byteString = ByteString.encodeUtf8(jsonObject.toString());
                        json = byteString.string(Charset.defaultCharset());
                    }
                }
                LG.i(TAG, "code = " + what + ", feed is null ? " + String.valueOf(mFeed)
                        + ", videoModel = " + videoModel
                        + ", videoId = " + videoModel.getVideoId()
                        + ", data = " + json);
            } catch (Exception ignored) {
            }

            needRequestVideo = needRequestVideo && mCurrentRetry < MAX_RETRY_TIMES;

            if (!needRequestVideo) {
                mErrorView.show(true);
                sendVideoOverEvent();
                return;
            }

            mCurrentRetry++;
            if (what == -499981) {
                LG.d(TAG, "retry delay 500 by -499981");
                if (mErrorView != null) {
                    mErrorView.show(false);
                    mErrorView.postDelayed(mRetryBy499981, 500);
                }
            } else  {
                LG.i(TAG, "mCurrentRetry = " + mCurrentRetry + ", requestVideoWhenExpired()");
                requestVideoWhenExpired();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (mImgCover != null) {
                mImgCover.setVideoSize(width, height);
            }
        }

        @Override
        public void onDurationChange(long duration) {
            if (mMaxPassTime < duration && mMaxPassTime != Integer.MAX_VALUE) {
                mMaxPassTime = duration;
            }
            if (mSeekLayout != null) {
                mSeekLayout.setProgress(Long.valueOf(duration).intValue());
            }

            // Re-pauses a player that is still running after a host pause or while an interstitial
            // is shown.
            if (mIsPauseByFocus && mPlayerView != null && mPlayerView.isPlaying()) {
                mPlayerView.pause();
            }

            if (mAdInterstitialShowing && mPlayerView != null && mPlayerView.isPlaying()) {
                mPlayerView.pause();
            }

            // Progress-triggered ads are checked on every update, except during a drag, where
            // onStopTrackingTouch checks them instead.
            if (!mIsInSeeking) {
                showAdInterstitialPostByProgress(false);
                showAdHalfScreenInterstitialByProgress(false);
                showAdFullScreenInterstitialByProgress(true);
            }
        }

        @Override
        public void onBufferChange(int percent) {

        }
    };

    /**
     * Shows the drag state, logs the pause and builds a map whose "duration" is the current player
     * position. The map goes to the host, the red-status listener and the luck listener. Each
     * pause then sends an over event, so a pause closes one watch segment.
     */
    private void onVideoPauseResponse() {
        mSeekLayout.showDragState(true);
        String categoryName = "";
        if (mDrawLog != null) {
            mDrawLog.sendPauseEvent(mFeed, mFrom, mVideoCardPos);
            categoryName = DrawReporter.getCategoryName(mFrom, mVideoCardPos);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("group_id", mFeed.getGroupId());
        map.put("category_name", categoryName);
        map.put("duration", mPlayerView != null ? mPlayerView.getCurrentPosition() : 0L);
        map.put("extra", mFeed.getExtra());
        map.put("title", mFeed.getTitle());
        map.put("content_type", mFeed.getContentType());
        map.put("video_duration", mFeed.getVideoDuration());
        map.put("video_size", mFeed.getVideoSize());
        map.put("category", mFeed.getCategory());
        if (mFeed.getUserInfo() != null) {
            map.put("author_name", mFeed.getUserInfo().getName());
        }
        map.put("is_stick", mFeed.isStick());
        map.put("cover_list", mFeed.getCoverImages());
        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null && mFeed != null) {
            mWidgetDrawParams.mListener.onDPVideoPause(map);
            LG.d(TAG, "onDPVideoPause map = " + map.toString());
        }
        if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
            mClickDrawListener.getRedStatusListener().onVideoPause(mFeed);
        }
        IDPLuckListener drawListener;
        if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
            drawListener = LuckInfo.sGridListener;
        } else {
            drawListener = LuckInfo.sDrawListener;
        }
        if (drawListener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
            drawListener.onDPVideoPause(map);
        }

        sendVideoOverEvent();
    }

    /**
     * Ends the drag state and, for the USER role, clears the play icon. The continue is then
     * logged and sent to the host, the red-status listener and the luck listener with the same
     * feed fields as pause, without a position.
     */
    private void onVideoContinueResponse() {
        mSeekLayout.showDragState(false);
        if (mWidgetDrawParams.mRole == DPRole.USER) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
        }

        String categoryName = mDrawLog != null ? DrawReporter.getCategoryName(mFrom, mVideoCardPos) : "";
        if (mDrawLog != null) {
            mDrawLog.sendContinueEvent(mFeed, mFrom, mVideoCardPos);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("group_id", mFeed.getGroupId());
        map.put("category_name", categoryName);
        map.put("extra", mFeed.getExtra());
        map.put("title", mFeed.getTitle());
        map.put("content_type", mFeed.getContentType());
        map.put("video_duration", mFeed.getVideoDuration());
        map.put("video_size", mFeed.getVideoSize());
        map.put("category", mFeed.getCategory());
        if (mFeed.getUserInfo() != null) {
            map.put("author_name", mFeed.getUserInfo().getName());
        }
        map.put("is_stick", mFeed.isStick());
        map.put("cover_list", mFeed.getCoverImages());
        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null && mFeed != null) {
            mWidgetDrawParams.mListener.onDPVideoContinue(map);
            LG.d(TAG, "onDPVideoContinue map = " + map.toString());
        }
        if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
            mClickDrawListener.getRedStatusListener().onVideoContinue(mFeed);
        }
        IDPLuckListener drawListener;
        if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
            drawListener = LuckInfo.sGridListener;
        } else {
            drawListener = LuckInfo.sDrawListener;
        }
        if (drawListener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
            drawListener.onDPVideoContinue(map);
        }
    }

    /**
     * Permanent focus loss pauses and shows the play icon, so the video stays paused until the
     * user taps.
     */
    @Override
    public void loss() {
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
            mImgPlay.setVisibility(View.VISIBLE);
            mImgPlay.startAnimation(getImgPlayAnimation());
            if (!needHideUI()) {
                if (mFeed.hasMusic()) {
                    mTvMusicName.pauseMarquee();
                }
                mMusicImgLayout.pause();
            }
        }
    }

    /**
     * Transient loss pauses without the play icon, so gain() can restart the video by itself.
     */
    @Override
    public void lossTransient() {
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
            if (!needHideUI()) {
                if (mFeed.hasMusic()) {
                    mTvMusicName.pauseMarquee();
                }
                mMusicImgLayout.pause();
            }
        }
    }

    /**
     * Ducking leaves playback unchanged.
     */
    @Override
    public void lossTransientCanDuck() {

    }

    /**
     * Restarts only a paused page that is still resumed, and hides the play icon and restarts the
     * music views with it.
     */
    @Override
    public void gain() {
        if (!mPlayerView.isPlaying() && mResumed) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
            mPlayerView.start();
            if (!needHideUI()) {
                if (mFeed.hasMusic()) {
                    mTvMusicName.startMarquee();
                }
                mMusicImgLayout.start();
            }
        }
    }

    /**
     * Reports the segment since the last over event. With mLastOverTime -1 and 8000 watched, it
     * reports 8000; a later call at 12000 reports 4000. Percent is mMaxPassTime over duration,
     * capped at 100: 5000 of 20000 gives 25, and the completion mark gives 100. Zero duration
     * reports 0 for both.
     */
    private void sendVideoOverEvent() {
        if (mMaxPassTime < mPlayerView.getCurrentPosition() && mMaxPassTime != Integer.MAX_VALUE) {
            mMaxPassTime = mPlayerView.getCurrentPosition();
        }
        long duration = mPlayerView != null ? mPlayerView.getDuration() : 0;
        long passTime = mPlayerView != null ? mPlayerView.getWatchedDuration() : 0;
        long lastPassTime = mLastOverTime > -1 && passTime > 0 ? passTime - mLastOverTime : passTime;
        mLastOverTime = passTime;
        lastPassTime = duration == 0 ? 0 : lastPassTime;
        float percent = duration == 0 ? 0 :
                ((float) mMaxPassTime / (float) duration);
        int finalPercent = Math.min(Float.valueOf(percent * 100).intValue(), 100);
        // Without an adapter listener the play type defaults to "online_video". The cache reason
        // is only looked up for "cache_video".
        String videoPlayType = mClickDrawListener != null ? mClickDrawListener.getVideoPlayType(mFeed) : "online_video";
        String reason = "cache_video".equals(videoPlayType) && mClickDrawListener != null ? mClickDrawListener.getCachePlayReason() : "null";
        long rootGid = mClickDrawListener != null ? mClickDrawListener.getRootGid() : 0;
        // The host, red-status and luck callbacks fire only when DrawLog accepts the over event.
        if (mDrawLog != null && mDrawLog.sendOverEvent(mFeed, mFrom, mMixFrom, mPosition, lastPassTime, finalPercent, mVideoCardPos, videoPlayType, reason, rootGid,
                mWidgetDrawParams != null ? mWidgetDrawParams.mRole : DPRole.NONE,
                mWidgetDrawParams != null && mWidgetDrawParams.mQuizMode == 1,
                mFeed.getFeedSurvey() != null, null, null)) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", mFeed.getGroupId());
            map.put("percent", finalPercent);
            map.put("duration", lastPassTime);
            map.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
            map.put("extra", mFeed.getExtra());
            map.put("title", mFeed.getTitle());
            map.put("content_type", mFeed.getContentType());
            map.put("video_duration", mFeed.getVideoDuration());
            map.put("video_size", mFeed.getVideoSize());
            map.put("category", mFeed.getCategory());
            if (mFeed.getUserInfo() != null) {
                map.put("author_name", mFeed.getUserInfo().getName());
            }
            map.put("is_stick", mFeed.isStick());
            map.put("cover_list", mFeed.getCoverImages());

            if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                mWidgetDrawParams.mListener.onDPVideoOver(map);
                LG.d(TAG, "onDPVideoOver map = " + map.toString());
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onVideoOver(mFeed);
            }
            IDPLuckListener drawListener;
            if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                drawListener = LuckInfo.sGridListener;
            } else {
                drawListener = LuckInfo.sDrawListener;
            }
            if (drawListener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
                drawListener.onDPVideoOver(map);
            }
        }
    }

    /**
     * Same routing as the over event. Host callbacks fire only when DrawLog accepts the play
     * event, and the map comes from createFeedParamsForCallback.
     */
    private void sendVideoPlayEvent() {
        String videoPlayType = mClickDrawListener != null ? mClickDrawListener.getVideoPlayType(mFeed) : "online_video";
        String reason = "cache_video".equals(videoPlayType) && mClickDrawListener != null ? mClickDrawListener.getCachePlayReason() : "null";
        long rootGid = mClickDrawListener != null ? mClickDrawListener.getRootGid() : 0;
        if (mDrawLog != null && mDrawLog.sendPlayEvent(mFeed, mFrom, mMixFrom, mPosition, mVideoCardPos, videoPlayType, reason, rootGid,
                mWidgetDrawParams != null ? mWidgetDrawParams.mRole : DPRole.NONE,
                mWidgetDrawParams != null && mWidgetDrawParams.mQuizMode == 1,
                mFeed.getFeedSurvey() != null, null, null)) {
            Map<String, Object> map = createFeedParamsForCallback();

            if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                mWidgetDrawParams.mListener.onDPVideoPlay(map);
                LG.d(TAG, "onDPVideoPlay map = " + map.toString());
            }
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onVideoPlay(mFeed);
            }
            IDPLuckListener drawListener;
            if (mFrom == DPDrawFragment.FROM_GRID || mFrom == DPDrawFragment.FROM_GRID_CARD) {
                drawListener = LuckInfo.sGridListener;
            } else {
                drawListener = LuckInfo.sDrawListener;
            }
            if (drawListener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
                drawListener.onDPVideoPlay(map);
            }
        }
    }

    /**
     * Common map for host callbacks. It adds video width and height when a model exists and
     * "is_cap" when a quiz exists. The quiz binding uses the same map.
     */
    private Map<String, Object> createFeedParamsForCallback() {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", mFeed.getGroupId());
        map.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
        map.put("extra", mFeed.getExtra());
        map.put("title", mFeed.getTitle());
        map.put("content_type", mFeed.getContentType());
        map.put("video_duration", mFeed.getVideoDuration());
        map.put("video_size", mFeed.getVideoSize());
        map.put("category", mFeed.getCategory());
        if (mFeed.getUserInfo() != null) {
            map.put("author_name", mFeed.getUserInfo().getName());
        }
        map.put("is_stick", mFeed.isStick());
        map.put("cover_list", mFeed.getCoverImages());

        if (mFeed.getVideoModel() != null) {
            map.put("video_width", mFeed.getVideoModel().getWidth());
            map.put("video_height", mFeed.getVideoModel().getHeight());
        }
        if (mFeed.getQuiz() != null) {
            map.put("is_cap", mFeed.getQuiz().getCap());
        }
        return map;
    }

    /**
     * Refetches the video model. The new model is accepted only if it has an id and original JSON,
     * and the feed had no model, an empty id or the same id. Then the player restarts on it and
     * the adapter is told. Any other outcome, an exception included, shows the error view and
     * sends the over event. With no video id this happens at once.
     */
    private void requestVideoWhenExpired() {
        if (mFeed != null && mFeed.getVideoId() != null) {
            ApiManager.getInstance().videoModel(mCategory, mFeed.getVideoId(), new IApiCallback<VideoModelRsp>() {
                @Override
                public void onApiSuccess(VideoModelRsp rsp) {
                    try {
                        VideoM videoM = rsp.getData();
                        if (mFeed != null
                                && videoM != null
                                && videoM.getVideoId() != null
                                && videoM.getOriginal() != null
                                && (mFeed.getVideoModel() == null
                                || TextUtils.isEmpty(mFeed.getVideoModel().getVideoId())
                                || videoM.getVideoId().equals(mFeed.getVideoModel().getVideoId()))) {
                            mFeed.setVideoModel(videoM);
                            mPlayerView.retryByInit();
                            mPlayerView.setUrl(mFeed.getVideoModel());
                            mErrorView.show(false);
                            start(false);
                            if (mClickDrawListener != null) {
                                mClickDrawListener.onVideoModelExpired(videoM);
                            }
                            return;
                        }
                    } catch (Throwable e) {
                        /* no op */
                    }

                    mErrorView.show(true);
                    sendVideoOverEvent();
                }

                @Override
                public void onApiFailure(int code, String message, @Nullable VideoModelRsp data) {
                    mErrorView.show(true);
                    sendVideoOverEvent();
                }
            });
            return;
        }
        mErrorView.show(true);
        sendVideoOverEvent();
    }

    /**
     * Asks the player to start. After 300 ms, if still not prepared, the line bar animates and,
     * with showLoading, the outer loading is dismissed and the spinner shows. A video that
     * prepares within 300 ms shows neither.
     */
    private void start(boolean showLoading) {
        mIsPlaying = true;
        mImgPlay.clearAnimation();
        mImgPlay.setVisibility(View.GONE);
        mErrorView.show(false);
        mPlayerView.start();
        mLineBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsVideoPrepared) {
                    mLineBar.startAnimation();
                }
            }
        }, 300);
        if (showLoading && mLoadingLayout != null) {
            mLoadingLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsVideoPrepared) {
                        new BEDismissOuterLoadingEvent().send();
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Lets the host play or pause this page. It is a no-op before preparation or when the player
     * is already in the requested state, so repeated calls don't toggle back.
     */
    public void toggleActive(boolean isActive) {
        if (!mIsVideoPrepared) {
            return;
        }
        if (mPlayerView.isPlaying() == isActive) {
            return;
        }

        mPlayerView.toggle();
        mImgPlay.clearAnimation();
        if (mPlayerView.isPlaying()) {
            mImgPlay.setVisibility(View.GONE);
        } else {
            mImgPlay.setVisibility(View.VISIBLE);
            mImgPlay.startAnimation(getImgPlayAnimation());
        }
    }

    /**
     * Host seek, ignored until the player is prepared.
     */
    public void seekTo(long msc) {
        if (mIsVideoPrepared) {
            start(false);
            mPlayerView.seekTo(msc);
        }
    }

    /**
     * Built once and reused: a 150 ms scale from 1.5x to 1x around the icon's center, keeping its
     * end state.
     */
    private Animation getImgPlayAnimation() {
        if (mImgPlayAnimation == null) {
            mImgPlayAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mImgPlayAnimation.setFillAfter(true);
            mImgPlayAnimation.setDuration(150);
            mImgPlayAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return mImgPlayAnimation;
    }

    /**
     * Built once and reused: a 300 ms fade to transparent that keeps its end state until the
     * listener hides the cover.
     */
    private Animation getImgCoverAnimation() {
        if (mImgCoverAnimation == null) {
            mImgCoverAnimation = new AlphaAnimation(1.0f, 0.0f);
            mImgCoverAnimation.setFillAfter(true);
            mImgCoverAnimation.setDuration(300);
        }
        return mImgCoverAnimation;
    }

    /**
     * In hidden-UI modes the controls, tip and double-tap heart are removed. The seek bar stays
     * only for the HOST role.
     */
    private void hideUI() {
        if (needHideUI()) {
            mControlLayout.setVisibility(View.GONE);
            mFollowTip1.setVisibility(View.GONE);
            mLikeAnimLayout.setCanShowLikeAnim(false);
            if (mWidgetDrawParams.mRole == DPRole.HOST) {
                mSeekLayout.setVisibility(View.VISIBLE);
            } else {
                mSeekLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any quiz or survey, any role other than NONE, or quiz mode 1 hides the regular controls.
     */
    public boolean needHideUI() {
        return mIsQuiz || mIsSurvey || mWidgetDrawParams.mRole != DPRole.NONE || mWidgetDrawParams.mQuizMode == 1;
    }

    /**
     * A drag hides controls and play icon. Ending it brings back the controls only when no mode
     * hides them.
     */
    private void hideUIBySeek(boolean seekBegin) {
        if (seekBegin) {
            mControlLayout.setVisibility(View.GONE);
            mImgPlay.setVisibility(View.GONE);
        } else {
            if (!needHideUI()) {
                mControlLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ignores other groups. Shows the count stored on the feed, or the placeholder label at zero.
     */
    @Override
    public void updateComment(long groupId, int totalCmt) {
        super.updateComment(groupId, totalCmt);
        if (mFeed.getGroupId() != groupId) {
            return;
        }
        if (mFeed.getCommentCount() > 0) {
            mTvComment.setText(ToolUtils.likeCountConvert(mFeed.getCommentCount(), 2));
        } else {
            mTvComment.setText(R.string.ttdp_str_comment_tag1);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the avatar column's layout steady when the button hides.
     * Nothing changes in hidden-UI modes.
     */
    private void updateFollow() {
        if (needHideUI()) {
            return;
        }

        if (mImgFollow != null) {
            boolean isFollow = DPToolUtil.isFollow(mFeed.getUserInfo());
            mImgFollow.setVisibility(isFollow || hideFollow() ? View.INVISIBLE : View.VISIBLE);
            mImgFollow.setImageResource(isFollow ? R.drawable.ttdp_follow_yes : R.drawable.ttdp_follow_no);
        }
    }

    /**
     * Over 400 ms the follow icon shrinks, spins and springs back, switching to the followed image
     * once the animated value passes 0.75.
     */
    private void runFollowAnim() {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mImgFollow,
                "scaleX", 1.0f, 0.7f, 0.4f, 0.2f, 1.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mImgFollow,
                "scaleY", 1.0f, 0.7f, 0.4f, 0.2f, 1.0f);
        ObjectAnimator objectAnimatorRo = ObjectAnimator.ofFloat(mImgFollow,
                "rotation", 0f, 30f, 60f, 90f, 0f);
        ValueAnimator objectAnimatorScale = ValueAnimator.ofFloat(0.0f, 1.0f);
        objectAnimatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mImgFollow.setImageResource(value > 0.75 ? R.drawable.ttdp_follow_yes :
                        R.drawable.ttdp_follow_no);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY,
                objectAnimatorRo, objectAnimatorScale);
        animatorSet.start();

        // An empty 150 ms animator delayed by 400 ms acts as a timer. When it ends, updateFollow
        // hides the button now that the author is followed, unless the widget hides it anyway.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 0.0f).setDuration(150);
        valueAnimator.setStartDelay(400);
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateFollow();
            }
        });
        valueAnimator.start();
    }

    /**
     * Shows the success bar and drops the control padding. The controls then slide from HEIGHT
     * below their position up into place over 400 ms: at y 1200 with HEIGHT 50 they move from 1250
     * to 1200. After a 3000 ms hold the bar hides and the padding returns.
     */
    private void runFollowSuccAnim() {
        mFollowSuccLayout.setVisibility(View.VISIBLE);
        mControlLayout.setPadding(0, 0, 0, 0);
        if (mAnimatorSetFollow != null) {
            mAnimatorSetFollow.cancel();
            mAnimatorSetFollow.removeAllListeners();
        }
        float from = mControlLayout.getY() + DPDrawFollowSuccLayout.HEIGHT;
        float end = mControlLayout.getY();

        ObjectAnimator animator = ObjectAnimator.ofFloat(mControlLayout, "y", from, end).setDuration(400);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 1).setDuration(3000);
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                if (mFollowSuccLayout != null) {
                    mFollowSuccLayout.setVisibility(View.GONE);
                }
                if (mControlLayout != null) {
                    mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
                }
            }
        });

        mAnimatorSetFollow = new AnimatorSet();
        mAnimatorSetFollow.playSequentially(animator, valueAnimator);
        mAnimatorSetFollow.start();
    }

    /**
     * The offset is clamped to between 0 and half the screen height. For example, 40dp at density
     * 3 is 120 px, below a 1200 px cap on a 2400 px screen. Long mix feeds lift the controls
     * another 24dp for the seek bar; the seek bar and line bar use the plain offset.
     */
    private void setBottomOffset() {
        float offsetDp = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
        int offsetPx = UIUtil.dp2px(offsetDp);
        if (offsetPx < 0) {
            offsetPx = 0;
        }
        int maxHeight = UIUtil.getScreenHeight(InnerManager.getContext()) / 2;
        offsetPx = Math.min(offsetPx, maxHeight);

        int controlOffset = 0;
        if (mFeed.getVideoDuration() > MIN_SEEK_LENGTH && mFeed.isMix()) {
            controlOffset = UIUtil.dp2px(24);
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mControlLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = offsetPx + controlOffset;
        mControlLayout.setLayoutParams(marginLayoutParams);

        ViewGroup.MarginLayoutParams marginLayoutParams1 = (ViewGroup.MarginLayoutParams) mSeekLayout.getLayoutParams();
        marginLayoutParams1.bottomMargin = offsetPx;
        mSeekLayout.setLayoutParams(marginLayoutParams1);

        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) mLineBar.getLayoutParams();
        marginLayoutParams2.bottomMargin = offsetPx;
        mLineBar.setLayoutParams(marginLayoutParams2);
    }

    /**
     * Loads only in the NONE role, when the feed has ad metadata and no ad is cached. The first ad
     * returned is kept. Its show and close callbacks pause and resume the video, and close does
     * not resume after a host pause. With awake 0 the ad shows as soon as it loads.
     */
    private void loadHalfScreenInterstitialAd() {
        if (mFeed == null) {
            return;
        }
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }

        Feed adData = mFeed.getAdDataHalfScreenInterstitial();
        if (adData == null || TextUtils.isEmpty(adData.getAdMeta())) {
            return;
        }
        if (mAdHalfScreenInterstitial != null) {
            // 已请求成功，且未播放视频广告
            return;
        }
        LoaderModel model = LoaderModel.build().adm(adData.getAdMeta()).feed(mFeed);
        AdManager.inst().getMixAd(mAdKeyHalfScreenInterstitial, model, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mAdHalfScreenInterstitial = ads.get(0);
                if (mAdHalfScreenInterstitial != null) {
                    mAdHalfScreenInterstitial.setFullVideoListener(new IDPAd.FullVideoListener() {
                        @Override
                        public void onAdShow(IDPAd ad) {
                            LG.d(TAG, "onAdShow");
                            mAdHalfScreenInterstitialShowing = true;
                            if (mPlayerView != null && mPlayerView.isPlaying()) {
                                mPlayerView.pause();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick(IDPAd ad) {
                            LG.d(TAG, "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose(IDPAd ad) {
                            LG.d(TAG, "onAdClose");
                            mAdHalfScreenInterstitialShowing = false;
                            if (!mIsPauseByFocus && mPlayerView != null && !mPlayerView.isPlaying()) {
                                mPlayerView.start();
                            }
                        }

                        @Override
                        public void onVideoComplete(IDPAd ad) {
                            LG.d(TAG, "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo(IDPAd ad) {
                            LG.d(TAG, "onSkippedVideo");
                        }
                    });
                }

                if (SettingData.getInstance().getAdHalfScreenInterstitialAwake() == 0
                        && mAdHalfScreenInterstitial != null) {
                    // awake为0，预请求成功自动播放
                    showAdHalfScreenInterstitial();
                }
            }

            @Override
            public void onAdLoadError(int code, String msg) {

            }
        });
    }

    /**
     * Same flow as the half-screen loader, using the full-screen ad data, key, flags and awake
     * setting.
     */
    private void loadFullScreenInterstitialAd() {
        if (mFeed == null) {
            return;
        }
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }

        Feed adData = mFeed.getAdDataFullScreenInterstitial();
        if (adData == null || TextUtils.isEmpty(adData.getAdMeta())) {
            return;
        }
        if (mAdFullScreenInterstitial != null) {
            // 已请求成功，且未播放视频广告
            return;
        }
        LoaderModel model = LoaderModel.build().adm(adData.getAdMeta()).feed(mFeed);
        AdManager.inst().getMixAd(mAdKeyFullScreenInterstitial, model, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mAdFullScreenInterstitial = ads.get(0);
                if (mAdFullScreenInterstitial != null) {
                    mAdFullScreenInterstitial.setFullVideoListener(new IDPAd.FullVideoListener() {
                        @Override
                        public void onAdShow(IDPAd ad) {
                            LG.d(TAG, "onAdShow");
                            mAdFullScreenInterstitialShowing = true;
                            if (mPlayerView != null && mPlayerView.isPlaying()) {
                                mPlayerView.pause();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick(IDPAd ad) {
                            LG.d(TAG, "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose(IDPAd ad) {
                            LG.d(TAG, "onAdClose");
                            mAdFullScreenInterstitialShowing = false;
                            if (!mIsPauseByFocus && mPlayerView != null && !mPlayerView.isPlaying()) {
                                mPlayerView.start();
                            }
                        }

                        @Override
                        public void onVideoComplete(IDPAd ad) {
                            LG.d(TAG, "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo(IDPAd ad) {
                            LG.d(TAG, "onSkippedVideo");
                        }
                    });
                }

                if (SettingData.getInstance().getAdFullScreenInterstitialAwake() == 0
                        && mAdFullScreenInterstitial != null) {
                    // awake为0，预请求成功自动播放
                    showAdFullScreenInterstitial();
                }
            }

            @Override
            public void onAdLoadError(int code, String msg) {

            }
        });
    }

    /**
     * An awake value above 0 is a percent threshold. With duration 20000 and progress 5000,
     * progress is 25, so a threshold of 20 shows the ad. Zero duration counts as 0. Awake 0 is
     * handled in onHolderShow instead.
     */
    private void showAdHalfScreenInterstitialByProgress(boolean ignoreBuffer) {
        if (mAdHalfScreenInterstitialHasShowed) {
            return;
        }

        if (mPlayerView == null) {
            return;
        }

        if (SettingData.getInstance().getAdHalfScreenInterstitialAwake() <= 0) {
            return;
        }

        long total = mPlayerView != null ? mPlayerView.getDuration() : 0;
        long current = mSeekLayout.getProgress();
        long progress = total != 0 ? (current * 100 / total) : 0;
        if (progress >= SettingData.getInstance().getAdHalfScreenInterstitialAwake()) {
            showAdHalfScreenInterstitial();
        }
    }

    /**
     * Same threshold check as the half-screen version, using the full-screen flags and awake
     * setting.
     */
    private void showAdFullScreenInterstitialByProgress(boolean ignoreBuffer) {
        if (mAdFullScreenInterstitialHasShowed) {
            return;
        }

        if (mPlayerView == null) {
            return;
        }

        if (SettingData.getInstance().getAdFullScreenInterstitialAwake() <= 0) {
            return;
        }

        long total = mPlayerView != null ? mPlayerView.getDuration() : 0;
        long current = mSeekLayout.getProgress();
        long progress = total != 0 ? (current * 100 / total) : 0;
        if (progress >= SettingData.getInstance().getAdFullScreenInterstitialAwake()) {
            showAdFullScreenInterstitial();
        }
    }

    /**
     * Refused outside the NONE role, while showing or after this visit's show. The load call is a
     * no-op when cached. The ad shows only on the page in view, for an unrefreshed feed, when the
     * ad's feed has the same group and is not refreshed. After showing, the reference is dropped
     * and the visit flag set.
     */
    private void showAdHalfScreenInterstitial() {
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        if (mAdHalfScreenInterstitialShowing) {
            return;
        }
        if (mAdHalfScreenInterstitialHasShowed) {
            return;
        }

        loadHalfScreenInterstitialAd();
        if (mAdHalfScreenInterstitial == null) {
            // 广告未准备好，不播放
            return;
        }

        if (mClickDrawListener == null || mClickDrawListener.getCurrentPosition() != mPosition) {
            // 非当前视频
            return;
        }

        if (mFeed.isAdInterRefresh()) {
            // 已刷新，不允许使用旧缓存
            return;
        }

        if (mAdHalfScreenInterstitial.getFeed() == null
                || mAdHalfScreenInterstitial.getFeed().getGroupId() != mFeed.getGroupId()) {
            // 广告与视频卡片不对应
            return;
        }

        if (mAdHalfScreenInterstitial.getFeed().isAdInterRefresh()) {
            // 已刷新，不允许使用旧缓存
            return;
        }

        mAdHalfScreenInterstitial.show((Activity) mClickDrawListener.getActivity4Adapter());
        mAdHalfScreenInterstitial = null;
        mAdHalfScreenInterstitialHasShowed = true;
    }

    /**
     * Same rules as the half-screen show, for the full-screen ad, though the role is checked after
     * the showing flags.
     */
    private void showAdFullScreenInterstitial() {
        if (mAdFullScreenInterstitialShowing) {
            return;
        }
        if (mAdFullScreenInterstitialHasShowed) {
            return;
        }

        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        loadFullScreenInterstitialAd();
        if (mAdFullScreenInterstitial == null) {
            // 广告未准备好，不播放
            return;
        }

        if (mClickDrawListener == null || mClickDrawListener.getCurrentPosition() != mPosition) {
            // 非当前视频
            return;
        }

        if (mFeed.isAdInterRefresh()) {
            // 已刷新，不允许使用旧缓存
            return;
        }

        if (mAdFullScreenInterstitial.getFeed() == null
                || mAdFullScreenInterstitial.getFeed().getGroupId() != mFeed.getGroupId()) {
            // 广告与视频卡片不对应
            return;
        }

        if (mAdFullScreenInterstitial.getFeed().isAdInterRefresh()) {
            // 已刷新，不允许使用旧缓存
            return;
        }

        mAdFullScreenInterstitial.show((Activity) mClickDrawListener.getActivity4Adapter());
        mAdFullScreenInterstitial = null;
        mAdFullScreenInterstitialHasShowed = true;
    }

    /**
     * Same guards as the other loaders. The loaded ad is an express view placed in the container.
     * On show it hides name and description so the overlay doesn't cover text. Dislike callbacks
     * tell the adapter the dialog state, and a dislike choice removes the ad view and restores the
     * text.
     */
    private void loadInterstitialPostAd() {
        if (mFeed == null) {
            return;
        }
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }

        Feed adData = mFeed.getAdDataInterstitialPost();
        if (adData == null || TextUtils.isEmpty(adData.getAdMeta())) {
            return;
        }
        if (mAdInterstitialPost != null) {
            // 已请求成功，且未播放视频广告
            return;
        }
        LoaderModel model = LoaderModel.build().adm(adData.getAdMeta()).feed(mFeed);
        AdManager.inst().getMixAd(mAdKeyInterstitialPost, model, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mAdInterstitialPost = ads.get(0);
                if (mAdInterstitialPost != null) {
                    mAdInterstitialPost.setExpressAdInteractionListener(new IDPAd.AdExpressInteractionListener() {
                        @Override
                        public void onRenderSuccess(IDPAd ad, float width, float height) {

                        }

                        @Override
                        public void onRenderFail(IDPAd ad, String msg, int code) {

                        }

                        @Override
                        public void onAdShow(IDPAd ad) {
                            if (mTvName != null) {
                                mTvName.setVisibility(View.INVISIBLE);
                            }
                            if (mTvDesc != null) {
                                mTvDesc.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAdClicked(View view, IDPAd ad) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, IDPAd ad) {

                        }

                        @Override
                        public void onAdDismiss() {

                        }

                    });
                    // Dislike handling needs an Activity from the adapter and is skipped
                    // otherwise.
                    if (mClickDrawListener.getActivity4Adapter() instanceof Activity) {
                        mAdInterstitialPost.setDislikeCallback((Activity) mClickDrawListener.getActivity4Adapter(), new IDPAd.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int position, String value) {
                                mClickDrawListener.onAdShowDislike(false);
                                if (mFrameAdInterstitial != null) {
                                    mFrameAdInterstitial.removeAllViews();
                                }
                                if (mTvName != null) {
                                    mTvName.setVisibility(View.VISIBLE);
                                }
                                if (mTvDesc != null) {
                                    mTvDesc.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onCancel() {
                                mClickDrawListener.onAdShowDislike(false);
                            }

                            @Override
                            public void onRefuse() {
                                mClickDrawListener.onAdShowDislike(false);
                            }

                            @Override
                            public void onShow() {
                                mClickDrawListener.onAdShowDislike(true);
                            }
                        });
                    }
                }

                if (SettingData.getInstance().getAdInterstitialPostAwake() == 0
                        && mAdInterstitialPost != null) {
                    // awake为0，预请求成功自动播放
                    showAdInterstitialPost();
                }
            }

            @Override
            public void onAdLoadError(int code, String msg) {

            }
        });
    }

    /**
     * The visit flag is set before showing, so a threshold reached once consumes this visit's try
     * even if the show then bails.
     */
    private void showAdInterstitialPostByProgress(boolean ignoreBuffer) {
        if (mAdInterstitialPostShowByProgress) {
            return;
        }

        if (mPlayerView == null) {
            return;
        }

        if (SettingData.getInstance().getAdInterstitialPostAwake() <= 0) {
            return;
        }

        long total = mPlayerView != null ? mPlayerView.getDuration() : 0;
        long current = mSeekLayout.getProgress();
        long progress = total != 0 ? (current * 100 / total) : 0;
        if (progress >= SettingData.getInstance().getAdInterstitialPostAwake()) {
            mAdInterstitialPostShowByProgress = true;
            showAdInterstitialPost();
        }
    }

    /**
     * Adds the ad view only once per container: not when it is already filled, the feed is
     * refreshed, the ad's group differs, or the view still has a parent. The ad reference stays so
     * destroy can release it.
     */
    private void showAdInterstitialPost() {
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        if (mAdInterstitialPost == null) {
            // 广告未准备好，不播放
            return;
        }

        if (mFrameAdInterstitial == null) {
            return;
        }

        if (mFrameAdInterstitial.getChildCount() != 0) {
            // 已添加广告
            return;
        }

        if (mFeed.isAdInterRefresh()) {
            // 已刷新，不允许使用旧缓存
            return;
        }

        if (mAdInterstitialPost.getFeed() == null
                || mAdInterstitialPost.getFeed().getGroupId() != mFeed.getGroupId()) {
            // 广告与视频卡片不对应
            return;
        }

        if (mAdInterstitialPost.getFeed().isAdInterRefresh()) {
            // 已刷新，不允许使用旧缓存
            return;
        }

        View adView = mAdInterstitialPost.getAdView();
        if (adView == null || adView.getParent() != null) {
            return;
        }

        mFrameAdInterstitial.removeAllViews();
        mFrameAdInterstitial.addView(adView);
    }

    /**
     * Resets the log before starting so the coming play event belongs to this visit, then records
     * the ringtone impression.
     */
    private void startBySendLog() {
        mDrawLog.reset();
        start(true);

        if (isRingtone()) {
            mDrawLog.onRingtoneShow(mFeed);
        }
    }

    /**
     * A legal survey replaces the container's content on every bind, so the options reflect the
     * current feed.
     */
    private boolean checkBindSurveyView() {
        if (mFeed.getFeedSurvey() == null || !mFeed.getFeedSurvey().isLegal()) {
            return false;
        }
        mSurveyLayout.removeAllViews();
        mSurveyLayout.addView(createSurveyView(mFeed.getFeedSurvey()));
        return true;
    }

    /**
     * Builds the survey card with any stored answer pre-selected. A second answer only shows a
     * toast, and answering needs network. The local choice and the stored answer change before the
     * report. The report result is ignored, FeedSurveyManager keeps the answer and the adapter is
     * told.
     */
    private View createSurveyView(final FeedSurvey survey) {
        final FeedSurveyView surveyView = new FeedSurveyView(getItemView().getContext());
        surveyView.setTitle(survey.getQuestion());
        surveyView.setOptions(survey.getOptions());
        surveyView.setChecked(survey.getAnswer());
        surveyView.setOnOptionClickListener(new FeedSurveyView.OnOptionClickListener() {
            @Override
            public void onOptionClick(int index, String option) {
                if (surveyView.isHasChecked()) {
                    ToastUtil.show(InnerManager.getContext(), "您已回答，请滑动继续答题");
                    return;
                }
                if (!NetworkUtils.isActive(InnerManager.getContext())) {
                    ToastUtil.show(getItemView().getContext(),
                            getItemView().getResources().getString(R.string.ttdp_str_network_error_retry));
                    return;
                }
                surveyView.setChecked(index);
                survey.setAnswer(index);
                FeedSurveyApi.report(mCategory, mFeed.getGroupId(), index, new IApiCallback<FeedSurveyRsp>() {
                    @Override
                    public void onApiSuccess(FeedSurveyRsp rsp) {

                    }

                    @Override
                    public void onApiFailure(int code, String message, @Nullable FeedSurveyRsp data) {

                    }
                });
                FeedSurveyManager.getInstance().put(mFeed.getGroupId(), index);
                if (mClickDrawListener != null) {
                    mClickDrawListener.onSurveyCommit();
                }
            }
        });
        return surveyView;
    }

    /**
     * A quiz needs a host listener and a legal quiz. An existing single child is reused; otherwise
     * the host creates the view, which is rejected when null or attached elsewhere. The host then
     * binds options, answers and this feed's map, and the handler logs whether each answer matched
     * and remembers it.
     */
    private boolean checkBindQuizView() {
        if (mWidgetDrawParams.mListener == null) {
            return false;
        }
        if (mFeed.getQuiz() == null || !mFeed.getQuiz().isLegal()) {
            return false;
        }
        // Exactly one child means a quiz view from an earlier bind is reused. Any other count
        // clears the container and asks the host for a new view.
        if (mQuizLayout.getChildCount() != 1) {
            mQuizLayout.removeAllViews();
            View quizView = mWidgetDrawParams.mListener.onCreateQuizView(mQuizLayout);
            if (quizView == null) {
                return false;
            }
            if (quizView.getParent() != null && quizView.getParent() != mQuizLayout) {
                return false;
            }
            mQuizLayout.addView(quizView);
        }

        mWidgetDrawParams.mListener.onQuizBindData(mQuizLayout.getChildAt(0), mFeed.getQuiz().getOptions(),
                mFeed.getQuiz().getAnswer(), mFeed.getQuiz().getLastAnswer(), new IDPQuizHandler() {
                    @Override
                    public void reportResult(int ans) {
                        if (mDrawLog != null) {
                            mDrawLog.sendQuizResult(mFeed, mFrom, mVideoCardPos, ans == mFeed.getQuiz().getAnswer(),
                                    mPlayerView.getWatchedDuration());
                        }
                        mFeed.getQuiz().setLastAnswer(ans);
                    }
                }, createFeedParamsForCallback());

        return true;
    }

}
