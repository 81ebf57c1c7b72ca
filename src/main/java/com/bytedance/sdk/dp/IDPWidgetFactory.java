package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;

/**
 * Builds the SDK's widgets: each params type goes to the provider that builds its widget.
 */
public interface IDPWidgetFactory {

    /**
     * The widget for the params, or null when no provider builds that params type.
     */
    IDPWidget create(@NonNull DPWidgetParam params);

    IDPWidget createDramaSearch(@NonNull DPWidgetDramaSearchParams params);

    /**
     * Result of an element load.
     */
    interface Callback {
        void onError(int code, String msg);

        void onSuccess(IDPElement element);
    }

    /**
     * Result of entering a page from data the host hands in; code 0 is success.
     */
    interface IEnterListener {
        void onEnterResult(int code, String msg);
    }
}
