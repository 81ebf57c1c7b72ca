/*
 * Bus event pairing a removed Feed with an optional substitute Feed. Both fields stay null until
 * their setters run.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BEDislike extends BusEvent {

    private Feed substitute;
    private Feed removed;

    public Feed getRemoved() {
        return removed;
    }

    public void setRemoved(Feed removed) {
        this.removed = removed;
    }

    public Feed getSubstitute() {
        return substitute;
    }

    public void setSubstitute(Feed substitute) {
        this.substitute = substitute;
    }
}
