/*
 * Stand-in for the reward and pendant SDK (luckycat): its thread helper: work runs on a background pool, results are posted
 * back to the main thread.
 */
package com.bytedance.ug.sdk.luckycat.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPlus {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadPlus");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadPlus() {
    }

    public static void submitRunnable(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
