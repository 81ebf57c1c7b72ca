/*
 * Drives DPGlobalReceiver by changing the shadow connectivity manager's active network and sending
 * the platform connectivity broadcast, then records what a listener is told as "previous->new"
 * strings. The sequence checks three things: a change from Wi-Fi to none is reported once, a
 * repeated type is not reported, and a removed listener hears nothing.
 */
package com.bytedance.sdk.dp.core.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DPGlobalReceiverTest {

    @Test
    public void networkChangesReachListenersUntilRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the application context the SDK's utilities read before any broadcast reaches the
        // receiver.
        InnerManager.setContext(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<String> changes = new ArrayList<>();
        GRListener listener = new GRListener() {
            @Override
            public void onNetChanged(int preNetType, int newNetType) {
                changes.add(preNetType + "->" + newNetType);
            }
        };
        // Connected Wi-Fi is in place before the listener is added, so it is the type the first
        // change is reported from.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DPGlobalReceiver.addListener(listener);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // The broadcast is handled on the main looper, so it is idled before the next state change
        // is set.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // the same type again is no change
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // After removal the switch back to connected Wi-Fi is a real change, so an unchanged list
        // proves the listener is gone.
        DPGlobalReceiver.removeListener(listener);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // Exactly one entry, Wi-Fi to none from the first broadcast; the repeat and the change
        // after removal add nothing.
        assertEquals("[" + NetworkUtils.TYPE_WIFI + "->" + NetworkUtils.TYPE_NONE + "]", changes.toString());
    }
}
