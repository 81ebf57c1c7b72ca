/*
 * Loads the inner push element asynchronously. Each call configures and refreshes a fresh
 * presenter, and the result reaches the caller only through the callback.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.bucomponent.innerpush.InnerPushPresenter;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.ElementProvider;

/**
 * Loads the inner push component.
 */
public class InnerPushProvider implements ElementProvider<DPWidgetInnerPushParams> {

    @Override
    public void load(@NonNull DPWidgetInnerPushParams param, @NonNull IDPWidgetFactory.Callback callback) {
        InnerPushPresenter presenter = new InnerPushPresenter();
        // The presenter gets the params and a fixed tag string before the refresh is started.
        presenter.setWidgetParams(param, "open_sv_daoliu_card");
        presenter.loadRefresh(callback);
    }
}
