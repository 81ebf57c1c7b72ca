/*
 * A FrameLayout that stacks a centred ProgressBar and a full-size error TextView. Each show method
 * sets both children and the container itself, so at most one state is visible at a time.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;

/**
 * Load state over a news page: a spinner while loading, a tap-to-retry text on error, nothing once
 * the page shows.
 */
public class DPNewsStatusView extends FrameLayout {

    private final ProgressBar mLoadingView;
    private final TextView mErrorView;

    public DPNewsStatusView(Context context) {
        this(context, null);
    }

    public DPNewsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new TextView(context);
        mErrorView.setText(R.string.ttdp_news_status_error);
        mErrorView.setGravity(Gravity.CENTER);
        // The error text fills the whole layout, so a tap anywhere on it reaches the retry
        // listener.
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Starts hidden until a caller picks loading or error.
        hideAll();
    }

    /**
     * The size is in raw pixels, not sp, so callers pass a value that is already scaled.
     */
    public void setTextSize(float px) {
        mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setRetryListener(OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }

    public void showLoading() {
        // The container is made visible as well, because hideAll leaves it GONE.
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
    }

    public void hideAll() {
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        // The container is hidden too, so it takes no space and no taps.
        setVisibility(View.GONE);
    }
}
