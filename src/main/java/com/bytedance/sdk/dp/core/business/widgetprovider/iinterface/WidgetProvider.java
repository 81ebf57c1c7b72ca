/*
 * Contract for factories that turn a DPWidgetParam subtype into a ready IDPWidget instance.
 */
package com.bytedance.sdk.dp.core.business.widgetprovider.iinterface;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.IDPWidget;

public interface WidgetProvider<Param extends DPWidgetParam> {
    IDPWidget get(@NonNull Param param);
}
