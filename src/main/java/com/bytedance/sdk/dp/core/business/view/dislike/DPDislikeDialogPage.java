/*
 * A page builds its view with createView, sets it up with initView, and is told around each page
 * change.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.view.View;

/**
 * One page of the dislike dialog.
 */
public interface DPDislikeDialogPage {

    View createView();

    void initView();

    /**
     * The flipper is about to leave this page.
     */
    void beforePage();

    /**
     * The flipper is about to bring this page in.
     */
    void afterPage();
}
