/*
 * A single factory method; it may return null when no red packet view is made.
 */
package com.bytedance.sdk.dp.service.red;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * The red packet service: makes the red packet view of the draw feed.
 */
public interface IDPRedInnerService {
    @Nullable
    IRedView getDrawView(Context context);
}
