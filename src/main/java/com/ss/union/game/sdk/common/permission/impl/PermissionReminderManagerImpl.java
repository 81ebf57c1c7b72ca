/*
 * Requests a queue of runtime permissions one at a time and shows reminder text while each request
 * is pending. requestAndRemind moves itself to the main thread and drops entries that are already
 * granted. processQueue then polls one entry, schedules the banner 500 ms later if the entry has
 * content, and requests that permission. The result callback cancels or dismisses the banner and
 * recurses until the queue is empty, where the caller's callback runs. The caller's queue is
 * modified in place, and every request shares one banner through the singleton.
 */
package com.ss.union.game.sdk.common.permission.impl;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.permission.PermissionMaster;
import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;
import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.permission.in.IPermissionReminder;
import com.ss.union.game.sdk.common.permission.in.IPermissionReminderManager;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.Queue;

public class PermissionReminderManagerImpl implements IPermissionReminderManager {
    /**
     * One banner object shared by every request made through the singleton, so overlapping
     * requests update the same view.
     */
    private IPermissionReminder reminderUi = new PermissionReminderImpl();

    /**
     * Holder idiom: the instance is created when InstanceHolder is first touched, and the JVM's
     * class initialisation makes that creation happen once.
     */
    public static class InstanceHolder {
        public static PermissionReminderManagerImpl instance = new PermissionReminderManagerImpl();

        private InstanceHolder() {
        }
    }

    public static PermissionReminderManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    private PermissionReminderManagerImpl() {
    }

    @Override
    public void requestAndRemind(final Activity activity, final Queue<LGPermissionEntity> requirePermissionQueue, final Runnable callback) {
        // Off the main thread, the same call is re-posted to it and this invocation returns,
        // because the banner and permission requests touch views.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    requestAndRemind(activity, requirePermissionQueue, callback);
                }
            });
            return;
        }
        try {
            final IDynamicPermission permission = PermissionMaster.createDynamicPermissionMaster();
            Queue<LGPermissionEntity> notGrantedRequirePermission = removeGranted(permission, activity, requirePermissionQueue);
            // removeGranted returns the caller's queue (or null), so here every entry was already
            // granted or none were given, and the callback runs at once.
            if (notGrantedRequirePermission == null || notGrantedRequirePermission.size() == 0) {
                LogUtils.log("requirePermissionQueue == null or requirePermissionQueue.size() = 0");
                callback.run();
                return;
            }
            processQueue(permission, notGrantedRequirePermission, activity, callback);
        } catch (Exception e) {
            LogUtils.log("e  = " + e);
            callback.run();
        }
    }

    private void processQueue(final IDynamicPermission permission, final Queue<LGPermissionEntity> queue, final Activity activity, final Runnable callback) {

        // poll removes the head; null means every entry has been handled, which ends the recursion
        // and clears any banner.
        final LGPermissionEntity item = queue.poll();
        if (item == null) {
            LogUtils.log("reminderUi.dismiss");
            reminderUi.dismiss();
            callback.run();
            return;
        }
        Runnable delayShowUI = null;
        // Entries without content get no banner. Otherwise the banner appears only if the result
        // takes longer than 500 ms, because onResult cancels the pending show.
        if (!TextUtils.isEmpty(item.content)) {
            delayShowUI = new Runnable() {
                @Override
                public void run() {
                    LogUtils.log("show delayShowUI" + item.permission);
                    reminderUi.show(activity, item);
                }
            };
            MainThreadExecutor.postDelayed(delayShowUI, 500);
        }
        // Effectively final copy so the anonymous callback can capture the possibly-null runnable.
        final Runnable runnable = delayShowUI;
        permission.requestSinglePermission(activity, item.permission, new SingleDynamicPermissionCallback() {
            @Override
            public void onResult(DynamicPermissionResult result) {
                LogUtils.log("requestSinglePermission.onResult = " + result.permissionName);
                // Removes the show if it is still pending and dismisses the banner in case it
                // already appeared.
                if (runnable != null) {
                    MainThreadExecutor.remove(runnable);
                    reminderUi.dismiss();
                }
                // Continues with the next entry whether the permission was granted or denied; the
                // result is only logged.
                processQueue(permission, queue, activity, callback);
            }
        });
    }

    /**
     * Iterates over a copy so entries can be removed from the live queue without a
     * ConcurrentModificationException. remove(Object) drops one equal entry per granted element,
     * and a null queue is returned unchanged.
     */
    private Queue<LGPermissionEntity> removeGranted(IDynamicPermission permission, Activity activity, Queue<LGPermissionEntity> requirePermissionQueue) {
        if (requirePermissionQueue != null) {
            for (LGPermissionEntity permissionEntity : new java.util.ArrayList<>(requirePermissionQueue)) {
                boolean grant = permission.isGranted(activity, permissionEntity.permission);
                if (grant) {
                    requirePermissionQueue.remove(permissionEntity);
                }
            }
        }
        return requirePermissionQueue;
    }

}
