/*
 * Lets a vertical layout take over a downward drag from its children once the listener asks for
 * it. The down point is stored on ACTION_DOWN and each ACTION_MOVE is measured against it. Every
 * other case falls through to the normal LinearLayout interception.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * LinearLayout that takes a downward drag from its children while its listener asks for it (a
 * dialog pulled down by its content).
 */
public class DPInterceptLinearLayout extends LinearLayout {

    public interface OnInterceptListener {
        /**
         * Asked only when a move has gone more than the slop below the down point. Returning false
         * leaves the gesture with the children.
         */
        boolean needIntercept();
    }

    private OnInterceptListener mListener;
    private float mDownY;
    private final int mTouchSlop;

    public DPInterceptLinearLayout(Context context) {
        this(context, null);
    }

    public DPInterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts. With a slop of 24 px and a down at y 100, a move to
                // 130 (30 px) intercepts, and a move to 70 never does. Intercepting sends the
                // children ACTION_CANCEL and the rest of the drag to this layout's own touch
                // handling.
                if (ev.getY() - mDownY > mTouchSlop && mListener != null && mListener.needIntercept()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
