/*
 * Shows one permission-reminder banner over an activity's content and removes it again. show()
 * adds a PermissionRemindLayout to the activity's android.R.id.content container on its first
 * call. While a banner is attached, later calls only replace its text. dismiss() detaches the
 * banner and clears both references, so the next show() builds a fresh one. Exceptions in either
 * method are logged and swallowed.
 */
package com.ss.union.game.sdk.common.permission.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.permission.in.IPermissionReminder;
import com.ss.union.game.sdk.common.permission.ui.PermissionRemindLayout;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class PermissionReminderImpl implements IPermissionReminder {

    private final static String TAG = "PermissionReminderImpl";
    /**
     * Container the banner was added to; show() sets it together with mPermissionRemindLayout, and
     * dismiss() clears both.
     */
    private ViewGroup mParent;
    private PermissionRemindLayout mPermissionRemindLayout;

    @Override
    public void dismiss() {
        try {
            LogUtils.log(TAG, "mParent = null ?  " + (mParent == null)
                    + "--" + "permissionRemindLayout = null ? " + (mPermissionRemindLayout == null));
            // When nothing was shown, dismiss is a no-op; clearing both fields lets the next
            // show() inflate and attach a new banner instead of reusing a detached one.
            if (mParent != null) {
                mParent.removeView(mPermissionRemindLayout);
                mPermissionRemindLayout = null;
                mParent = null;
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "e = " + e);
        }

    }


    @Override
    public void show(Activity activity, LGPermissionEntity permissionEntity) {
        if (activity == null) {
            LogUtils.log(TAG, "activity is null");
            return;
        }
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            LogUtils.log(TAG, "getWindow or getDecorView is null");
            return;
        }
        try {
            // Reuses the attached banner so repeated show() calls while a reminder is up never
            // stack a second view on the content container.
            if (mPermissionRemindLayout != null) {
                mPermissionRemindLayout.setTips(permissionEntity.content);
                return;
            }
            // android.R.id.content is the container holding the activity's own content view, so
            // the banner is drawn over the app's UI.
            mParent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            mPermissionRemindLayout = new PermissionRemindLayout(activity);
            mPermissionRemindLayout.setTips(permissionEntity.content);
            mParent.addView(mPermissionRemindLayout);
            LogUtils.log(TAG, "PermissionReminderImpl show success");
        } catch (Exception e) {
            LogUtils.log(TAG, "e = " + e);
        }
    }

}
