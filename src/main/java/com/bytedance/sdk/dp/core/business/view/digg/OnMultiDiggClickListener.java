/*
 * Splits a like control's touches between the multi-tap effect and a plain click. onTouch asks
 * onMultiClick first and falls back to its own hit test for the click.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a like control with the multi-tap effect: every touch goes first to
 * onMultiClick (the effect); a tap it does not take is a click, and doClick toggles the like.
 */
public abstract class OnMultiDiggClickListener implements View.OnTouchListener {

    public abstract void doClick(View view);

    /**
     * @return true when the multi-tap effect took the touch
     */
    public abstract boolean onMultiClick(View view, MotionEvent event);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (onMultiClick(v, event)) {
            return true;
        }
        // A click is a lift inside the view's bounds, edges included. A lift after sliding off the
        // view is dropped.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= v.getWidth()
                && event.getY() >= 0 && event.getY() <= v.getHeight()) {
            doClick(v);
        }
        // Every touch is consumed, so the control keeps the down and the lift comes back here.
        return true;
    }
}
