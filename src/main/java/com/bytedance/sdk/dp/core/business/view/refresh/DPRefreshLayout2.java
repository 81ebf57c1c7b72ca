/*
 * Watches each gesture on its way through: on touch-down it notes the finger's y and whether the
 * content view from getTarget can still scroll up or down, and on lift it compares the total
 * travel with the touch slop to report a swipe that started against an edge. Every event is then
 * handed on unchanged to DPRefreshLayout, so pulling and refreshing work as before. A cancelled
 * gesture reaches neither callback.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * DPRefreshLayout that also tells when a swipe ends against an edge of its content: onSlideDown
 * for a downward swipe at the top, onSlideUp for an upward swipe at the bottom (the feeds use it
 * for "no more" hints).
 */
public class DPRefreshLayout2 extends DPRefreshLayout {

    public interface OnSlideListener {
        void onSlideDown();

        void onSlideUp();
    }

    private OnSlideListener mSlideListener;
    private final int mSlop;
    private float mStartY;
    private boolean mAtTop;
    private boolean mAtBottom;

    public DPRefreshLayout2(Context context) {
        this(context, null);
    }

    public DPRefreshLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPRefreshLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled touch slop: travel at or under it counts as a tap or jitter, not a swipe.
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View target = getTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                // Edge state is taken at touch-down only; a null target counts as neither edge, so
                // no callback fires for that gesture.
                mAtTop = target != null && !target.canScrollVertically(-1);
                mAtBottom = target != null && !target.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the finger moved down. With a slop of 16, down at 100 and up at
                // 130 gives 30 > 16, so onSlideDown fires if the content was at its top.
                float dy = ev.getY() - mStartY;
                if (mSlideListener != null) {
                    if (dy > mSlop && mAtTop) {
                        mSlideListener.onSlideDown();
                    } else if (dy < -mSlop && mAtBottom) {
                        mSlideListener.onSlideUp();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
