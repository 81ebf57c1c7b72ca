/*
 * Starts AppLog with the global context and the aid from AppIdManager, so AppIdManager.init must
 * already have run or the aid is still empty.
 */
package com.ss.union.game.sdk.core.base.component;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

/**
 * Starts the app log under the app id; the listener hears the ids once they are known.
 */
public class AppLogComponent {

    public static void init(final AppLogIdUpdateListener listener) {
        // Added before AppLog.init so the observer is in place when the ids load; a null listener
        // is allowed, and the ssid is not passed on.
        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                if (listener != null) {
                    listener.onIdChanged(did, iid);
                }
            }
        });
        AppLog.init(GlobalApplicationUtils.getContext(), AppIdManager.sdkDemoAid());
    }
}
