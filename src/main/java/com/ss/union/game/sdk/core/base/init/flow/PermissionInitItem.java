/*
 * A flow step that reads a permission list from the string-array resource "lg_permission_request".
 * If the list is non-empty, it requests those permissions through PermissionFragment once a top
 * activity is available; otherwise it reports an empty result at once. Both paths end in
 * onPermissionResult, which finishes the item on the main thread whatever was granted or denied.
 * The time spent waiting for the user is marked as ignored time under "CoreInit" in InitTime, so
 * it can be reported apart from real init time.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.executeTime.impl.InitTime;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请
 */
public class PermissionInitItem extends FlowItem {

    public static void finishItem(PermissionInitItem item) {
        item.finish();
    }

    /**
     * The step finishes whatever the outcome; the granted and denied lists do not change the
     * result.
     */
    public void onPermissionResult(List<String> granted, List<String> denied) {
        // Posting makes finish run on the main thread after the current call returns, on the
        // empty-list path too.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                finishItem(PermissionInitItem.this);
            }
        });
    }

    private void requestPermissions(String[] permissions) {
        LogCoreUtils.logPermission("requestPermission");
        // ignoreStart and ignoreEnd bracket the wait for the user's answer, so it is counted as
        // ignored time rather than real init time.
        InitTime.getInstance().ignoreStart("CoreInit");
        PermissionFragment.requestPermissions(false, permissions, new LGRequestPermissionCallback() {
            @Override
            public void onRequestPermissionResult(List<String> granted, List<String> denied) {
                onPermissionResult(granted, denied);
                InitTime.getInstance().ignoreEnd("CoreInit");
            }
        });
    }

    private void runPermissionRequest(String[] permissions) {
        // The activity passed to the action is not used; the request starts whenever ActivityUtils
        // runs the action.
        ActivityUtils.runOnTopActivity(new ActivityUtils.TopActivityAction() {
            @Override
            public void run(Activity activity) {
                requestPermissions(permissions);
            }
        });
    }

    private void checkPermissions() {
        // A null result and an empty array both take the no-request branch below.
        String[] permissions = ResourceUtils.getStringArray("lg_permission_request", null);
        LogCoreUtils.logPermission("checkPermission: " + Arrays.toString(permissions));
        if (permissions != null && permissions.length > 0) {
            runPermissionRequest(permissions);
        } else {
            // 默认不需要申请权限，直接触发权限结果的回调
            onPermissionResult(new ArrayList<String>(), new ArrayList<String>());
        }
    }


    @Override
    public void doIt() {
        checkPermissions();
    }

    @Override
    public String toString() {
        return "PermissionInit";
    }
}
