/*
 * Defines the contract every loaded ad meets, whatever source produced it, so feed code can show
 * and track ads without knowing the source. Content getters fill native layouts.
 * registerViewForInteraction and the listener setters route user and playback events back to the
 * caller, and destroy ends the ad's use. The nested interfaces are the callback shapes. Listeners
 * whose events carry an IDPAd get the ad itself, so one listener instance can serve several ads at
 * once.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.model.Feed;

import java.util.List;
import java.util.Map;

/**
 * One loaded ad, as the feeds show it: either its own rendered view (getAdView) or its parts
 * (title, icon, cover, video) bound into the feed's views through registerViewForInteraction.
 * Its events reach the listeners set here.
 */
public interface IDPAd {

    /**
     * For ads that draw themselves; feeds that build the ad from its parts use the getters below
     * and registerViewForInteraction instead.
     */
    View getAdView();

    /** The feed item the ad came with (a mixed ad), or null. */
    Feed getFeed();

    String getTitle();

    String getDescription();

    String getButtonText();

    /** The title, or the advertised app's name when there is no title. */
    String getTitleOrAppName();

    /** The icon's address. */
    String getIcon();

    String getCoverUrl();

    Bitmap getAdLogo();

    /**
     * Ties the ad to the request that produced it.
     */
    String getRequestId();

    /** Video length; 0 for an ad without video. */
    long getVideoDuration();

    /** The ad's video for the SDK's own player, or null. */
    CustomVideo getCustomVideo();

    /**
     * Extra values from the ad source, keyed by name.
     */
    Map<String, Object> getMediaExtraInfo();

    AdComplianceInfo getAdComplianceInfo();

    /**
     * The listener gets this ad back in every event, so one listener can be registered for several
     * ads. The click and creative view lists are reported through its two separate click methods.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void setExpressAdInteractionListener(AdExpressInteractionListener listener);

    /**
     * Both dislike methods need the activity that hosts the dislike UI, and each takes its own
     * callback.
     */
    void setDislikeCallback(Activity activity, DislikeInteractionCallback callback);

    void showDislikeDialog(Activity activity, DislikeInteractionCallback callback);

    void setDrawVideoListener(DrawVideoListener listener);

    void setExpressVideoAdListener(ExpressVideoAdListener listener);

    void setVideoAdListener(VideoAdListener listener);

    void setFullVideoListener(FullVideoListener listener);

    /** Shows a full screen ad (an interstitial) over the activity. */
    void show(Activity activity);

    void destroy();

    /** The ad's video played by the SDK's own player; the player reports its progress here. */
    interface CustomVideo {

        String getVideoUrl();

        void reportVideoAutoStart();

        void reportVideoStartError(int errorCode, int extra);

        void reportVideoPause(long position);

        void reportVideoContinue(long position);

        void reportVideoBreak(long position);

        void reportVideoFinish();

        void reportVideoError(long position, int errorCode, int extra);
    }

    /**
     * Events of an ad bound through registerViewForInteraction.
     */
    interface AdInteractionListener {

        void onAdClicked(View view, IDPAd ad);

        void onAdCreativeClick(View view, IDPAd ad);

        void onAdShow(IDPAd ad);
    }

    /**
     * Adds dismiss and render results to the interaction events, for ads that supply their own
     * view.
     */
    interface AdExpressInteractionListener {

        void onAdClicked(View view, IDPAd ad);

        void onAdCreativeClick(View view, IDPAd ad);

        void onAdShow(IDPAd ad);

        void onAdDismiss();

        void onRenderSuccess(IDPAd ad, float width, float height);

        void onRenderFail(IDPAd ad, String msg, int code);
    }

    /**
     * onSelected receives the chosen option's index and its text.
     */
    interface DislikeInteractionCallback {

        void onShow();

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }

    interface DrawVideoListener {

        void onClickRetry();

        void onClick();
    }

    /**
     * Unlike VideoAdListener, these events do not carry the ad, so a listener here serves one ad.
     */
    interface ExpressVideoAdListener {

        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused(long position, long duration);

        void onVideoAdContinuePlay();

        void onProgressUpdate(long position, long duration);

        void onVideoAdComplete(long duration);

        void onClickRetry();
    }

    interface VideoAdListener {

        void onVideoLoad(IDPAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(IDPAd ad);

        void onVideoAdPaused(IDPAd ad, long position, long duration);

        void onVideoAdContinuePlay(IDPAd ad);

        void onProgressUpdate(long position, long duration);

        void onVideoAdComplete(IDPAd ad, long duration);
    }

    /**
     * Events of a full screen video ad, each carrying the ad it concerns.
     */
    interface FullVideoListener {

        void onAdShow(IDPAd ad);

        void onAdVideoBarClick(IDPAd ad);

        void onAdClose(IDPAd ad);

        void onVideoComplete(IDPAd ad);

        void onSkippedVideo(IDPAd ad);
    }
}
