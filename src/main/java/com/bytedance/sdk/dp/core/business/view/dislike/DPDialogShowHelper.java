/*
 * Keeps a process-wide record of open dialogs: a dialog is added when shown and removed when
 * dismissed, and isDlgShow reports whether any entry remains.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import java.util.WeakHashMap;

public class DPDialogShowHelper {

    private static DPDialogShowHelper helper;
    private WeakHashMap<Object, Object> mDialogMap;

    private DPDialogShowHelper() {
        // Keys are held weakly, so a dialog collected without being removed leaves the map by
        // itself.
        mDialogMap = new WeakHashMap<>();
    }

    public static DPDialogShowHelper getInst() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (helper == null) {
            synchronized (DPDialogShowHelper.class) {
                if (helper == null) {
                    helper = new DPDialogShowHelper();
                }
            }
        }
        return helper;
    }

    public void addDialog(Object o) {
        if (mDialogMap != null) {
            // Only the keys matter, so the map acts as a weak set; adding the same dialog twice
            // still leaves one entry.
            mDialogMap.put(o, null);
        }
    }

    public void removeDialog(Object o) {
        if (mDialogMap != null) {
            mDialogMap.remove(o);
        }
    }

    public boolean isDlgShow() {
        return mDialogMap.size() != 0;
    }
}
