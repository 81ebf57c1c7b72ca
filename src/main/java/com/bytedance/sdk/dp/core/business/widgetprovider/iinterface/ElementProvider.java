/*
 * Contract shared by the providers whose elements arrive asynchronously instead of being returned
 * directly.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider.iinterface;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.IDPWidgetFactory;

/**
 * Loads the element for one kind of widget parameter (a card, a banner, a component) and hands it
 * to the callback once its feeds arrived.
 */
public interface ElementProvider<Param extends DPWidgetParam> {
    /**
     * Returns nothing. Implementations deliver the element only through the callback, possibly
     * after load has returned.
     */
    void load(@NonNull Param param, @NonNull IDPWidgetFactory.Callback callback);
}
