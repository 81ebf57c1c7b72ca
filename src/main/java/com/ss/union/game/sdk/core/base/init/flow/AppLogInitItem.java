/*
 * A flow step named "AppLogInit" that starts the app log component and finishes only when the
 * component's listener reports device and install ids, so the flow waits here until that callback
 * fires.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.base.component.AppLogComponent;

public class AppLogInitItem extends FlowItem {

    public static void finishItem(AppLogInitItem item) {
        item.finish();
    }

    @Override
    public void doIt() {
        AppLogComponent.init(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String deviceId, String installId) {
                // The ids themselves are not used; the callback serves only as the signal to
                // finish.
                finishItem(AppLogInitItem.this);
            }
        });
    }

    @Override
    public String toString() {
        return "AppLogInit";
    }
}
