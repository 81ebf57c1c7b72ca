/*
 * Delivers messages on the given looper to an IHandler held by a weak reference; once that
 * IHandler has been collected, its messages are dropped without notice.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that hands its messages to an IHandler it holds only weakly, so a pending message
 * keeps no fragment or presenter alive.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mRef;

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        // Only the weak reference is kept, so the caller must hold the IHandler itself, or it may
        // be collected while messages are still pending.
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
