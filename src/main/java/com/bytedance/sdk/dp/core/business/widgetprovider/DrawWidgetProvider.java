/*
 * Creates one draw box widget per request and hands it the caller's params. Nothing is cached
 * between calls.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.budraw.DPDrawBoxFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;

/**
 * Builds the draw video feed: the draw box, which holds the recommend feed and, as the params'
 * channel type asks, the follow and theater tabs.
 */
public class DrawWidgetProvider implements WidgetProvider<DPWidgetDrawParams> {

    @Override
    public IDPWidget get(@NonNull DPWidgetDrawParams param) {
        DPDrawBoxFragment widget = new DPDrawBoxFragment();
        // The params go in through a setter, not the constructor, and are set before the widget
        // leaves this method.
        widget.setWidgetParams(param);
        return widget;
    }
}
