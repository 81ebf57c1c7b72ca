/*
 * Maps an arbitrary data object to the row model that displays it.
 */
package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.support.annotation.Nullable;

/**
 * Makes the row for one data object, or null when the object has no row.
 */
public interface ItemViewFactory {
    @Nullable
    ItemView<?> create(@Nullable Object object);
}
