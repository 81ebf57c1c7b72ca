/*
 * Lets a host register a live listener, ask whether live is initialized or on its first launch,
 * and switch personal recommendation on or off.
 */
package com.bytedance.sdk.dp.service;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.ILiveListener;

/**
 * The live service a host may ask the SDK for.
 */
public interface IDPLiveService {
    void registerLiveListener(@NonNull ILiveListener liveListener);

    boolean isLiveInited();

    void setPersonalRec(boolean isPersonal);

    boolean isFirstLaunch();
}
