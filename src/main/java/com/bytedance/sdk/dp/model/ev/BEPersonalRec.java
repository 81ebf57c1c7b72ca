package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Posted when the personal recommendation switch changed; carries no data.
 */
public class BEPersonalRec extends BusEvent {
}
