/*
 * Stores one context in a static field, which the SDK's static helpers read through getContext.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;

/**
 * Holds the application context that the SDK's start hands in; everything in the SDK reads it
 * from here.
 */
public class InnerManager {

    private static volatile Context sContext;

    public static void setContext(Context context) {
        if (context != null) {
            // The application context is kept whenever there is one, so no activity is held past
            // its life; a null argument leaves the stored context as it was.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        // Null until setContext has been called with a non-null context.
        return sContext;
    }
}
