/*
 * Registers an AppLog OAID observer. When a non-empty OAID loads, a Task is queued on TTExecutor's
 * default task queue, and that Task stores the OAID through DeviceUtils.setOaid away from the
 * callback thread. No update happens unless init has been called.
 */
package com.bytedance.sdk.dp.core.init.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.applog.IOaidObserver;
import com.bytedance.sdk.dp.utils.AppLogManager;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

public class OAIDHelper {

    private static final String TAG = "OAIDHelper";

    public static void init() {
        // Any Throwable from registration or from the callback is swallowed, so a failure here
        // leaves the OAID unset and does not stop init.
        try {
            AppLogManager.getAppLogInstance().setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(@NonNull Oaid oaid) {
                    try {
                        if (!TextUtils.isEmpty(oaid.id)) {
                            update(oaid.id);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            });
        } catch (Throwable throwable) {
        }
    }

    private static void update(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        TTExecutor.get().executeDefaultTask(new Task(oaid));
    }

    public static class Task extends TTRunnable {

        public String oaid;

        public Task(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(oaid)) {
                return;
            }
            DeviceUtils.setOaid(oaid);
        }
    }
}
