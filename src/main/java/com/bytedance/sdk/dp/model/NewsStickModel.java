/*
 * Wraps a view supplied by the host for a pinned list row.
 */
package com.bytedance.sdk.dp.model;

import android.view.View;

/**
 * A row that shows the host's own view pinned at the top of a news list.
 */
public class NewsStickModel {

    /**
     * Final and public, so the view is fixed for the row's life and read directly.
     */
    public final View stickView;

    public NewsStickModel(View stickView) {
        this.stickView = stickView;
    }
}
