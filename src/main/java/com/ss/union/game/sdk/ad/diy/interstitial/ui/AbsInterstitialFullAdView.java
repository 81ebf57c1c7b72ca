/*
 * Base for the view code inside the ad activities. It holds the host activity, the ad and the show
 * listener, and declares lifecycle hooks that the activities forward from their own onStart,
 * onResume, onPause, onStop and onDestroy. Its notify methods call the listener directly on the
 * caller's thread, each passing null as the slot.
 */
package com.ss.union.game.sdk.ad.diy.interstitial.ui;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.interstitial.show.AbsInterstitialFullAdShow;
import com.ss.union.game.sdk.common.util.ResourceUtils;

public abstract class AbsInterstitialFullAdView {
    public Activity activity;
    public DiyAdError ad;
    public AbsInterstitialFullAdShow.ShowListener listener;

    public abstract void init();

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onStop();

    public AbsInterstitialFullAdView(Activity activity, DiyAdError ad, AbsInterstitialFullAdShow.ShowListener showListener) {
        this.activity = activity;
        this.ad = ad;
        this.listener = showListener;
    }

    /**
     * Does nothing without a listener. With the DIYInterstitialFullAdShow listener, the event is
     * re-posted to the main thread there.
     */
    public void notifyShowSuccess() {
        if (this.listener != null) {
            this.listener.onShowSuccess(null, this.ad);
        }
    }

    public void notifyClose() {
        if (this.listener != null) {
            this.listener.onClose(null, this.ad);
        }
    }

    public void notifyClick() {
        if (this.listener != null) {
            this.listener.onClick(null, this.ad);
        }
    }

    public void notifySkip() {
        if (this.listener != null) {
            this.listener.onSkip(null, this.ad);
        }
    }

    public void notifyShowFailure(int code, String msg) {
        if (this.listener != null) {
            this.listener.onShowFailure(null, this.ad, code, msg);
        }
    }

    public void notifyFeedback(String msg) {
        if (this.listener != null) {
            this.listener.onFeedback(null, this.ad, msg);
        }
    }

    /**
     * Returns null when no activity is set, otherwise looks the view up by the id ResourceUtils
     * gives for the name. T is inferred at the call site, so a wrong type shows up as a
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T findViewByName(String name) {
        Activity activity = this.activity;
        if (activity == null) {
            return null;
        }
        return activity.findViewById(ResourceUtils.getIdByName(name));
    }
}
