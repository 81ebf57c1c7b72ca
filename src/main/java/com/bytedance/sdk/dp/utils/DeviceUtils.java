/*
 * Provides request parameters about the device: a lasting SDK device id, an OAID set from outside,
 * the model, the OS version, a phone or tablet guess and checks of screen shape. The id is cached
 * in a volatile field after the first read, and the screen checks read the SDK's stored context.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Facts about the device that requests carry: the SDK's device id, the OAID, model and system.
 */
public class DeviceUtils {

    private static final String KEY_DID = "dp_did";

    /**
     * Volatile, so the double-checked lock in getDid publishes the id to all threads once it is
     * set.
     */
    private static volatile String sDid;
    private static volatile String sOaid;

    /**
     * A random id made on first use and kept in the SDK's preferences, so it stays the same
     * across starts.
     */
    public static String getDid() {
        // Checked both outside and inside the lock, so only the first caller reads or makes the
        // id, and later calls skip locking.
        if (TextUtils.isEmpty(sDid)) {
            synchronized (DeviceUtils.class) {
                if (TextUtils.isEmpty(sDid)) {
                    String did = SP.defaults().getString(KEY_DID);
                    if (TextUtils.isEmpty(did)) {
                        did = UUID.randomUUID().toString();
                        SP.defaults().put(KEY_DID, did);
                    }
                    sDid = did;
                }
            }
        }
        return sDid;
    }

    public static String getOaid() {
        // Gives an empty string until setOaid is called with a non-null value.
        return sOaid == null ? "" : sOaid;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 1 for a phone, 2 for a tablet (a smallest width of 600dp or more).
     */
    public static int guessDeviceType(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // For example, a smallestScreenWidthDp of 411 gives 1, and one of 800 gives 2.
        return config.smallestScreenWidthDp >= 600 ? 2 : 1;
    }

    /**
     * A screen taller than 1.97 times its width is taken as a full (edge to edge) screen.
     */
    public static boolean isFullScreenDevice() {
        DisplayMetrics dm = InnerManager.getContext().getResources().getDisplayMetrics();
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // For example, 1080 by 2340 gives about 2.17, a full screen, while 1080 by 1920 gives
        // about 1.78, which is not; a zero short side returns false instead of dividing.
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }

    public static boolean checkDeviceHasNavigationBar() {
        Resources res = InnerManager.getContext().getResources();
        // Looks up the system's config_showNavigationBar boolean resource by name; an id of 0
        // means it does not exist, which gives false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}
