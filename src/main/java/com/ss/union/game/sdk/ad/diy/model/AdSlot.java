/*
 * Carries only the activity; DiyAdManager builds one even for a null activity so that the failure
 * callback has a slot to pass.
 */
package com.ss.union.game.sdk.ad.diy.model;

import android.app.Activity;

/**
 * An own-rendered interstitial request: the activity it shows over.
 */
public class AdSlot {
    public Activity activity;

    public AdSlot(Activity activity) {
        this.activity = activity;
    }
}
