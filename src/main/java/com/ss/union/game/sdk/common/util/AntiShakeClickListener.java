/*
 * Wraps another click listener and drops rapid repeat clicks, timing them with the
 * elapsed-realtime clock.
 */
package com.ss.union.game.sdk.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on unless it comes within 500 ms of the last one passed.
 */
public class AntiShakeClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private final View.OnClickListener listener;
    private long lastClick;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // lastClick of 0 means no click has passed yet. For example, clicks at 1000, 1300 and 1600
        // ms pass the first, drop the second and pass the third, because the gap is measured from
        // the last passed click.
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
