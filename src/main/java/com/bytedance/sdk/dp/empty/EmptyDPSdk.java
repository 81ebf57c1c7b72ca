/*
 * Supplies one shared IDPSdkInternal whose initialize does nothing and whose accessors all return
 * null. Callers must null-check the results of factory, cave, update and liveService. The instance
 * is built lazily through the nested holder class, which code reaches only through getInstance.
 */
package com.bytedance.sdk.dp.empty;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPCave;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.internal.IDPSdkInternal;
import com.bytedance.sdk.dp.service.IDPLiveService;

public class EmptyDPSdk implements IDPSdkInternal {

    public static EmptyDPSdk getInstance() {
        return EmptyDPSdk.InnerHolder.instance;
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config, DPSdk.StartListener listener) {

    }

    @Override
    public IDPWidgetFactory factory() {
        return null;
    }

    @Override
    public IDPCave cave() {
        return null;
    }

    @Override
    public IDPUpdate update() {
        return null;
    }

    @Override
    public IDPLiveService liveService() {
        return null;
    }

    public static class InnerHolder {
        private static final EmptyDPSdk instance = new EmptyDPSdk();

        private InnerHolder() {
        }
    }
}
