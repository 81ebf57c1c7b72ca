/*
 * Loads a single video card asynchronously. Each call configures a new presenter, then refreshes
 * it, and the callback receives the outcome.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.buvideosinglecard.VideoSingleCardPresenter;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;

/**
 * Loads a single video card (card type 1; type 0 is the popup).
 */
public class VideoSingleCardProvider implements ElementProvider<DPWidgetVideoSingleCardParams> {

    @Override
    public void load(@NonNull DPWidgetVideoSingleCardParams param, @NonNull IDPWidgetFactory.Callback callback) {
        VideoSingleCardPresenter presenter = new VideoSingleCardPresenter();
        // The first argument is the card type. The params and the fixed tag string are set before
        // loadRefresh runs.
        presenter.setWidgetParams(1, param, "open_sv_daoliu_card");
        presenter.loadRefresh(callback);
    }
}
