/*
 * Starts loading the universal element and returns at once. The callback receives whatever the
 * element produces.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.bucomponent.universal.UniversalElement;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;

/**
 * Loads the universal component.
 */
public class UniversalProvider implements ElementProvider<DPWidgetUniversalParams> {

    @Override
    public void load(@NonNull DPWidgetUniversalParams param, @NonNull IDPWidgetFactory.Callback callback) {
        // The element is built and started in one expression, and this provider keeps no reference
        // or state between calls.
        new UniversalElement("open_sv_daoliu_card", param, callback).init();
    }
}
