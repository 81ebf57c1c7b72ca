/*
 * Reads the cutout from the decor view's current window insets, so the answer depends on the
 * window being attached and laid out when it is called.
 */
package com.bytedance.sdk.dp.core.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen facts that views lay themselves out by.
 */
public class ScreenUtils {

    /**
     * Height of the display cutout at the top of the activity's window (0 without one, or before
     * API 28).
     */
    public static int getNotchHeight(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        // getRootWindowInsets is null while the decor view is not attached to a window, which
        // reads as no notch.
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
