/*
 * A red packet view exposes its Android View, takes a listener for category, scene and clicks, and
 * starts or stops its task, with each call tagged by a from string.
 */
package com.bytedance.sdk.dp.service.red;

import android.view.View;

/**
 * The red packet view of a feed and its watch task.
 */
public interface IRedView {

    /**
     * What the red packet view asks of the feed showing it.
     */
    interface IRedListener {
        String getCategory();

        String getThirdScene();

        void onViewClick(boolean red, String exposureId);
    }

    View getView();

    void setRedListener(IRedListener listener);

    boolean isTaskDone();

    void taskStart(String from);

    void taskStop(String from);
}
