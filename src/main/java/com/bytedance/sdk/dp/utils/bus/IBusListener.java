/*
 * Receives every event sent through DPBus, always on the main thread.
 */
package com.bytedance.sdk.dp.utils.bus;

public interface IBusListener {
    void onBusEvent(BusEvent event);
}
