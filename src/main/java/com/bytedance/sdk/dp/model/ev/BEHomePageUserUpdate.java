package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Asks the home page to fetch the user's profile again; carries no data.
 */
public class BEHomePageUserUpdate extends BusEvent {
}
