/*
 * One shared instance shows short toasts from any thread by moving the work to the main thread;
 * nothing shows while the global context is not set.
 */
package com.ss.union.game.sdk.common.util;

import android.widget.Toast;

/**
 * Short toasts on the main thread.
 */
public class ToastUtils {
    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstance() {
        return instance;
    }

    public void toast(final String message) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so the context is tested when the toast is about to
                // show, not when it was requested.
                if (GlobalApplicationUtils.getContext() != null) {
                    Toast.makeText(GlobalApplicationUtils.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
