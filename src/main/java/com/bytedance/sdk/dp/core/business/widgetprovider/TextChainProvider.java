/*
 * Starts loading the text chain element. The result arrives asynchronously through the callback
 * instead of being returned.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.bucomponent.textlink.TextChainElement;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;

/**
 * Loads the text chain component.
 */
public class TextChainProvider implements ElementProvider<DPWidgetTextChainParams> {

    @Override
    public void load(@NonNull DPWidgetTextChainParams param, @NonNull IDPWidgetFactory.Callback callback) {
        // No reference is kept here. The element receives the fixed tag string, the params and the
        // callback, and init starts it.
        new TextChainElement("open_sv_daoliu_card", param, callback).init();
    }
}
