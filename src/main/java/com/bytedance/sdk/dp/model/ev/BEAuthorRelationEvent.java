/*
 * Carries an author id and a blocked flag through the bus; both fields are public and mutable, set
 * by the poster.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

/**
 * Posted when the relation to an author changed; mIsBlocked tells that the author was blocked.
 */
public class BEAuthorRelationEvent extends BusEvent {
    public String mAuthorId;
    public boolean mIsBlocked;
}
