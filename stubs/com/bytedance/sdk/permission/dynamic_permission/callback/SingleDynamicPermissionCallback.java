/*
 * Stand-in for the permission library's result callback (com.bytedance.sdk.permission).
 */
package com.bytedance.sdk.permission.dynamic_permission.callback;

import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;

public interface SingleDynamicPermissionCallback {
    void onResult(DynamicPermissionResult result);
}
