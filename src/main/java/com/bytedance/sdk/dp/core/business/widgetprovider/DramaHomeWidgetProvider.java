/*
 * Builds the drama home widget only after ParamsChecker approves the params. A rejected params
 * object yields null, so callers of get must handle a null widget.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaHomeFragment;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;
import com.bytedance.sdk.dp.core.util.ParamsChecker;

/**
 * Builds the drama home; params without a drama detail config build nothing.
 */
public class DramaHomeWidgetProvider implements WidgetProvider<DPWidgetDramaHomeParams> {

    @Override
    public IDPWidget get(@NonNull DPWidgetDramaHomeParams param) {
        // Rejection is signalled by returning null, not by throwing an exception.
        if (!ParamsChecker.checkDramaHome(param)) {
            return null;
        }
        return new DPDramaHomeFragment(param);
    }
}
