/*
 * Builds a centred column of a tip and a retry button in code. It starts GONE, so it takes no room
 * until show(true) is called. Setters restyle the tip and the button. setRetryListener and
 * performRetryClick tie the button to the host's reload, and performRetryClick runs the listener
 * as if the button had been tapped.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Error state of a screen: a tip line and a retry button; show(true) brings it up.
 */
public class DPErrorView extends LinearLayout {

    private final TextView mTipView;
    private final Button mRetryButton;

    public DPErrorView(Context context) {
        this(context, null);
    }

    public DPErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable, so taps on the error screen are used up here and never reach the content
        // beneath.
        setClickable(true);
        mTipView = new TextView(context);
        mTipView.setText(R.string.ttdp_view_error_tip);
        mTipView.setTextColor(0xFF999999);
        mTipView.setGravity(Gravity.CENTER);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRetryButton = new Button(context);
        mRetryButton.setText(R.string.ttdp_view_retry);
        mRetryButton.setTextColor(0xFFFFFFFF);
        mRetryButton.setBackgroundResource(R.drawable.ttdp_view_btn_bg);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView(mRetryButton, lp);
        setVisibility(GONE);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setTipText(String text) {
        mTipView.setText(text);
    }

    public void setTipColor(int color) {
        mTipView.setTextColor(color);
    }

    public void setBtnTvColor(int color) {
        mRetryButton.setTextColor(color);
    }

    public void setBtnBackground(int resId) {
        // resId replaces the button's whole background, including the one set in the constructor.
        mRetryButton.setBackgroundResource(resId);
    }

    public void setRetryListener(OnClickListener listener) {
        mRetryButton.setOnClickListener(listener);
    }

    public boolean performRetryClick() {
        // Returns what View.performClick returns: whether a click listener was set and run.
        return mRetryButton.performClick();
    }
}
