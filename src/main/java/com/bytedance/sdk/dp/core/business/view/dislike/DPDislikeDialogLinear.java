/*
 * Checks each new gesture before the children see it and cancels the dialog when the down lands
 * outside the content view. Other touches pass through as usual. Nothing is checked until both the
 * content view and the listener are set.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Full-window frame of the dislike dialog: a touch that starts outside the listener view (the
 * dialog's content) cancels the dialog.
 */
public class DPDislikeDialogLinear extends LinearLayout {

    public interface OnCancelListener {
        void onCancle();
    }

    /**
     * Its position and size are read on every down, so a move of the content counts at once.
     */
    private View mListenerView;
    private OnCancelListener mListener;
    private final Rect mRect = new Rect();

    public DPDislikeDialogLinear(Context context) {
        super(context);
    }

    public DPDislikeDialogLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListenerView(View view) {
        mListenerView = view;
    }

    public void setListener(OnCancelListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mListenerView != null && mListener != null) {
            // The content is moved with setX/setY, so its hit box is its bounds plus translation.
            mRect.set((int) mListenerView.getX(), (int) mListenerView.getY(),
                    (int) mListenerView.getX() + mListenerView.getWidth(),
                    (int) mListenerView.getY() + mListenerView.getHeight());
            // Returning true ends dispatch here, so no child sees the down. onCancle is called
            // once per down that lands outside.
            if (!mRect.contains((int) ev.getX(), (int) ev.getY())) {
                mListener.onCancle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
