/*
 * Stand-in for the permission library (com.bytedance.sdk.permission): hands out the dynamic
 * permission helper.
 */
package com.bytedance.sdk.permission;

import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;
import com.bytedance.sdk.permission.dynamic_permission.impl.DynamicPermission;

public class PermissionMaster {

    public static IDynamicPermission createDynamicPermissionMaster() {
        return new DynamicPermission();
    }
}
