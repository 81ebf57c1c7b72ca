/*
 * Picks one of three express switcher implementations from an integer id, passing on the parent
 * view and ad given at construction. Each call to create builds a new switcher.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.view.View;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;

public class ExpressSwitcherFactory {

    public static final int EXPRESS_ID_1 = 1;
    public static final int EXPRESS_ID_2 = 2;
    public static final int EXPRESS_ID_3 = 3;

    private final int expressId;
    private final View parent;
    private final IDPAd ad;

    public ExpressSwitcherFactory(int expressId, View parent, IDPAd ad) {
        this.expressId = expressId;
        this.parent = parent;
        this.ad = ad;
    }

    public ExpressSwitcher create() {
        if (expressId == EXPRESS_ID_1) {
            return new DrawNativeExpress1Switcher(parent, ad);
        } else if (expressId == EXPRESS_ID_2) {
            return new DrawNativeExpress2Switcher(parent, ad);
        } else if (expressId == EXPRESS_ID_3) {
            return new DrawNativeExpress3Switcher(parent, ad);
        }
        // Any id other than 1, 2 or 3 gives null, so callers must check the result before using
        // it.
        return null;
    }

}
