/*
 * A single method taking the activity to ask from, a Queue of LGPermissionEntity items and a
 * Runnable for when they are handled.
 */
package com.ss.union.game.sdk.common.permission.in;

import android.app.Activity;

import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;

import java.util.Queue;

/**
 * Asks for the permissions not yet granted, one at a time, then runs the callback.
 */
public interface IPermissionReminderManager {
    void requestAndRemind(Activity activity, Queue<LGPermissionEntity> requirePermissionQueue, Runnable callback);
}
