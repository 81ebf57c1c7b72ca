/*
 * Runs TTRunnable tasks on one process-wide pool. get() returns the instance built when the class
 * loads, and executeDefaultTask queues a task on it, ignoring null.
 */
package com.bytedance.sdk.dp.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background executor: default tasks run on a small pool of daemon threads.
 */
public class TTExecutor {

    private static final TTExecutor INSTANCE = new TTExecutor();

    private final ExecutorService mDefault;

    public static TTExecutor get() {
        return INSTANCE;
    }

    private TTExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum size are both 4 and the queue is unbounded, so a fifth concurrent task
        // waits in the queue instead of adding a thread.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "dp-default-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Lets even core threads exit after 30 idle seconds; a replacement thread takes the next
        // number from the shared counter.
        executor.allowCoreThreadTimeOut(true);
        mDefault = executor;
    }

    public void executeDefaultTask(TTRunnable runnable) {
        if (runnable != null) {
            mDefault.execute(runnable);
        }
    }
}
