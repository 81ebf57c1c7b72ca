/*
 * Draws a thin bottom bar of played and buffered progress, using the same 0 to 1000 scale as the
 * control bar. It is fed only by position, buffer and completion callbacks.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A thin bar along the bottom: played part and buffered part of the video.
 */
public class BottomProgressLayer extends BaseLayer {

    private ProgressBar mProgressBar;

    public BottomProgressLayer(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(1000);
        layout.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return layout;
    }

    @Override
    public void onDurationChange(long currentPosition) {
        long duration = mHost.getDuration();
        // Gives 0 until the duration is known; otherwise, position 60000 of 240000 gives 250.
        mProgressBar.setProgress(duration > 0 ? (int) (currentPosition * 1000 / duration) : 0);
    }

    @Override
    public void onBufferChange(int bufferPercent) {
        // 0 to 100 percent is scaled to 0 to 1000.
        mProgressBar.setSecondaryProgress(bufferPercent * 10);
    }

    @Override
    public void onCompletion() {
        // Fills the bar on completion, because the last position update may arrive before the very
        // end.
        mProgressBar.setProgress(mProgressBar.getMax());
    }
}
