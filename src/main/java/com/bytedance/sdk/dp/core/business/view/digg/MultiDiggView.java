/*
 * Tracks combo state from touches of a like control and draws short splash animations over it.
 * onTouch reacts only to finger lifts. It decides from the like state and the time since the last
 * counted tap whether to start, extend or end a combo. Each start or extension calls splash, which
 * places icons on random paths from the control's centre, plays the sound and haptic the config
 * helper calls for, and runs a 900 ms animator. The animator's progress drives onDraw, and its end
 * drops the splash, so several splashes can overlap.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Overlay (over the whole screen, passing touches through) that draws the multi-tap like effect:
 * each tap on an already liked control within the change interval of the one before is a combo
 * hit that throws a splash of icons out of the control along parabolas, and is taken so the like
 * stays; the tap that likes starts the combo with a splash and is left to the control.
 */
public class MultiDiggView extends View {

    /**
     * Length of one splash in ms. Progress runs from 0 to 1 over it at even speed.
     */
    private static final long SPLASH_DURATION = 900;
    /**
     * Each icon's random angle is drawn between these two bounds, 30 and 150 degrees in radians.
     */
    private static final double MIN_ANGLE = Math.PI / 6;
    private static final double MAX_ANGLE = Math.PI * 5 / 6;

    private final MultiDiggResourceManager mResourceManager;
    private final List<Splash> mSplashes = new ArrayList<>();
    private final Random mRandom = new Random();
    /**
     * Time of the last counted tap in uptime ms. -1 means no combo is running.
     */
    private long mLastTapTime = -1;
    /**
     * Taps in the current combo, counting 1 for the tap that liked. Each splash passes it to the
     * resource manager and the sound.
     */
    private int mContinueHits = 0;

    private static class Splash {
        final List<MultiDiggPath> paths = new ArrayList<>();
        /**
         * May be null, in which case only the icons are drawn.
         */
        Drawable description;
        int x;
        int y;
        /**
         * Runs from 0 to 1, set by the splash's animator.
         */
        float progress;
    }

    public MultiDiggView(Context context) {
        super(context);
        mResourceManager = new MultiDiggResourceManager();
    }

    /**
     * Handles one touch of the like control anchor.
     *
     * @param like whether the content is liked before this tap
     * @return true when the tap was a combo hit and is taken
     */
    public boolean onTouch(View anchor, boolean like, MotionEvent event) {
        // Down and move events are never taken, so the control still receives the whole gesture.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // Example: with a change interval of 400 ms, a lift 300 ms after the last counted one is
        // in the combo, and one 500 ms after is not. mLastTapTime -1 is never in a combo.
        boolean inCombo = mLastTapTime >= 0 && now - mLastTapTime <= MultiDiggConfigHelper.getInstance().getChangeInterval();
        // A liked control tapped in time: the hit count grows and the tap is taken, so the control
        // does not unlike.
        if (like && inCombo) {
            mLastTapTime = now;
            mContinueHits++;
            splash(anchor);
            return true;
        }
        if (!like) {
            // This tap likes: the combo starts here.
            mLastTapTime = now;
            mContinueHits = 1;
            splash(anchor);
        } else {
            // A slow tap on a liked control unlikes and ends the combo.
            mLastTapTime = -1;
            mContinueHits = 0;
            MultiDiggConfigHelper.getInstance().stopSoundConstant();
        }
        return false;
    }

    private void splash(View anchor) {
        int[] anchorLocation = new int[2];
        int[] ownLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(ownLocation);
        final Splash splash = new Splash();
        // Centre of the anchor in this view's coordinates, from the difference of their window
        // positions.
        splash.x = anchorLocation[0] - ownLocation[0] + anchor.getWidth() / 2;
        splash.y = anchorLocation[1] - ownLocation[1] + anchor.getHeight() / 2;
        // Height of the area the icons fly in. It is the distance from the top to the centre, at
        // most 240 dp and at least 1. At density 3, a centre at y 1500 gives 720 and one at y 300
        // gives 300.
        int reach = Math.max(1, Math.min(splash.y, (int) (240 * getResources().getDisplayMetrics().density)));
        // Width of this view, at least 1, so a view not yet laid out still gets a non-empty box.
        Rect bounds = new Rect(0, 0, Math.max(getWidth(), 1), reach);
        for (Drawable drawable : mResourceManager.getRandomIconDrawable(getContext(), mContinueHits)) {
            double angle = MIN_ANGLE + mRandom.nextDouble() * (MAX_ANGLE - MIN_ANGLE);
            splash.paths.add(new MultiDiggPath(drawable, splash.x, splash.y, bounds, angle));
        }
        splash.description = mResourceManager.getDescriptionDrawable(getContext(), mContinueHits);
        if (MultiDiggConfigHelper.getInstance().isMultiDiggHaptic()) {
            anchor.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        MultiDiggConfigHelper.getInstance().playSound(mContinueHits);
        mSplashes.add(splash);

        // Each splash has its own animator, so splashes from quick taps run side by side.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(SPLASH_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                splash.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removed when its animator ends, so mSplashes holds only splashes still running.
                mSplashes.remove(splash);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Splash splash : mSplashes) {
            for (MultiDiggPath path : splash.paths) {
                Drawable drawable = path.getDrawable();
                // The path gives the icon's rectangle and alpha for the current progress.
                drawable.setBounds(path.getPath(splash.progress));
                drawable.setAlpha(path.getAlpha(splash.progress));
                drawable.draw(canvas);
            }
            if (splash.description != null) {
                Drawable d = splash.description;
                int w = d.getIntrinsicWidth();
                int h = d.getIntrinsicHeight();
                // The description is centred over the anchor, one of its heights above the centre:
                // top at y minus 2h, bottom at y minus h. With h 40 and y 1000 it spans 920 to
                // 960.
                d.setBounds(splash.x - w / 2, splash.y - h * 2, splash.x + w / 2, splash.y - h);
                d.draw(canvas);
            }
        }
    }
}
