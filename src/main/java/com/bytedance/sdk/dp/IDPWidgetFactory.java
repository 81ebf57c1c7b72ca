/*
 * Contract for the SDK's entry points. create and createDramaSearch return a widget directly,
 * while load, loadNativeNews and enterNewsDetail return nothing and report through Callback,
 * DPNativeDataListener or IEnterListener. getApiParams and enterNewsDetail form a pair: the host
 * sends the returned params to its own server and passes that server's answer back as data. Hosts
 * must pass non-null params to every method except getApiParams.
 */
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

    /**
     * A separate method because drama search has its own params type rather than a DPWidgetParam
     * subtype.
     */
    IDPWidget createDramaSearch(@NonNull DPWidgetDramaSearchParams params);

    /**
     * Loads the element for the params (video card, single card, banner, inner push, text chain,
     * universal, bubble, user profile) and tells the callback; params no provider loads get an
     * error.
     */
    void load(@NonNull DPWidgetParam params, @NonNull Callback callback);

    /**
     * Loads a page of the news channel's feeds as native data for the host's own list.
     */
    void loadNativeNews(@NonNull DPWidgetNewsParams params, @NonNull IDPNativeData.DPNativeDataListener listener);

    /**
     * The params a host sends its own server for api news (null scene: the window scene).
     */
    String getApiParams(DPApiScene scene);

    /**
     * Opens the news page of the data the host's server answered for those params; the listener
     * gets 0, or the error code of missing or bad data.
     */
    void enterNewsDetail(@NonNull DPWidgetNewsParams params, String data, IEnterListener listener);

    /**
     * Result of an element load.
     */
    interface Callback {
        /**
         * The code and message describe why the load did not produce an element.
         */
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
