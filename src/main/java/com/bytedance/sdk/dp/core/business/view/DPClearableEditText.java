/*
 * Builds the clear mark as a 16 dp grey circle and shows it as the end compound drawable only
 * while the text is not empty, updating it on every text change. A tap released over the mark's
 * strip at the right edge empties the text, which through the watcher hides the mark again, and
 * then calls the clear listener.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark at its end while it holds text; tapping the mark empties it and tells
 * the clear listener.
 */
public class DPClearableEditText extends EditText {

    public interface IClearCallback {
        void onClear();
    }

    private IClearCallback mClearListener;
    private final Drawable mClearDrawable;

    public DPClearableEditText(Context context) {
        this(context, null);
    }

    public DPClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DPClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(Color.parseColor("#80999999"));
        clear.setSize(size, size);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here.
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Covers any text already set before the watcher was added.
        updateClearMark();
    }

    public void setClearListener(IClearCallback listener) {
        mClearListener = listener;
    }

    private void updateClearMark() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = getText() != null && getText().length() > 0;
        // Keeps the start, top and bottom drawables and replaces only the end one.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, and only while the mark is shown.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The strip starts the mark's width in from the right padding: a width of 400, padding
            // of 20 and a 48 px mark give x >= 332.
            int left = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
            if (event.getX() >= left) {
                setText("");
                if (mClearListener != null) {
                    mClearListener.onClear();
                }
                // The event is consumed, so the base EditText does not handle this tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
