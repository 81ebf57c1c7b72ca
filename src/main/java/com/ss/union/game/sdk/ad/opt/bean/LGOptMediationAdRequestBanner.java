/*
 * Carries where an opt banner is to appear; the caller fills the public fields after construction.
 */
package com.ss.union.game.sdk.ad.opt.bean;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * An opt banner show request: shown in mBannerParent when set, else over the activity's content
 * at (x, y) px; location is the Gravity an own-rendered banner takes.
 */
public class LGOptMediationAdRequestBanner extends LGOptMediationAdRequestBase {
    /**
     * When non-null, the banner is placed in this view and x and y are ignored.
     */
    public ViewGroup mBannerParent;
    public int x;
    public int y;
    /**
     * Defaults to bottom and horizontally centered.
     */
    public int location = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public LGOptMediationAdRequestBanner(Activity activity, String ritId) {
        super(activity, ritId);
    }
}
