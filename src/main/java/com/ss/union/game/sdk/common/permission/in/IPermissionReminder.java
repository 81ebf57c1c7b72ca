/*
 * Contract for the tip view: show it for one LGPermissionEntity over an activity, then dismiss it
 * when done.
 */
package com.ss.union.game.sdk.common.permission.in;

import android.app.Activity;

import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;

/**
 * The tip shown over an activity while a permission is being asked for.
 */
public interface IPermissionReminder {
    void show(Activity activity, LGPermissionEntity permissionEntity);

    void dismiss();
}
