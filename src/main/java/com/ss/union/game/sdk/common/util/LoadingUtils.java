/*
 * Shows a blocking progress dialog on the activity that ActivityUtils reports on top, and
 * dismisses it later; the caller keeps the returned dialog and hands it back to dismissDialog.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinning progress dialog over the top activity.
 */
public class LoadingUtils {

    /** The dialog shown, or null when there is no activity to show it on. */
    public static ProgressDialog showDialog() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        // Not cancelable, so the back key cannot close it and the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        // The null check also accepts the null that showDialog returns when there is no activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
