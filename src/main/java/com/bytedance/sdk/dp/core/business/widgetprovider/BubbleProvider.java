/*
 * Answers at once: the callback gets a new BubbleElement built from the params and a fixed scene
 * string, and this method makes no request.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.bucomponent.bubble.BubbleElement;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;

/**
 * Gives the bubble component; it loads nothing before it is tapped.
 */
public class BubbleProvider implements ElementProvider<DPWidgetBubbleParams> {

    @Override
    public void load(@NonNull DPWidgetBubbleParams param, @NonNull IDPWidgetFactory.Callback callback) {
        callback.onSuccess(new BubbleElement("open_sv_daoliu_card", param));
    }
}
