/*
 * Builds a new BannerPresenter on each load and gives it the widget params with a fixed scene
 * string. It then starts the presenter's refresh load, which reports through the callback.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.bucomponent.banner.BannerPresenter;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;

/**
 * Loads the banner component.
 */
public class BannerProvider implements ElementProvider<DPWidgetBannerParams> {

    @Override
    public void load(@NonNull DPWidgetBannerParams param, @NonNull IDPWidgetFactory.Callback callback) {
        BannerPresenter presenter = new BannerPresenter();
        presenter.setWidgetParams(param, "open_sv_daoliu_card");
        presenter.loadRefresh(callback);
    }
}
