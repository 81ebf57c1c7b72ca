/*
 * Holds the public activity and rit that every opt show request shares; the constructor sets both,
 * and callers may change them later.
 */
package com.ss.union.game.sdk.ad.opt.bean;

import android.app.Activity;

/**
 * An opt show request: the activity to show over and the game's rit.
 */
public class LGOptMediationAdRequestBase {
    public Activity activity;
    public String ritId;

    public LGOptMediationAdRequestBase(Activity activity, String ritId) {
        this.activity = activity;
        this.ritId = ritId;
    }
}
