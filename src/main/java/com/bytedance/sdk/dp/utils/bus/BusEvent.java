/*
 * Base type for bus events; send hands the event to the shared DPBus.
 */
package com.bytedance.sdk.dp.utils.bus;

/**
 * Base of the events carried by DPBus; send posts this event to every registered listener.
 */
public class BusEvent {

    public void send() {
        DPBus.getInstance().sendEvent(this);
    }
}
