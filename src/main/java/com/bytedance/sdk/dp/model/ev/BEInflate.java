/*
 * Bus event wrapping a single Feed. The Feed can be supplied at construction or later through
 * setInflated.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BEInflate extends BusEvent {

    private Feed inflated;

    /**
     * Leaves inflated null until setInflated is called.
     */
    public BEInflate() {
    }

    public BEInflate(Feed inflated) {
        this.inflated = inflated;
    }

    public Feed getInflated() {
        return inflated;
    }

    public void setInflated(Feed inflated) {
        this.inflated = inflated;
    }
}
