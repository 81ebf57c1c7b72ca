/*
 * Fallback red packet service; getDrawView always returns null here, so callers must handle the
 * absent view.
 */
package com.bytedance.sdk.dp.service.red;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * The red packet service when no red packet side is present: it makes no view.
 */
public class DefaultDPRedService implements IDPRedInnerService {

    @Nullable
    @Override
    public IRedView getDrawView(Context context) {
        return null;
    }
}
