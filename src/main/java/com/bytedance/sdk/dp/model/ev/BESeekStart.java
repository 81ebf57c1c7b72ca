/*
 * Bus event with one flag; setStart returns this, so an event can be built and set in one chain,
 * e.g. new BESeekStart().setStart(true).
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Posted when the user starts (true) or ends (false) dragging the video seek bar.
 */
public class BESeekStart extends BusEvent {
    private boolean mStart;

    public BESeekStart setStart(boolean start) {
        mStart = start;
        return this;
    }

    public boolean isStart() {
        return mStart;
    }
}
