/*
 * Holds one main-looper Handler and one cached thread pool as statics, created when the class
 * first loads. The pool starts a new thread whenever every existing one is busy, with no upper
 * bound, and reuses idle threads. Every hop to the UI thread goes through the single Handler, so
 * posts from one thread run in the order they were made.
 */
package com.ss.union.game.sdk.ad.client_bidding.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The UI thread and the one worker pool client bidding runs on.
 */
public class CBThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /** Runs at once when already on the UI thread, else posts there. */
    public static void runOnUIThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; running inline keeps
        // the event in order with whatever the caller does next on that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnThreadPool(Runnable runnable) {
        pool.execute(runnable);
    }

    /**
     * The Future lets the caller wait or cancel; an exception thrown by the callable surfaces from
     * get().
     */
    public static <T> Future<T> runOnThreadPool(Callable<T> callable) {
        return pool.submit(callable);
    }

    /** Hops through the pool and then to the UI thread, so the runnable always runs later. */
    public static void runOnUIThreadByThreadPool(final Runnable runnable) {
        runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Posts directly instead of calling runOnUIThread, because from a pool thread that
                // check would always choose to post.
                mainHandler.post(runnable);
            }
        });
    }
}
