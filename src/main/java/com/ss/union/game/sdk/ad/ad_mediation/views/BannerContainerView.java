/*
 * A FrameLayout that holds a banner and is positioned by the margins set through withMargins.
 */
package com.ss.union.game.sdk.ad.ad_mediation.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame a banner is shown in, placed at its offset (left and top margins, px) in the parent.
 */
public class BannerContainerView extends FrameLayout {

    public BannerContainerView(Context context) {
        super(context);
    }

    public BannerContainerView withMargins(int offsetX, int offsetY) {
        // Both sides are WRAP_CONTENT so the frame sizes to its child. The margins take effect
        // only in a parent that honours MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = offsetX;
        params.topMargin = offsetY;
        setLayoutParams(params);
        return this;
    }
}
