/*
 * Implements all four callbacks as empty methods, so subclasses override only the ones they need.
 */
package com.bytedance.sdk.dp.core.util;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, for overriding only the ones needed.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
