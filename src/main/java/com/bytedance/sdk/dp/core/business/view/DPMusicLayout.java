/*
 * Turns the whole layout, with the round cover image centred in it, one full circle every four
 * seconds at even speed. start, pause and stop map onto start or resume, pause and cancel of one
 * animator. This lets the disc be held mid-turn and picked up again.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Spinning music disc with the music's cover in the middle; start turns it, pause holds it where
 * it is, stop returns it to rest.
 */
public class DPMusicLayout extends FrameLayout {

    private final ImageView mIconView;
    private final ObjectAnimator mAnimator;

    public DPMusicLayout(Context context) {
        this(context, null);
    }

    public DPMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 28 dp square cover, centred. It turns with the disc because the animator rotates this
        // layout, not the image.
        mIconView = new DPCircleImage(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        addView(mIconView, new LayoutParams(size, size, Gravity.CENTER));
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).setDuration(4000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void start() {
        // A paused animator resumes from its held angle, and an unstarted one starts from 0. A
        // running one is left alone, so repeated calls change nothing.
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void pause() {
        if (mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    public void stop() {
        mAnimator.cancel();
        // cancel leaves the last angle on the view, so rotation is reset by hand. Since the
        // animator is no longer started, the next start begins again from 0.
        setRotation(0);
    }
}
