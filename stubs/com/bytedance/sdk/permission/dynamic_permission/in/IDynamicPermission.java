/*
 * Stand-in for the permission library's dynamic permission helper (com.bytedance.sdk.permission).
 */
package com.bytedance.sdk.permission.dynamic_permission.in;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;

public interface IDynamicPermission {
    boolean isGranted(Context context, String permission);

    void requestSinglePermission(Activity activity, String permission, SingleDynamicPermissionCallback callback);
}
