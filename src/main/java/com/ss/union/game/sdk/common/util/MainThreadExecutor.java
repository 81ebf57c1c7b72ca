/*
 * Sends runnables to the main looper through one shared Handler; post runs inline when already on
 * the main thread, while postDelayed always queues, and remove drops only queued runnables.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadExecutor {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs at once when called on the main thread, else posts. */
    public static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously and is never queued, so remove cannot cancel a runnable that ran
            // this way.
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
