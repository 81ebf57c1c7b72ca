package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Asks the draw box to switch to its recommend tab; carries no data.
 */
public class BEDrawBox4Recommend extends BusEvent {
}
