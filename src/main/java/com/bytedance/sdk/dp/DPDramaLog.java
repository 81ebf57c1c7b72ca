/*
 * Event record made by obtain. setEvent swaps the event and returns the same object so that calls
 * chain.
 */
package com.bytedance.sdk.dp;

/**
 * One drama event a host logs through its tracker.
 */
public class DPDramaLog {

    public enum DramaEvent {
        ENTER_CATEGORY, STAY_CATEGORY, APP_ACTIVATE
    }

    /**
     * Not final, so setEvent can change it after obtain.
     */
    private DramaEvent mEvent;

    private DPDramaLog(DramaEvent event) {
        mEvent = event;
    }

    public static DPDramaLog obtain(DramaEvent event) {
        return new DPDramaLog(event);
    }

    public DramaEvent getEvent() {
        return mEvent;
    }

    public DPDramaLog setEvent(DramaEvent event) {
        mEvent = event;
        return this;
    }
}
