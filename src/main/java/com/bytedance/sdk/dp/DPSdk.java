/*
 * Static front of the content SDK. init stores the context, app id and config and switches the
 * backing implementation to DPSdkImpl. start passes the stored values to that implementation.
 * factory, update, cave and liveService delegate to whichever implementation is current.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.core.init.DPSdkImpl;
import com.bytedance.sdk.dp.empty.EmptyDPSdk;
import com.bytedance.sdk.dp.internal.IDPSdkInternal;
import com.bytedance.sdk.dp.service.IDPLiveService;

/**
 * The content SDK's entry. init takes the host's context, app id and config; start registers the
 * token and fetches the settings, then tells the listener. Before init every call answers from the
 * empty SDK (factory() is null).
 */
public final class DPSdk {

    /**
     * Told once the start finished: success with the token in place, or the failure's message.
     */
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    /**
     * Volatile, so a thread that calls factory after init sees the real implementation.
     */
    private static volatile IDPSdkInternal sInternal = EmptyDPSdk.getInstance();
    private static Context sContext;
    private static String sAppId;
    private static DPSdkConfig sConfig;

    private DPSdk() {
    }

    public static void init(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config) {
        // The application context is kept when there is one, so a passed activity is not held in
        // the static field.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppId = appId;
        sConfig = config;
        sInternal = DPSdkImpl.getInstance();
    }

    public static void start(StartListener listener) {
        if (sConfig == null) {
            if (listener != null) {
                // A start before init reports failure only when a listener was given; with a null
                // listener it returns silently.
                listener.onStartComplete(false, "DPSdk.init must be called before start");
            }
            return;
        }
        sInternal.initialize(sContext, sAppId, sConfig, listener);
    }

    public static IDPWidgetFactory factory() {
        return sInternal.factory();
    }

    public static IDPUpdate update() {
        return sInternal.update();
    }

    public static IDPCave cave() {
        return sInternal.cave();
    }

    public static IDPLiveService liveService() {
        return sInternal.liveService();
    }
}
