/*
 * Carries only the activity; DiyAdManager builds one even for a null activity so that the failure
 * callback has a request to pass.
 */
package com.ss.union.game.sdk.ad.diy.model;

import android.app.Activity;

/**
 * An own-rendered reward video request: the activity it shows over.
 */
public class AdRequest {
    public Activity activity;

    public AdRequest(Activity activity) {
        this.activity = activity;
    }
}
