/*
 * Creates one live card fragment per call and passes it the caller's params through a setter.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.bulivecard.DPLiveCardFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;

/**
 * Builds a new live card screen for each params.
 */
public class LiveCardProvider implements WidgetProvider<DPWidgetLiveCardParams> {

    @Override
    public IDPWidget get(@NonNull DPWidgetLiveCardParams param) {
        DPLiveCardFragment fragment = new DPLiveCardFragment();
        // The params are set before returning, so the widget always carries the params it was
        // built from.
        fragment.setWidgetParams(param);
        return fragment;
    }
}
