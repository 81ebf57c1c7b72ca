/*
 * Builds in code a frame whose children overlap: the close text at the start, the tab strip in the
 * centre, the live text at the end, and a 20 dp indeterminate spinner, also at the end and 12 dp
 * in. The close text, the live text and the spinner start hidden. The host shows them through
 * setCloseListener, setLiveListener and showLoading. It applies the widget's settings with
 * initTitle and drives the tabs through getTabsSlidingView.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;

/**
 * Title bar over the video feed: a close mark on the left, the channel tabs in the middle, the
 * live entrance on the right and a spinner while the feed refreshes.
 */
public class DPDrawTitleBar extends FrameLayout {

    private final TextView mCloseView;
    private final NewsPagerSlidingTab mTabs;
    private final TextView mLiveView;
    private final ProgressBar mLoading;

    public DPDrawTitleBar(Context context) {
        this(context, null);
    }

    public DPDrawTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp sets the side padding of both text controls and the spinner's right margin.
        int pad = (int) (12 * density);
        mCloseView = new TextView(context);
        mCloseView.setText(R.string.ttdp_view_close);
        mCloseView.setTextColor(0xFFFFFFFF);
        mCloseView.setGravity(Gravity.CENTER);
        mCloseView.setPadding(pad, 0, pad, 0);
        mCloseView.setVisibility(GONE);
        // A MATCH_PARENT height makes the full height of the bar tappable, with the text centred
        // in it.
        addView(mCloseView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        mTabs = new NewsPagerSlidingTab(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mLiveView = new TextView(context);
        mLiveView.setText(R.string.ttdp_view_live);
        mLiveView.setTextColor(0xFFFFFFFF);
        mLiveView.setGravity(Gravity.CENTER);
        mLiveView.setPadding(pad, 0, pad, 0);
        mLiveView.setVisibility(GONE);
        addView(mLiveView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        int size = (int) (20 * density);
        mLoading = new ProgressBar(context);
        mLoading.setIndeterminate(true);
        mLoading.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        lp.rightMargin = pad;
        addView(mLoading, lp);
    }

    /**
     * Applies the widget's settings: the channel names hide when it asks so.
     */
    public void initTitle(DPWidgetDrawParams params) {
        if (params != null) {
            // Null params leave the tabs as they are; otherwise the tabs turn INVISIBLE, not GONE,
            // and so keep their size.
            mTabs.setVisibility(params.mIsHideChannelName ? INVISIBLE : VISIBLE);
        }
    }

    public NewsPagerSlidingTab getTabsSlidingView() {
        return mTabs;
    }

    public void setCloseListener(boolean show, View.OnClickListener listener) {
        mCloseView.setVisibility(show ? VISIBLE : GONE);
        // The listener is set even when show is false, and passing null clears it.
        mCloseView.setOnClickListener(listener);
    }

    public void setLiveListener(boolean show, View.OnClickListener listener) {
        mLiveView.setVisibility(show ? VISIBLE : GONE);
        mLiveView.setOnClickListener(listener);
    }

    public void showLoading(boolean show) {
        mLoading.setVisibility(show ? VISIBLE : GONE);
    }
}
