/*
 * Builds a drama search widget from its params, with no check and no state kept between calls.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaSearchFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;

/**
 * Builds the drama search page.
 */
public class DramaSearchWidgetProvider implements WidgetProvider<DPWidgetDramaSearchParams> {

    @Override
    public IDPWidget get(@NonNull DPWidgetDramaSearchParams param) {
        // Each call creates a new fragment, and the params go straight to its constructor.
        return new DPDramaSearchFragment(param);
    }
}
