/*
 * Keeps the shared bus's list of listeners and gives every sent event to each listener in the
 * order they were added. An event sent from another thread is posted to the main looper, so
 * listeners only ever run on the main thread. Every listener gets every event and must pick out
 * the types it handles.
 */
package com.bytedance.sdk.dp.utils.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus of the SDK. Listeners are called on the main thread: an event sent there is
 * delivered at once, an event sent from another thread is posted to the main looper.
 */
public class DPBus {

    private static volatile DPBus sInstance;

    /**
     * Copy-on-write, so a listener can add or remove listeners during a dispatch; the loop goes on
     * over the list as it stood when the loop began.
     */
    private final List<IBusListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazy creation with a double check; the volatile field makes the finished instance visible to
     * other threads.
     */
    public static DPBus getInstance() {
        if (sInstance == null) {
            synchronized (DPBus.class) {
                if (sInstance == null) {
                    sInstance = new DPBus();
                }
            }
        }
        return sInstance;
    }

    private DPBus() {
    }

    public void addListener(IBusListener listener) {
        // A listener that was already added is not added again, so it is called once per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IBusListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void sendEvent(final BusEvent event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, listeners run before sendEvent returns.
            dispatch(event);
        } else {
            // From another thread the sender does not wait; events posted from one thread are
            // delivered in the order they were sent.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(BusEvent event) {
        for (IBusListener listener : mListeners) {
            // An exception from one listener stops delivery to the listeners after it.
            listener.onBusEvent(event);
        }
    }
}
