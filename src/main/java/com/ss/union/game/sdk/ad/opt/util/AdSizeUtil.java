/*
 * Two static helpers that size opt banners from their configured dp values.
 */
package com.ss.union.game.sdk.ad.opt.util;

import com.ss.union.game.sdk.common.util.UIUtils;

/**
 * Turns a banner size configured in dp into px; the height keeps the configured aspect ratio.
 */
public class AdSizeUtil {

    public static int calcWidth(int widthDp) {
        return UIUtils.dip2Px(widthDp);
    }

    public static int calcHeight(int widthDp, int heightDp) {
        // Computed in double and truncated toward zero: if dip2Px(320) is 640, a 320 by 50 dp size
        // gives 640 * 50 / 320 = 100 px.
        return (int) (1.0 * calcWidth(widthDp) * heightDp / widthDp);
    }
}
