/*
 * Runs callbacks on the main thread after a delay, once or repeatedly, through a Handler owned by
 * each instance. removeAllTimer cancels every pending tick of its own instance and leaves the
 * timers of other instances running.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A set of timers of one owner, ticking on the main thread; removeAllTimer stops them all.
 */
public class MessageTimer {

    public interface TimerCallback {
        void onTick();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MessageTimer get() {
        // Returns a new instance on every call, so each caller gets its own set of timers.
        return new MessageTimer();
    }

    private MessageTimer() {
    }

    /**
     * Ticks once after delayMs, or every delayMs when repeat is set.
     */
    public void addTimer(final long delayMs, final boolean repeat, final TimerCallback callback) {
        if (callback == null) {
            return;
        }
        // After each tick the runnable posts itself again, so a repeating timer runs until
        // removeAllTimer; each later delay counts from the end of onTick. A negative first delay
        // is treated as 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onTick();
                if (repeat) {
                    mHandler.postDelayed(this, delayMs);
                }
            }
        }, Math.max(delayMs, 0));
    }

    public void removeAllTimer() {
        // A null token removes every callback and message on this handler, repeating timers
        // included.
        mHandler.removeCallbacksAndMessages(null);
    }
}
