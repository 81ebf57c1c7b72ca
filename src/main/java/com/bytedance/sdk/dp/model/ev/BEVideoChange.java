package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Posted when the draw feed moved to another video; carries no data.
 */
public class BEVideoChange extends BusEvent {
}
