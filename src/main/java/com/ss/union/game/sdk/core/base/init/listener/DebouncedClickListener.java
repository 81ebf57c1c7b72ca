/*
 * Calls onRapidClick when the last count clicks all fall within duration milliseconds. It keeps a
 * sliding window of click times, and after a hit it clears the window, so the next trigger needs
 * count new clicks.
 */
package com.ss.union.game.sdk.core.base.init.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private int count;
    private long duration;
    /**
     * Click times ordered from oldest at index 0 to newest at the end; zero marks an empty slot.
     */
    public long[] timestamps;

    public DebouncedClickListener(int count, long duration) {
        if (count <= 0) {
            throw new IllegalArgumentException("count must > 0");
        }

        if (duration <= 0) {
            throw new IllegalArgumentException("duration must > 0");
        }

        this.count = count;
        this.duration = duration;
        this.timestamps = new long[count];
    }

    abstract public void onRapidClick(View v);

    private void clearTimestamps() {
        for (int i = 0; i < timestamps.length; i++) {
            timestamps[i] = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Shifts every time one slot left and drops the oldest; with count 1 nothing is copied.
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        // With count 3 and duration 500, clicks at 1000, 1200 and 1400 trigger it, because 1000 >=
        // 1400 - 500. Clicks at 1000, 1200 and 1600 do not, because 1000 < 1100. The clock is read
        // again here, so the cutoff can be slightly later than the stored time.
        if (timestamps[0] >= SystemClock.uptimeMillis() - duration) {
            // 连续快速点击
            onRapidClick(v);
            clearTimestamps();
        }
    }
}
