package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Asks the feed page to hide its outer loading layout; carries no data.
 */
public class BEDismissOuterLoadingEvent extends BusEvent {
}
