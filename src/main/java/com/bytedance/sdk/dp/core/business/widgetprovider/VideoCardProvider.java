/*
 * Delegates video card loading to a manager obtained per call and passes it a fixed card type
 * constant.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.buvideocard.DPVideoCardManager;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;

/**
 * Loads a video card of the plain card type.
 */
public class VideoCardProvider implements ElementProvider<DPWidgetVideoCardParams> {

    @Override
    public void load(@NonNull DPWidgetVideoCardParams param, @NonNull IDPWidgetFactory.Callback callback) {
        // The type constant selects the card type. The callback gets the result, and this method
        // returns nothing.
        DPVideoCardManager.build().load(param, callback, DPVideoCardManager.VIDEO_CARD_TYPE_14);
    }
}
