/*
 * Starts SDK init once per process. init stores the callback and chains the init items into a
 * FlowList, which runs them in the listed order with an InitTimingListener registered.
 * onInitFinish marks success, sends the success report and passes the app log ids to the stored
 * callback. The static flags let other code ask whether init was called and whether it succeeded.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;

import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.core.base.init.flow.AdInitItem;
import com.ss.union.game.sdk.core.base.init.flow.AppConfigInitItem;
import com.ss.union.game.sdk.core.base.init.flow.AppLogInitItem;
import com.ss.union.game.sdk.core.base.init.flow.CoreBaseInitItem;
import com.ss.union.game.sdk.core.base.init.flow.NoNetworkItem;
import com.ss.union.game.sdk.core.base.init.flow.PermissionInitItem;
import com.ss.union.game.sdk.core.base.init.listener.InitTimingListener;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

/**
 * Runs the init flow in order (core base, network check, permissions, app log, config, ads) and
 * reports its end to the init callback.
 */
public class SDKInitController {
    /**
     * Set before the flow starts and never cleared in this class, so init cannot start the flow
     * again, even after a failed init.
     */
    private static volatile boolean hasCallInit;
    private static volatile boolean initSuccess;
    private static LGSdkInitCallback initCallback;

    /** Only the first call starts the flow. */
    public static synchronized void init(Context context, LGSdkInitCallback callback) {
        if (hasCallInit) {
            return;
        }
        hasCallInit = true;
        // Stored before start, so a flow that reaches onInitFinish at once still finds the
        // callback.
        initCallback = callback;
        new FlowList()
                .register(new InitTimingListener())
                .then(new CoreBaseInitItem(context))
                .then(new NoNetworkItem())
                .then(new PermissionInitItem())
                .then(new AppLogInitItem())
                .then(new AppConfigInitItem())
                .then(new AdInitItem())
                .start();
    }

    public static LGSdkInitCallback getInitCallback() {
        return initCallback;
    }

    public static boolean hasCallInit() {
        return hasCallInit;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** The flow's last step: init has succeeded. */
    public static void onInitFinish(String did, String iid, String ssid, String userUniqueId) {
        // Set before the report and the callback run, so code the callback triggers already sees
        // isInitSuccess as true.
        initSuccess = true;
        InitReporter.reportInitResult("success");
        if (initCallback != null) {
            initCallback.onInitSuccess(did, iid, ssid, userUniqueId);
        }
    }
}
