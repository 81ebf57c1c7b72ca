/*
 * Creates the multi-tap like overlay only while the config helper reports the feature enabled. It
 * adds a new MultiDiggView filling a RelativeLayout or FrameLayout parent. Otherwise it returns
 * null, as it does for a null or finishing activity.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MultiDiggFactory {

    @Nullable
    public static MultiDiggView createMultiDiggView(Activity activity) {
        if (!MultiDiggConfigHelper.getInstance().isMultiDiggEnable()) {
            return null;
        }
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // The activity's content root becomes the parent, so the overlay covers the whole content
        // area when that root is an accepted layout.
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        return createMultiLieView(rootView);
    }

    @Nullable
    public static MultiDiggView createMultiLieView(ViewGroup parent) {
        if (!MultiDiggConfigHelper.getInstance().isMultiDiggEnable()) {
            return null;
        }
        ViewGroup parentView = null;
        if (isValidViewGroup(parent)) {
            parentView = parent;
        }
        if (parentView == null) {
            return null;
        }
        MultiDiggView mView = new MultiDiggView(parentView.getContext());
        // 铺满父布局
        parentView.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mView;
    }

    /**
     * A null parent or any other ViewGroup, such as a LinearLayout, fails both instanceof tests
     * and is rejected.
     */
    private static boolean isValidViewGroup(ViewGroup rootView) {
        return rootView instanceof RelativeLayout || rootView instanceof FrameLayout;
    }

}
