/*
 * Subclass of the share menu that changes nothing; its private constructor leaves build as the
 * only way to make one.
 */
package com.bytedance.sdk.dp.core.business.share;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The news detail's share menu: the feed's menu, built for a news page.
 */
public class DPNewsShareDialog extends DPDrawShareDialog {

    public static DPNewsShareDialog build(Context context) {
        return new DPNewsShareDialog(context);
    }

    private DPNewsShareDialog(@NonNull Context context) {
        super(context);
    }
}
