package com.ss.union.game.sdk.common.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of a dialog's window: shown or hidden, its colour and icon mode, immersive layout.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static Window window(Dialog dialog) {
        return dialog == null ? null : dialog.getWindow();
    }

    public static void showStatusBar(Dialog dialog) {
        Window window = window(dialog);
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(Dialog dialog) {
        Window window = window(dialog);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void changeStatusBarColor(Dialog dialog, int color) {
        Window window = window(dialog);
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Dark icons on a light bar when light is true. */
    public static void statusBarLightMode(Dialog dialog, boolean light) {
        Window window = window(dialog);
        if (window != null) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Lays the dialog's content out under a transparent status bar. */
    public static void openImmersion(DialogFragment fragment) {
        Window window = window(fragment.getDialog());
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
