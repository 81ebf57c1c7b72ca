/*
 * Wraps one SeekBar pinned to the bottom of a frame whose height is the touch strip. The bar's
 * callbacks set mDragging and switch between the thick and thin look before reaching the caller's
 * listener. setProgress is ignored while mDragging, so playback updates don't pull the thumb from
 * under the finger. With seeking on, the frame takes every touch and passes it to the bar. With
 * seeking off, touches fall through to what lies below, and the bar is disabled.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Progress bar along the bottom of a video: thin while watching, thick while dragged; drags start
 * anywhere in a strip dragHeight dp tall. Seeking can be switched off for short videos.
 */
public class DPDrawSeekLayout extends FrameLayout {

    /**
     * mProgressBarStyle of the draw params: 1 light bar, anything else dark.
     */
    private static final int STYLE_LIGHT = 1;

    private final SeekBar mSeekBar;
    /**
     * May stay null; every callback checks it before forwarding.
     */
    private SeekBar.OnSeekBarChangeListener mListener;
    private boolean mSeekEnabled = true;
    private boolean mDragging = false;

    public DPDrawSeekLayout(Context context) {
        this(context, null);
    }

    public DPDrawSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new SeekBar(context);
        mSeekBar.setPadding(0, 0, 0, 0);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set before the caller hears of the drag, so a setProgress made from inside its
                // callback is already ignored.
                mDragging = true;
                showDragState(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                showDragState(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        // Starts with the dark style and the thin look with no thumb.
        setSeekBarStyle(0);
        showDragState(false);
    }

    public void setSeekBarStyle(int style) {
        int color = style == STYLE_LIGHT ? 0xFFFFFFFF : 0xE6FACE15;
        mSeekBar.setProgressTintList(ColorStateList.valueOf(color));
        mSeekBar.setThumbTintList(ColorStateList.valueOf(color));
        // The background track gets the same tint in both styles.
        mSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(0x33FFFFFF));
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setSeekEnabled(boolean enabled) {
        mSeekEnabled = enabled;
        mSeekBar.setEnabled(enabled);
    }

    /**
     * Thick bar with its thumb while dragged, thin bar without thumb otherwise.
     */
    public void showDragState(boolean dragging) {
        float density = getResources().getDisplayMetrics().density;
        // The thin look halves the bar's vertical scale instead of swapping drawables.
        mSeekBar.setScaleY(dragging ? 1f : 0.5f);
        // mutate gives this bar its own thumb drawable state, so hiding the thumb does not change
        // other views that share the drawable.
        mSeekBar.getThumb().mutate().setAlpha(dragging ? 255 : 0);
        mSeekBar.setMinimumHeight((int) ((dragging ? 4 : 2) * density));
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        if (!mDragging) {
            mSeekBar.setProgress(progress);
        }
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    /**
     * Height in dp of the strip that takes drags.
     */
    public void setDragHeight(int dp) {
        // With layout params, the height is set directly and applied again. Before the view has
        // params, only a minimum height can be set. For example, 30 dp at density 3 gives 90 px.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        int height = (int) (dp * getResources().getDisplayMetrics().density);
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        } else {
            setMinimumHeight(height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With seeking on, the children never see touches directly; every touch goes through
        // onTouchEvent below.
        return mSeekEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSeekEnabled) {
            // Returning false lets the touch go to the views beneath.
            return false;
        }
        // The whole strip drives the bar; the touch keeps its x and lands on the bar's middle.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setLocation(event.getX() - mSeekBar.getLeft(), mSeekBar.getHeight() / 2f);
        boolean handled = mSeekBar.onTouchEvent(copy);
        // The copy comes from the MotionEvent pool and must be recycled. The original event is
        // left untouched for the caller.
        copy.recycle();
        return handled;
    }
}
