package com.bytedance.sdk.dp.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPCave;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.service.IDPLiveService;

/**
 * What DPSdk hands on to: the started SDK, or the empty one before init.
 */
public interface IDPSdkInternal {
    /**
     * context, appId and config are marked non-null; listener is not, so callers may pass null.
     */
    void initialize(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config, DPSdk.StartListener listener);

    IDPWidgetFactory factory();

    IDPCave cave();

    IDPUpdate update();

    IDPLiveService liveService();
}
