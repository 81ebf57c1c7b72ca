/*
 * Checks each new gesture in onInterceptTouchEvent against the judge view's hit rectangle and
 * calls the callback when the down lands outside it. Nothing is checked until both the callback
 * and the judge view are set.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout of a dislike popup: a tap inside it but outside its judge view (the part with the
 * choices) calls its callback.
 */
public class DPDislikeRelativeLayout extends RelativeLayout {

    /**
     * Told when a dislike was chosen, or when the popup is tapped outside its choices.
     */
    public interface DislikeCallback {
        void call();
    }

    private DislikeCallback mCallback;
    private View mJudgeView;
    private final Rect mRect = new Rect();

    public DPDislikeRelativeLayout(Context context) {
        super(context);
    }

    public DPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DislikeCallback callback) {
        mCallback = callback;
    }

    public void updateJudgeLocationView(View view) {
        mJudgeView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mJudgeView != null && mCallback != null) {
            // getHitRect gives the judge view's box in this layout's coordinates, translation
            // included. That is the same space as the event's x and y.
            mJudgeView.getHitRect(mRect);
            if (!mRect.contains((int) ev.getX(), (int) ev.getY())) {
                mCallback.call();
                // Intercepting the down keeps it from every child, so an outside tap reaches only
                // the callback.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
