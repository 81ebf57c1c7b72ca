/*
 * A bus event with no data; the private constructor makes build() the only way to create one, and
 * each call gives a new instance.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Posted when the ad SDK has finished starting; carries no data.
 */
public class BEAdSdkInit extends BusEvent {

    public static BEAdSdkInit build() {
        return new BEAdSdkInit();
    }

    private BEAdSdkInit() {
    }
}
