/*
 * Stand-in for the permission library's helper (com.bytedance.sdk.permission): asks the system
 * for one permission and answers, on the main thread, with the state the permission has then.
 * This host has no user to answer the system prompt, so that state is the one the device (or a
 * test) has set.
 */
package com.bytedance.sdk.permission.dynamic_permission.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;

public class DynamicPermission implements IDynamicPermission {
    private static final int REQUEST_CODE = 0x5e;

    @Override
    public boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestSinglePermission(final Activity activity, final String permission, final SingleDynamicPermissionCallback callback) {
        if (!isGranted(activity, permission)) {
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new DynamicPermissionResult(permission, isGranted(activity, permission)));
            }
        });
    }
}
