/*
 * A full-screen portrait activity for a reward video ad, used when the caller's activity is not in
 * landscape. start puts the listener in a static field and the ad in the intent, then launches the
 * activity. onCreate reads both back and stops early if the ad is unusable. Otherwise it builds a
 * DIYRewardVideoAdPage and forwards lifecycle callbacks to it. The listener reaches the instance
 * only through the static field, so a second start before onCreate overwrites the first listener.
 * onDestroy clears the field only if it still holds the value this instance saw.
 */
package com.ss.union.game.sdk.ad.diy.reward.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.ad.diy.DiyAdManager;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.reward.show.RewardAdShower;
import com.ss.union.game.sdk.ad.diy.util.AdLogger;

public class DIYRewardVideoAdPortraitActivity extends Activity {

    /**
     * Written by start and read in onCreate, because only the ad travels in the intent. Every
     * instance shares this field.
     */
    private static RewardAdShower.ShowListener listener;
    /**
     * A snapshot taken in onCreate. onDestroy uses it to leave alone a listener installed by a
     * later start.
     */
    private RewardAdShower.ShowListener ownListener;
    private RewardAdPage page;
    private DiyAdError ad;

    public static void start(Activity activity, DiyAdError ad, RewardAdShower.ShowListener listener) {
        DIYRewardVideoAdPortraitActivity.listener = listener;
        Intent intent = new Intent(activity, DIYRewardVideoAdPortraitActivity.class);
        intent.putExtra("ad", ad);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownListener = listener;

        try {
            // A missing extra returns null, and a bad cast is caught below. Both lead to the no-ad
            // branch.
            ad = (DiyAdError) getIntent().getSerializableExtra("ad");
        } catch (Throwable e) {
            AdLogger.log("DIYRewardVideoAdPortraitActivity get ad failure " + Log.getStackTraceString(e));
            ad = null;
        }
        // A missing ad or empty video URL tells the listener onShowFail and finishes the activity.
        if (ad == null) {
            AdLogger.log("DIYRewardVideoAdPortraitActivity show ad failure, mAd = null");
            if (listener != null) {
                // The request and ad are both null. The shower's forwarding listener replaces the
                // request with its own.
                listener.onShowFail(null, null, DiyAdManager.ERROR_NO_AD, "no diy ad");
            }
            finish();
            return;
        }
        if (TextUtils.isEmpty(ad.getVideoUrl())) {
            AdLogger.log("DIYRewardVideoAdPortraitActivity show ad failure, mAd.VideoUrl = null");
            if (listener != null) {
                listener.onShowFail(null, ad, DiyAdManager.ERROR_NO_AD, "no video url");
            }
            finish();
            return;
        }
        // The same listener object is passed to the page, so the page can still report events
        // after the static field is cleared.
        page = new DIYRewardVideoAdPage(this, ad, listener);
        page.start();
    }

    /**
     * The static listener is cleared when this activity is destroyed. Events sent after that are
     * dropped; a listener set by a newer start is kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // page is null if onCreate finished early, so nothing is forwarded in that case.
        if (page != null) {
            page.handleDestroy();
        }
        if (listener == ownListener) {
            listener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (page != null) {
            page.handlePause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (page != null) {
            page.handleResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (page != null) {
            page.handleStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (page != null) {
            page.handleStop();
        }
    }

    @Override
    public void onBackPressed() {

    }
}
