/*
 * Stand-in for the permission library's result of one request (com.bytedance.sdk.permission).
 */
package com.bytedance.sdk.permission.dynamic_permission.entity;

public class DynamicPermissionResult {
    public final String permissionName;
    public final boolean granted;

    public DynamicPermissionResult(String permissionName, boolean granted) {
        this.permissionName = permissionName;
        this.granted = granted;
    }
}
