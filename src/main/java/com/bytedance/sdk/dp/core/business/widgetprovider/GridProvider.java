/*
 * Creates one grid fragment per call and gives it the caller's params through a setter.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.bugrid.DPGridFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;

/**
 * Builds a new grid screen for each params; its card style picks the grid or the card cells.
 */
public class GridProvider implements WidgetProvider<DPWidgetGridParams> {

    @Override
    public IDPWidget get(@NonNull DPWidgetGridParams param) {
        DPGridFragment fragment = new DPGridFragment();
        // The params are set before the fragment is returned, so the caller never receives it
        // without them.
        fragment.setWidgetParams(param);
        return fragment;
    }
}
