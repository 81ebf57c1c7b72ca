/*
 * Footer that changes a single text line as the refresh layout reports pull states. The text view
 * comes from the inflated layout; when the view is built in code with no children it stays null
 * and the state calls do nothing.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.view.refresh.IRefresh;

/**
 * Load-more footer of the news lists (layout ttdp_news_loadmore_view): "pull up for more",
 * "release for more", then "loading".
 */
public class DPNewsLoadMoreView extends LinearLayout implements IRefresh {

    private TextView mTextView;

    public DPNewsLoadMoreView(Context context) {
        super(context);
    }

    public DPNewsLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only after inflation finishes; until then setText does nothing.
        mTextView = findViewById(R.id.ttdp_load_more_text);
    }

    private void setText(int resId) {
        if (mTextView != null) {
            mTextView.setText(resId);
        }
    }

    @Override
    public void onPull(int distance, int trigger) {
        // At or past the trigger the footer asks for release: with a 140 px trigger, a 140 px pull
        // shows the release text and 139 px the pull text.
        setText(distance >= trigger ? R.string.ttdp_view_release_to_load : R.string.ttdp_view_pull_to_load);
    }

    @Override
    public void onRefreshing() {
        setText(R.string.ttdp_view_loading);
    }

    @Override
    public void onReset() {
        setText(R.string.ttdp_view_pull_to_load);
    }
}
