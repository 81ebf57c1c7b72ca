/*
 * Header built in code: a centred grey text 50 dp tall that starts on the pull text and switches
 * between the pull, release and refreshing texts as the refresh layout calls it.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.view.refresh.IRefresh;

/**
 * Refresh header of the news lists: "pull to refresh", "release to refresh", then "refreshing".
 */
public class DPNewsRefreshView extends FrameLayout implements IRefresh {

    private final TextView mTextView;

    public DPNewsRefreshView(Context context) {
        this(context, null);
    }

    public DPNewsRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFF999999);
        mTextView.setGravity(Gravity.CENTER);
        // The header's own height; the refresh layout measures it at this natural height and keeps
        // it above the top by at least that much until pulled.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        mTextView.setText(R.string.ttdp_view_pull_to_refresh);
    }

    /**
     * Background colour resource.
     */
    public void setBgColor(int colorRes) {
        // Takes a colour resource id, not a colour value.
        setBackgroundColor(getResources().getColor(colorRes));
    }

    @Override
    public void onPull(int distance, int trigger) {
        // Release text once the distance reaches the trigger, which is the same point where
        // releasing starts the refresh.
        mTextView.setText(distance >= trigger ? R.string.ttdp_view_release_to_refresh : R.string.ttdp_view_pull_to_refresh);
    }

    @Override
    public void onRefreshing() {
        mTextView.setText(R.string.ttdp_view_refreshing);
    }

    @Override
    public void onReset() {
        // Back to the starting text when the layout springs back.
        mTextView.setText(R.string.ttdp_view_pull_to_refresh);
    }
}
