/*
 * Builds the reward screen inside the host activity in start and drives the video from the handle
 * hooks below. The reward goes to the listener only from the completion callback, once per natural
 * end. Skip stops playback first, so completion never follows it. A playback error only reveals
 * close. The visibility of close also tells handleResume that the video is over and must not
 * restart.
 */
package com.ss.union.game.sdk.ad.diy.reward.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.reward.show.RewardAdShower;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;
import com.ss.union.game.sdk.ad.diy.util.ResourceIdLookup;

/**
 * The own-rendered reward video's page: the reward is verified only when the video plays to its
 * end; skip ends it without the reward. Close then finishes the activity.
 */
public class DIYRewardVideoAdPage extends RewardAdPage {
    private VideoView videoView;
    private View skipView;
    private View closeView;

    public DIYRewardVideoAdPage(Activity activity, DiyAdError ad, RewardAdShower.ShowListener listener) {
        super(activity, ad, listener);
    }

    @Override
    public void start() {
        int layoutId = ResourceIdLookup.getResourceId("layout", "lg_diy_video_ad");
        // ResourceIdLookup gives 0 for a missing layout; the failure is reported and the activity
        // finishes, so no empty page is left.
        if (layoutId == 0) {
            AdLogger.log("DIYRewardVideoAdPage layout not found");
            onShowFail(-99986, "layout not found");
            activity.finish();
            return;
        }
        activity.setContentView(layoutId);
        // All four views are found by name and none is null-checked, so the layout must hold each
        // of them.
        videoView = findView("lg_diy_video");
        skipView = findView("lg_diy_skip");
        closeView = findView("lg_diy_close");
        TextView titleView = findView("lg_diy_title");
        titleView.setText(ad.getTitle());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qualified with the outer class, because a bare onClick here would call this
                // listener's own method.
                DIYRewardVideoAdPage.this.onClick();
            }
        };
        videoView.setOnClickListener(click);
        titleView.setOnClickListener(click);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                onSkip();
                showClose();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
                activity.finish();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Verified before close is shown, so the listener has the reward before the user
                // can close the page.
                onRewardVerify();
                showClose();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error gives close but no reward; returning true stops VideoView from showing
                // its dialog or calling the completion listener.
                showClose();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(ad.getVideoUrl()));
        // Fires once the source is set and before playback starts in handleResume, so a later
        // error still follows a shown ad.
        onShown();
    }

    private void showClose() {
        skipView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleStart() {
    }

    @Override
    public void handleResume() {
        // videoView is null after a missing layout; a visible close means playback is over, and
        // starting again would replay it and could verify the reward a second time.
        if (videoView != null && closeView.getVisibility() != View.VISIBLE) {
            videoView.start();
        }
    }

    @Override
    public void handlePause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void handleStop() {
    }

    @Override
    public void handleDestroy() {
        // Releases the player when the activity is destroyed, whether or not the reward was
        // verified.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
