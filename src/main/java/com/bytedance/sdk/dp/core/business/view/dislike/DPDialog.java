/*
 * An Android Dialog tied to an Activity that skips showing once that Activity is finishing; every
 * constructor keeps the Activity in mContext so show can check it.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public class DPDialog extends Dialog {

    public Activity mContext;

    public DPDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public DPDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
        mContext = context;
    }

    public DPDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public boolean isViewValid() {
        if (mContext.isFinishing()) {
            return false;
        }

        return true;
    }

    @Override
    public void show() {
        // The call is dropped without error, so the dialog does not open over an Activity window
        // that is being torn down.
        if (!isViewValid()) {
            return;
        }
        super.show();
    }
}
