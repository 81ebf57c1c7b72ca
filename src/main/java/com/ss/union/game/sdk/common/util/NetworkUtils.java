/*
 * Reads the active network from the system connectivity service through the global context, and
 * reports whether it is connected and what kind it is; with no context, no service or no active
 * network, both methods report no connection.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when nothing is active, and the callers treat null as
        // offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", the type's name in lower case, or "unknown" without a network. */
    public static String getNetworkAccessType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other connected type comes back as its type name in lower case; for instance, a type
        // named "ETHERNET" gives "ethernet".
        return info.getTypeName().toLowerCase();
    }
}
