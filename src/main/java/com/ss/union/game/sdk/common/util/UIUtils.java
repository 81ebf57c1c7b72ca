/*
 * Gives screen size, orientation and dp-to-pixel conversion from the global context's display
 * metrics, falling back to the system resources' metrics before the context is set.
 */
package com.ss.union.game.sdk.common.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class UIUtils {

    private static DisplayMetrics metrics() {
        return GlobalApplicationUtils.getContext() != null
                ? GlobalApplicationUtils.getContext().getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2Px(float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static boolean isHorizontalScreen() {
        // Unlike the methods above, this one has no system fallback and needs the global context
        // to be set.
        return GlobalApplicationUtils.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
