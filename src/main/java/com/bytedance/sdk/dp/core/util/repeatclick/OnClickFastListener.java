/*
 * The per-instance time of the last accepted click gates onFastClick. Each accepted click resets
 * the window, and dropped clicks leave it as it was.
 */
package com.bytedance.sdk.dp.core.util.repeatclick;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks: onFastClick runs for a click only when the previous
 * accepted one was at least 500 ms before.
 */
public abstract class OnClickFastListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at -500 lets the first click through even just after boot: at now=0 the gap is 500,
     * which is not below 500.
     */
    private long mLastClickTime = -MIN_INTERVAL;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot block or let through
        // clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onFastClick(v);
    }

    public abstract void onFastClick(View v);
}
