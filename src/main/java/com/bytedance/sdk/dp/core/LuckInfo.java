/*
 * Static slots for host-registered listeners, which other code reads and writes directly. Only
 * sCallback is used here: createLuckView forwards to it.
 */
package com.bytedance.sdk.dp.core;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPLuckListener;

/**
 * The luck listeners a host registered: told of feed plays and clicks, and asked for the luck
 * view of a scene. Each stays null until a host sets it.
 */
public final class LuckInfo {

    /**
     * Serves both as the general luck listener and as the source of createLuckView; the
     * per-surface listeners below are independent fields.
     */
    public static IDPLuckListener sCallback;
    public static IDPLuckListener sDrawListener;
    public static IDPLuckListener sGridListener;
    public static IDPLuckListener sNewsListener;
    public static IDPAdListener sDrawAdListener;
    public static IDPAdListener sGridAdListener;

    private LuckInfo() {
    }

    /**
     * The luck view for the scene, or null when no luck callback is set or it makes none.
     */
    public static View createLuckView(Context context, int scene) {
        return sCallback == null ? null : sCallback.createLuckView(context, scene);
    }
}
