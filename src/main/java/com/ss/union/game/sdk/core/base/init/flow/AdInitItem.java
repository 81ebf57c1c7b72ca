/*
 * A flow step named "AdInit" that initializes the ad component and calls finish as soon as
 * TTAdComponent.init returns; the name is the key InitTimingListener times it under.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;

public class AdInitItem extends FlowItem {

    @Override
    public void doIt() {
        TTAdComponent.init();
        finish();
    }

    @Override
    public String toString() {
        return "AdInit";
    }

}
