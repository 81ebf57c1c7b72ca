/*
 * Keeps the application context of the given context, not the context itself, so the static field
 * does not hold on to an activity. Passing null clears it.
 */
package com.ss.union.game.sdk.core.video.util;

import android.content.Context;

/**
 * The context the video module was started with.
 */
public class VideoContextUtils {
    private static volatile Context context;

    public static void setContext(Context videoContext) {
        context = videoContext == null ? null : videoContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
