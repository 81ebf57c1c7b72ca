package com.ss.union.game.sdk.ad.diy.interstitial.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.ad.diy.DiyAdManager;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.interstitial.show.AbsInterstitialFullAdShow;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;

/**
 * Full-screen interstitial in portrait. The listener is passed through a static field because it
 * cannot go in the Intent.
 */
public class DIYInterstitialFullAdPortraitActivity extends Activity {
    private AbsInterstitialFullAdView adView;
    private DiyAdError ad;
    private AbsInterstitialFullAdShow.ShowListener ownListener;
    private static AbsInterstitialFullAdShow.ShowListener listener;

    // Back presses are ignored while the ad is on screen.
    @Override
    public void onBackPressed() {
    }

    public static void start(Activity activity, DiyAdError diyAdError, AbsInterstitialFullAdShow.ShowListener showListener) {
        // The static field holds one listener only. Starting a second ad before the first is
        // destroyed replaces the first one's listener.
        listener = showListener;
        Intent intent = new Intent(activity, DIYInterstitialFullAdPortraitActivity.class);
        // The ad travels as a Serializable extra, so DiyAdError must stay serializable.
        intent.putExtra("ad", diyAdError);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.ownListener = listener;
        // A deserialization failure is treated the same as a missing ad: the show fails and the
        // activity closes.
        try {
            this.ad = (DiyAdError) getIntent().getSerializableExtra("ad");
        } catch (Throwable th) {
            AdLogger.log("DIYInterstitialFullAdPortraitActivity get ad failure " + Log.getStackTraceString(th));
            this.ad = null;
        }
        if (this.ad == null) {
            AdLogger.log("DIYInterstitialFullAdPortraitActivity show ad failure, mAd = null");
            if (listener != null) {
                listener.onShowFailure(null, null, DiyAdManager.ERROR_NO_AD, "no diy ad");
            }
            finish();
            return;
        }
        // Ads without a video URL are not shown. Both null and empty strings fail the show and
        // close the activity.
        if (TextUtils.isEmpty(this.ad.getVideoUrl())) {
            AdLogger.log("DIYInterstitialFullAdPortraitActivity show ad failure, mAd.VideoUrl = null");
            if (listener != null) {
                listener.onShowFailure(null, this.ad, DiyAdManager.ERROR_NO_AD, "no video url");
            }
            finish();
            return;
        }
        this.adView = new DIYInterstitialFullAdView(this, this.ad, listener);
        this.adView.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.onDestroy();
        }
        // Clears the static field after the view is destroyed, so the view's last callbacks still
        // reach the listener. A listener set by a newer start() is kept.
        if (listener == this.ownListener) {
            listener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // adView stays null when onCreate finished early, so each lifecycle hook must check for
        // null.
        if (this.adView != null) {
            this.adView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.adView != null) {
            this.adView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.adView != null) {
            this.adView.onStop();
        }
    }
}
