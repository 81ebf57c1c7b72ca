/*
 * Classifies the device's active connection. activeInfo uses the context InnerManager holds when
 * none is passed in, and it gives null on any failure. getNetworkType maps the NetworkInfo to the
 * TYPE_ codes, and the string form and isStrongNetwork build on that code. No connection, no
 * context and a missing service all end as TYPE_NONE.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The connection the device has: 0 none, 1 wifi, 2 to 5 mobile 2G to 5G, 6 other mobile.
 */
public class NetworkUtils {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;
    public static final int TYPE_MOBILE = 6;

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            // A null context falls back to the SDK's stored one.
            context = InnerManager.getContext();
        }
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isActive(Context context) {
        NetworkInfo info = activeInfo(context);
        // An active network that is still connecting counts as not active.
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Ethernet is reported as wifi, so callers treat it as a strong network.
        if (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        // Every other connection type is sorted by its subtype; a subtype not listed below, such
        // as NETWORK_TYPE_UNKNOWN, gives TYPE_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_MOBILE;
        }
    }

    public static String getNetworkTypeString(Context context) {
        // TYPE_NONE falls to the default case, so no connection reads as "unknown", not "none".
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_5G:
                return "5g";
            case TYPE_MOBILE:
                return "mobile";
            default:
                return "unknown";
        }
    }

    /**
     * Wifi, 4G and 5G are fast enough to stream without the cache.
     */
    public static boolean isStrongNetwork(int type) {
        // 2G, 3G, other mobile connections and no connection all give false.
        return type == TYPE_WIFI || type == TYPE_4G || type == TYPE_5G;
    }

    public static boolean isStrongNetwork(Context context) {
        return isStrongNetwork(getNetworkType(context));
    }
}
