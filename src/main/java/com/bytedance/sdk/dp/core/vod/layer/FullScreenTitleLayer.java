/*
 * Shows a title bar at the top of the video, and only while the player view is in full screen. The
 * text can be set before or after the view exists. Visibility follows the host's entered and left
 * events, not the full screen requests.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;

/**
 * The video's title along the top, shown in full screen only.
 */
public class FullScreenTitleLayer extends BaseLayer {

    private String mTitle;
    private TextView mTitleView;

    public FullScreenTitleLayer(Context context) {
        super(context);
    }

    /**
     * Stored for onCreateView when the view does not exist yet; otherwise it is applied to the
     * view at once.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    protected View onCreateView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        mTitleView = new TextView(context);
        mTitleView.setText(mTitle);
        mTitleView.setTextColor(context.getResources().getColor(R.color.ttdp_player_text));
        mTitleView.setBackgroundColor(context.getResources().getColor(R.color.ttdp_player_bar));
        mTitleView.setSingleLine(true);
        // Starts hidden; only EVENT_FULL_SCREEN_ENTERED reveals it.
        mTitleView.setVisibility(View.GONE);
        layout.addView(mTitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return layout;
    }

    @Override
    public void onLayerEvent(LayerEvent event) {
        // Requests for full screen are ignored here. The bar changes only on the confirmed events.
        if (event.getEventId() == LayerEvent.EVENT_FULL_SCREEN_ENTERED) {
            mTitleView.setVisibility(View.VISIBLE);
        } else if (event.getEventId() == LayerEvent.EVENT_FULL_SCREEN_LEFT) {
            mTitleView.setVisibility(View.GONE);
        }
    }
}
