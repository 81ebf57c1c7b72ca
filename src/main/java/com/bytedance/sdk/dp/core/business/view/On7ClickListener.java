/*
 * Counts clicks against the elapsed-realtime clock and calls the overridable onSevenClick when the
 * seventh quick click lands.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that fires onSevenClick after seven clicks in a row, each within 500 ms of the
 * last; a slower click starts the count again.
 */
public abstract class On7ClickListener implements View.OnClickListener {

    private static final int COUNT = 7;
    private static final long INTERVAL = 500;

    private int mCount = 0;
    private long mLastTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A gap over 500 ms restarts the count, so the click that breaks a run counts as the first
        // of a new one.
        if (now - mLastTime > INTERVAL) {
            mCount = 0;
        }
        mLastTime = now;
        mCount++;
        if (mCount >= COUNT) {
            // The count is cleared on firing, so a fourteenth quick click fires again.
            mCount = 0;
            onSevenClick();
        }
    }

    public void onSevenClick() {
    }
}
