/*
 * Keeps one process-wide Application for the other utilities to read; both getters return null
 * until init has run with a non-null context.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the whole SDK; set once at init.
 */
public class GlobalApplicationUtils {
    private static volatile Application application;

    public static void init(Context context) {
        if (context != null) {
            // Stores the application context rather than the context given, so an activity passed
            // in is not kept; a null context leaves the stored value unchanged.
            application = (Application) context.getApplicationContext();
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }
}
