/*
 * Bus event naming which count changed and in which direction; get() makes a fresh instance, and
 * event() sets the kind and returns this for chaining.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Posted when the user's like or follow count went up or down by one.
 */
public class BEUpdateCountEvent extends BusEvent {

    public enum Event {
        LIKE, UN_LIKE, FOLLOW, UN_FOLLOW
    }

    /**
     * Null until event() is called.
     */
    private Event mEvent;

    public static BEUpdateCountEvent get() {
        return new BEUpdateCountEvent();
    }

    private BEUpdateCountEvent() {
    }

    public BEUpdateCountEvent event(Event event) {
        mEvent = event;
        return this;
    }

    public Event getEvent() {
        return mEvent;
    }
}
