/*
 * Keeps one process-wide connectivity receiver registered while any listener is waiting, and turns
 * each broadcast into a before-and-after pair of network types. addListener and removeListener are
 * synchronized on the class and share the static receiver, its context and the last seen type.
 * onReceive runs without that lock and walks the listener list directly, which the copy-on-write
 * list allows. The type is sampled at registration, so the first broadcast is compared with the
 * state at that moment.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Relays connectivity changes to the registered GRListeners with the type before and after. It
 * registers itself with the SDK's context when the first listener is added (or the SDK's context
 * has changed since) and unregisters when the last one is removed.
 */
public class DPGlobalReceiver extends BroadcastReceiver {

    /**
     * Copy-on-write, so a listener added or removed during dispatch never breaks the loop in
     * onReceive; that loop works on a snapshot.
     */
    private static final List<GRListener> sListeners = new CopyOnWriteArrayList<>();
    private static DPGlobalReceiver sReceiver;
    private static Context sContext;
    /**
     * Last type seen. It is sampled at registration and overwritten on every broadcast, so a
     * broadcast that repeats the current type tells no one.
     */
    private static int sNetType = NetworkUtils.TYPE_NONE;

    public static synchronized void addListener(GRListener listener) {
        // Duplicates are ignored, so a listener hears each change once. A null listener is dropped
        // here.
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        Context context = InnerManager.getContext();
        if (context != null && sReceiver != null && sContext != context) {
            // the SDK has a new context: the receiver moves to it
            unregister();
        }
        // With no context yet, the listener is still kept, and registration waits for a later
        // addListener that finds a context.
        if (sReceiver == null && context != null) {
            // Sampled before registering, so the first change is reported against the type current
            // at this moment.
            sNetType = NetworkUtils.getNetworkType(context);
            sReceiver = new DPGlobalReceiver();
            sContext = context;
            context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void removeListener(GRListener listener) {
        sListeners.remove(listener);
        // Only the removal that empties the list unregisters; other listeners keep the receiver
        // alive.
        if (sListeners.isEmpty() && sReceiver != null) {
            unregister();
        }
    }

    private static void unregister() {
        try {
            sContext.unregisterReceiver(sReceiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        // Cleared so the next addListener registers anew, on whatever context the SDK then has.
        sReceiver = null;
        sContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int pre = sNetType;
        int now = NetworkUtils.getNetworkType(context);
        // Stored even when unchanged, so the next broadcast compares with the newest type.
        sNetType = now;
        // Same type before and after: nothing is sent, and listeners are only ever called with two
        // different values.
        if (pre == now) {
            return;
        }
        for (GRListener listener : sListeners) {
            listener.onNetChanged(pre, now);
        }
    }
}
