/*
 * onInterceptTouchEvent watches each gesture. It takes the gesture over once the finger has moved
 * down past the touch slop while no descendant can still scroll up. onTouchEvent then moves the
 * panel with the finger and, on release, either calls the listener or animates back. Both paths
 * share mDownY.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Panel that follows a downward drag once its content is scrolled to the top; let go past a
 * quarter of its height it tells the listener (which closes it), else it springs back.
 */
public class DPDrawDragView extends FrameLayout {

    public interface onDragListener {
        void onRelease();
    }

    private onDragListener mListener;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public DPDrawDragView(Context context) {
        this(context, null);
    }

    public DPDrawDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(onDragListener listener) {
        mListener = listener;
    }

    /**
     * Searches the whole subtree, so a scrollable list nested anywhere inside keeps its upward
     * scroll before the panel may drag.
     */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is used because getY would shift as the panel moves under the finger.
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts; an upward move, or one within the slop, leaves the
                // gesture with the children.
                if (ev.getRawY() - mDownY > mTouchSlop && !canScrollUp(this)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so the panel never rises above where it rests.
                setTranslationY(Math.max(0, ev.getRawY() - mDownY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // For example, a 1200 px panel needs more than 300 px of drag. With no listener,
                // the panel springs back even past the threshold.
                if (getTranslationY() > getHeight() / 4f && mListener != null) {
                    mListener.onRelease();
                } else {
                    animate().translationY(0).setDuration(200).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
