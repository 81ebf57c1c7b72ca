/*
 * A single static helper that centers the children of an ad's frame.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Helpers for placing ad views.
 */
public class AdUtils {

    /** Centers every child of the frame (an ad view keeps its own size). */
    public static void centerAd(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View child = frameLayout.getChildAt(i);
            // A child whose params are not FrameLayout's gets new wrap_content params and loses
            // its old width and height. A child that already has FrameLayout params keeps its
            // size, and only its gravity changes.
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            FrameLayout.LayoutParams params = lp instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) lp
                    : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            child.setLayoutParams(params);
        }
    }
}
