/*
 * Wraps a content view in a FrameLayout whose ViewDragHelper captures it only when a drag starts
 * at the left edge, then moves it horizontally between 0 and the layout's width. Every move
 * updates mScrollPercent, which drives the dimming drawn behind the content as well as the
 * threshold and swiped-back callbacks. On release, the helper settles the view fully out or back
 * to 0, and computeScroll keeps that animation running frame by frame. Touch handling stays off
 * until setContentView has been given a view.
 */
package com.bytedance.sdk.dp.core.business.view.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe from the left edge to go back: the content view follows the finger and, let go past a
 * third of the width or flung right, slides out and the listeners hear onContentViewSwipedBack;
 * otherwise it slides back.
 */
public class DPSwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public interface SwipeListenerEx extends SwipeListener {
        void onContentViewSwipedBack();
    }

    /**
     * Fraction of the width at which onScrollOverThreshold fires, and beyond which a release
     * without rightward speed still slides the content out.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper mDragHelper;
    /**
     * Called in the order added; nothing removes entries.
     */
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private View mContentView;
    private boolean mEnableGesture = true;
    private boolean mEnableShadow = true;
    /**
     * The content's left offset divided by the width, from 0 (in place) to 1 (fully out).
     */
    private float mScrollPercent;
    /**
     * Limits onScrollOverThreshold to one call per crossing until the percent drops back below the
     * threshold.
     */
    private boolean mOverThreshold;

    public DPSwipeBackLayout(Context context) {
        this(context, null);
    }

    public DPSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        setWillNotDraw(false);
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableShadow(boolean enable) {
        mEnableShadow = enable;
        invalidate();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture || mContentView == null) {
            return false;
        }
        try {
            // An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting.
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableGesture || mContentView == null) {
            return super.onTouchEvent(event);
        }
        // Returning true keeps this view receiving the rest of the gesture.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mEnableShadow && mContentView != null && mScrollPercent > 0) {
            // Draws black with an alpha that falls as the swipe grows, e.g. 153 × (1 − 0.5) = 76
            // halfway across. The children are drawn over it afterwards.
            canvas.drawColor(((int) (0x99 * (1 - mScrollPercent)) << 24));
        }
        super.dispatchDraw(canvas);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // The helper only starts horizontal drags on views that report a non-zero range.
            return child == mContentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the content between its resting place and one full width to the right.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (SwipeListener listener : mListeners) {
                listener.onEdgeTouch(edgeFlags);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // For example, width 1080 and left 324 gives 0.3, which fires the threshold callback.
            // A zero width yields 0 instead of dividing by zero.
            mScrollPercent = getWidth() == 0 ? 0 : Math.abs(left / (float) getWidth());
            invalidate();
            if (mScrollPercent >= SCROLL_THRESHOLD && !mOverThreshold) {
                mOverThreshold = true;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            } else if (mScrollPercent < SCROLL_THRESHOLD) {
                mOverThreshold = false;
            }
            if (mScrollPercent >= 1f) {
                for (SwipeListener listener : mListeners) {
                    if (listener instanceof SwipeListenerEx) {
                        ((SwipeListenerEx) listener).onContentViewSwipedBack();
                    }
                }
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Any rightward speed or a position beyond 0.3 slides the content out. Released at 0.2
            // moving right it slides out, at 0.5 moving left it also slides out, and at 0.2 moving
            // left it returns to 0.
            int left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : mListeners) {
                // state is one of the helper's idle, dragging or settling values; the percent is
                // the last one computed.
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
