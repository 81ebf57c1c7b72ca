/*
 * Immutable pair of a permission name and its tip text, both set once; IPermissionReminder.show
 * receives it.
 */
package com.ss.union.game.sdk.common.permission.entity;

/**
 * One permission to ask for, with the tip shown while the system prompt is up (none when empty).
 */
public class LGPermissionEntity {
    public final String permission;
    public final String content;

    public LGPermissionEntity(String permission, String content) {
        this.permission = permission;
        this.content = content;
    }
}
