/*
 * Input is checked on the calling thread and the toast work is then run on the main thread, either
 * directly or through a main-looper Handler. All toasts go through replace, which cancels the one
 * still showing. sToast is touched only inside those main-thread runnables, so it needs no
 * locking.
 */
package com.bytedance.sdk.dp.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.dp.DPToastType;

/**
 * The SDK's toasts: short, from any thread (posted to the main thread), a new one replacing the
 * one still showing; empty text shows nothing.
 */
public class ToastUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void show(Context context, String msg) {
        show(context, msg, null);
    }

    /**
     * type tells what the toast is about (for instance a network error).
     */
    public static void show(final Context context, final String msg, final DPToastType type) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast never holds on to the caller's
                // context, such as an activity.
                replace(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT));
            }
        });
    }

    /**
     * Shows view, with msg put in its first TextView, in the middle of the screen.
     */
    public static void showCenter(final Context context, final View view, final String msg) {
        if (context == null || view == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                TextView textView = findTextView(view);
                if (textView != null) {
                    textView.setText(msg);
                }
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                replace(toast);
            }
        });
    }

    /**
     * Depth-first search in child order, returning the first TextView found; null when the tree
     * has none, in which case the view is shown without text.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void replace(Toast toast) {
        // Cancelling first means quick successive calls show only the latest message instead of
        // queueing them.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        // Already on the main thread, the toast is shown synchronously; otherwise it is posted and
        // shows later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
