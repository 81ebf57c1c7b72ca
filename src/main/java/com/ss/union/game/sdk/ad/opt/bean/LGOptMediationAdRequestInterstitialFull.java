/*
 * Adds nothing to the base request; the type alone tells the service which ad to show.
 */
package com.ss.union.game.sdk.ad.opt.bean;

import android.app.Activity;

/**
 * An opt interstitial-full show request.
 */
public class LGOptMediationAdRequestInterstitialFull extends LGOptMediationAdRequestBase {

    public LGOptMediationAdRequestInterstitialFull(Activity activity, String ritId) {
        super(activity, ritId);
    }
}
