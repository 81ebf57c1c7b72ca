/*
 * Names the current process and says whether the app is in the foreground; when the platform gives
 * no name, the process id as text stands in for it.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    public static String getCurrentProcessName() {
        String name = Application.getProcessName();
        return name == null || name.isEmpty() ? String.valueOf(Process.myPid()) : name;
    }

    /** Whether one of this app's activities is started. */
    public static boolean appIsForeground() {
        return ActivityUtils.isForeground();
    }
}
