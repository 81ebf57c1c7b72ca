/*
 * A one-shot activity lifecycle callback. When the first activity is created after registration,
 * it posts a NoNetworkShowRunnable to the main thread and unregisters itself. Its two public
 * fields carry the item and retry listener that the runnable needs to show the no-network window.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.init.fragment.NoNetworkFragment;

public class NoNetworkLifecycleCallback extends ActivityUtils.LifecycleCallbacks {
    public final NoNetworkItem item;
    public final NoNetworkFragment.Listener listener;

    public NoNetworkLifecycleCallback(NoNetworkItem item, NoNetworkFragment.Listener listener) {
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
        LogUtils.log("NoNetwork", "onActivityCreated");
        // The show is posted, so it runs after onActivityCreated returns. Unregistering right
        // after keeps later activities from triggering the window again.
        MainThreadExecutor.post(new NoNetworkShowRunnable(this));
        ActivityUtils.unregisterActivityLifecycleCallbacks(this);
    }
}
