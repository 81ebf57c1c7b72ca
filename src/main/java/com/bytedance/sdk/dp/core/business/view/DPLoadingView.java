/*
 * Builds a vertical, centred column in code with no layout file: an indeterminate spinner over a
 * grey loading label. Only the label's text size can be changed afterwards.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Centered spinner with a "loading" line under it, shown while a list loads its first page.
 */
public class DPLoadingView extends LinearLayout {

    private final TextView mTextView;

    public DPLoadingView(Context context) {
        this(context, null);
    }

    public DPLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 28 dp in pixels, cut to an int. At density 2.75 this is 77 px, and the spinner is square
        // at that size.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size));
        mTextView = new TextView(context);
        mTextView.setText(R.string.ttdp_view_loading);
        // Opaque grey: the alpha byte is FF.
        mTextView.setTextColor(0xFF999999);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP, passed straight to the label.
     */
    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
    }
}
