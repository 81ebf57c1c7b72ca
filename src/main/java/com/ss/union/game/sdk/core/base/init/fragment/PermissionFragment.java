/*
 * Requests permissions on the top activity through the permission reminder manager. Each
 * permission becomes a queued entity carrying the same tip text. When the manager runs the
 * completion Runnable, every permission is checked again and sorted into granted and denied lists
 * for the callback. With no top activity, every permission is reported denied at once and the
 * manager is never called.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.permission.impl.PermissionReminderManagerImpl;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Asks the top activity for permissions one at a time through the permission reminder, then tells
 * which ones are granted and which denied.
 */
public class PermissionFragment {

    /** With showTips, the tip "lg_permission_tip" is shown while each system prompt is up. */
    public static void requestPermissions(boolean showTips, final String[] permissions, final LGRequestPermissionCallback callback) {
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            callback.onRequestPermissionResult(new ArrayList<String>(), toList(permissions));
            return;
        }
        String tip = "";
        if (showTips) {
            // The tip is looked up by name among the host app's string resources; a missing
            // resource gives id 0 and the tip stays empty.
            int tipId = activity.getResources().getIdentifier("lg_permission_tip", "string", activity.getPackageName());
            tip = tipId == 0 ? "" : activity.getString(tipId);
        }
        Queue<LGPermissionEntity> queue = new LinkedList<>();
        for (String permission : permissions) {
            queue.add(new LGPermissionEntity(permission, tip));
        }
        PermissionReminderManagerImpl.getInstance().requestAndRemind(activity, queue, new Runnable() {
            @Override
            public void run() {
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                // The answer follows the given array, so a permission listed twice appears twice
                // in its list.
                for (String permission : permissions) {
                    // The result comes from the activity's permission state at this moment, so
                    // grants made before the request count the same as grants made during it.
                    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                    }
                }
                callback.onRequestPermissionResult(granted, denied);
            }
        });
    }

    /**
     * Copies the array in order; it is used only for the all-denied answer.
     */
    private static List<String> toList(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            list.add(permission);
        }
        return list;
    }
}
