/*
 * Keeps a single-line label scrolling in an endless marquee only between startMarquee and pause or
 * stop. The TextView marquee is driven through selection and a reported focus flag.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls sideways while its marquee runs (music titles).
 */
public class DPMarqueeView extends TextView {

    /**
     * What isFocused reports. It is set only by the three marquee calls.
     */
    private boolean mRunning = false;

    public DPMarqueeView(Context context) {
        this(context, null);
    }

    public DPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    public void startMarquee() {
        mRunning = true;
        setSelected(true);
    }

    public void pauseMarquee() {
        mRunning = false;
        setSelected(false);
    }

    public void stopMarquee() {
        mRunning = false;
        setSelected(false);
        // Unlike pause, stop also puts the view's scroll back to the start.
        scrollTo(0, 0);
    }

    @Override
    public boolean isFocused() {
        // The marquee of a single-line TextView runs only while it is focused or selected.
        return mRunning;
    }
}
