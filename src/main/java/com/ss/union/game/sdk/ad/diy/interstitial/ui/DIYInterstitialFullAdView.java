/*
 * Builds the interstitial screen inside the host activity in init and then drives the video from
 * the lifecycle hooks below. The skip and close views swap once: showClose hides skip and shows
 * close. The visibility of close also tells onResume that the video is over and must not restart.
 * Events reach the show listener through the base class notify methods: success once the video
 * source is set, a click on the video or title, a skip, and a close just before the activity
 * finishes.
 */
package com.ss.union.game.sdk.ad.diy.interstitial.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.ss.union.game.sdk.ad.diy.interstitial.show.AbsInterstitialFullAdShow;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;
import com.ss.union.game.sdk.ad.diy.util.ResourceIdLookup;

/**
 * The own-rendered interstitial's screen: the ad's video with its title. Skip ends the video early;
 * once the video has ended the close button replaces skip, and close finishes the activity.
 */
public class DIYInterstitialFullAdView extends AbsInterstitialFullAdView {
    private VideoView videoView;
    private View skipView;
    private View closeView;

    public DIYInterstitialFullAdView(Activity activity, DiyAdError ad, AbsInterstitialFullAdShow.ShowListener showListener) {
        super(activity, ad, showListener);
    }

    @Override
    public void init() {
        int layoutId = ResourceIdLookup.getResourceId("layout", "lg_diy_video_ad");
        // ResourceIdLookup gives 0 for a missing layout; the failure is reported and then the
        // activity finishes, so no empty screen is left behind.
        if (layoutId == 0) {
            AdLogger.log("DIYInterstitialFullAdView layout not found");
            notifyShowFailure(-99986, "layout not found");
            activity.finish();
            return;
        }
        activity.setContentView(layoutId);
        // All four views are found by name and none is null-checked, so the layout must hold each
        // of them.
        videoView = findViewByName("lg_diy_video");
        skipView = findViewByName("lg_diy_skip");
        closeView = findViewByName("lg_diy_close");
        TextView titleView = findViewByName("lg_diy_title");
        titleView.setText(ad.getTitle());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        };
        videoView.setOnClickListener(click);
        titleView.setOnClickListener(click);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback stops before the skip is reported, so no completion follows a skip.
                videoView.stopPlayback();
                notifySkip();
                showClose();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
                activity.finish();
            }
        });
        // Completion only swaps to close; no separate notify fires when the video ends.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showClose();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showClose();
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not go on to call the completion listener; showClose is the only
                // reaction.
                return true;
            }
        });
        // Setting the source does not start playback; start happens in onResume.
        videoView.setVideoURI(Uri.parse(ad.getVideoUrl()));
        // Reported once the source is set and before any frame plays, so a later playback error
        // still follows a successful show.
        notifyShowSuccess();
    }

    private void showClose() {
        skipView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // videoView is null when the layout was missing. A visible close means the video ended,
        // was skipped or failed, and starting again then would replay it.
        if (videoView != null && closeView.getVisibility() != View.VISIBLE) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            // Releases the player when the activity is destroyed, whether or not the video
            // finished.
            videoView.stopPlayback();
        }
    }
}
