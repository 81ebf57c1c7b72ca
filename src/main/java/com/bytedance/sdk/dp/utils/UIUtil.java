/*
 * Converts between dp, sp and pixels and reads screen and status bar sizes. The resources come
 * from the given context, else from the SDK's stored context, else from the system. The view
 * helpers change visibility only when it differs and widen a view's touch area after layout.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Unit conversions and screen metrics, on the SDK's context when it is set.
 */
public class UIUtil {

    /**
     * Resources.getSystem gives the device's default metrics without the app's configuration, and
     * it is used only when no context is known.
     */
    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = InnerManager.getContext();
        }
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // These conversions always use the stored context. Adding 0.5 before the cast rounds to
        // the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        return (int) (dp * metrics(null).density + 0.5f);
    }

    public static int px2dp(float px) {
        // Rounded the same way: 100 px at density 2.625 is about 38.1, which gives 38.
        return (int) (px / metrics(null).density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so text sizes follow the system setting.
        return (int) (sp * metrics(null).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // widthPixels follows the current orientation, so width and height swap on rotation.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The width the screen has when held upright, the shorter side.
     */
    public static int getPortraitScreenWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            context = InnerManager.getContext();
        }
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // Looks up the framework's own dimen by name; gives 0 when the resource is missing or no
        // context is known.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setViewVisibility(View view, int visibility) {
        // Skips the call when the visibility already matches.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void expandViewTouchDelegate(View view, int expand) {
        expandViewTouchDelegate(view, expand, expand, expand, expand);
    }

    /**
     * Widens the view's touch area by the given pixels on each side, through its parent.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posted to the parent so the hit rect is read after layout; read before layout, it would
        // still be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // The hit rect is in the parent's coordinates, and each side moves outward: a top
                // of 10 on a rect starting at 100 moves that edge to 90.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds only one TouchDelegate, so expanding a second child of the same
                // parent replaces the first child's delegate.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
