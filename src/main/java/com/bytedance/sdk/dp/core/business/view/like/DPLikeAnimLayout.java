/*
 * Turns raw touches on the layout into three gestures through a GestureDetector and forwards each
 * to an optional listener. A double tap also adds a heart image centred on the touch point, which
 * grows, rises one heart size and fades over 800 ms before removing itself. setCanShowLikeAnim
 * turns off only the heart, never the callback. release clears hearts still on screen, found by a
 * shared tag.
 */
package com.bytedance.sdk.dp.core.business.view.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Touch layer over a video: a single tap, a double tap and a long press go to the listener, and a double tap
 * also pops a heart where it landed (while heart effects are on).
 */
public class DPLikeAnimLayout extends FrameLayout {

    public interface LikeAnimListener {
        void onDoubleTab();

        void onSingleTab();

        void onLongClick();
    }

    private LikeAnimListener mListener;
    private boolean mCanShowLikeAnim = true;
    private final GestureDetector mGestureDetector;

    public DPLikeAnimLayout(Context context) {
        this(context, null);
    }

    public DPLikeAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the layout receive the rest of the gesture;
                // without it no tap, double tap or long press would be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleTab();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.onLongClick();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCanShowLikeAnim) {
                    showHeart(e.getX(), e.getY());
                }
                if (mListener != null) {
                    mListener.onDoubleTab();
                }
                return true;
            }
        });
    }

    public void setListener(LikeAnimListener listener) {
        mListener = listener;
    }

    public LikeAnimListener getListener() {
        return mListener;
    }

    public void setCanShowLikeAnim(boolean canShow) {
        mCanShowLikeAnim = canShow;
    }

    /**
     * Removes the hearts still on screen.
     */
    public void release() {
        // Walks backwards so removing a child does not shift the indices still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Identity check against the shared tag, so only views made by showHeart are removed.
            if (getChildAt(i).getTag() == HEART_TAG) {
                getChildAt(i).animate().cancel();
                removeViewAt(i);
            }
        }
    }

    private static final Object HEART_TAG = new Object();

    private void showHeart(float x, float y) {
        // 80 dp in pixels; at density 3 the heart is 240 px square.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ttdp_view_like_selector);
        heart.setSelected(true);
        heart.setTag(HEART_TAG);
        LayoutParams lp = new LayoutParams(size, size);
        addView(heart, lp);
        // Centres the heart on the tap: with size 240 and a tap at (500, 900) it is placed at
        // (380, 780).
        heart.setX(x - size / 2f);
        heart.setY(y - size / 2f);
        AnimatorSet set = new AnimatorSet();
        // Scale overshoots to 1.2 and settles at 1, alpha holds at 1 for the first half and then
        // fades to 0, and the heart rises by one heart size from where it started.
        set.playTogether(ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1.2f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1.2f, 1f),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 1f, 0f),
                ObjectAnimator.ofFloat(heart, "translationY", heart.getY(), heart.getY() - size));
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The heart may already have been removed by release, so the parent is checked
                // first.
                if (heart.getParent() instanceof ViewGroup) {
                    ((ViewGroup) heart.getParent()).removeView(heart);
                }
            }
        });
        set.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes stop here; the rest fall back to the frame layout.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
