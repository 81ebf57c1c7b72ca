/*
 * Immutable pair fixed at construction; targetClass is bounded to BaseFloatView subclasses, so
 * only float view types can be named.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;

/**
 * What FloatViewManager needs to make a float view: its class and the activity it floats over.
 */
public class FloatIntent {
    public final Activity activity;
    public final Class<? extends BaseFloatView> targetClass;

    public FloatIntent(Activity activity, Class<? extends BaseFloatView> targetClass) {
        this.activity = activity;
        this.targetClass = targetClass;
    }
}
