/*
 * Adjusts the status bar of a DialogFragment's dialog window and measures the system status bar.
 * Each window method first resolves the window through the fragment's dialog. When the fragment,
 * its dialog or its window is missing, the method does nothing, so calls made before the dialog
 * exists are skipped.
 */
package com.ss.union.game.sdk.common.util;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of a dialog fragment's window: shown or hidden, its colour and icon mode, immersive layout.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return 0;
        }
        // The height comes from the framework's own "status_bar_height" dimension in the "android"
        // package; when that resource is absent, the id is 0 and the height reported is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static Window window(DialogFragment fragment) {
        return fragment == null || fragment.getDialog() == null ? null : fragment.getDialog().getWindow();
    }

    public static void showStatusBar(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            // Clearing FLAG_FULLSCREEN lets the bar show again; hideStatusBar adds the same flag
            // back.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** color as "#rrggbb" or "#aarrggbb". */
    public static void changeStatusBarColor(DialogFragment fragment, String color) {
        Window window = window(fragment);
        if (window != null) {
            // setStatusBarColor has an effect only while the window draws the system bar
            // backgrounds, so that flag is set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // parseColor throws IllegalArgumentException for a string it cannot parse, such as
            // "#12".
            window.setStatusBarColor(android.graphics.Color.parseColor(color));
        }
    }

    /** Dark icons on a light bar when light is true. */
    public static void statusBarLightMode(DialogFragment fragment, boolean light) {
        Window window = window(fragment);
        if (window != null) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; the other visibility flags already on the
            // decor view are kept.
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Lays the dialog's content out under a transparent status bar. */
    public static void openImmersion(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            // Replaces every system UI visibility flag, so a light-bar bit set earlier by
            // statusBarLightMode is cleared; call statusBarLightMode after this to keep dark
            // icons.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
