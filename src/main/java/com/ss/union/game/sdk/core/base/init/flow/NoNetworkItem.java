/*
 * Checks for a network before init goes on. If a network is available, the step finishes. If not,
 * it reports failure code 1 to the reporter and the init callback and shows a no-network window
 * whose retry runs the check again. When no activity is on top, it registers a
 * NoNetworkLifecycleCallback instead. That callback posts a NoNetworkShowRunnable when the next
 * activity is created, and the runnable calls back into showFragmentOn. Separately, the class
 * saves and reads the device id in its own SPUtils store.
 */
package com.ss.union.game.sdk.core.base.init.flow;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.fragment.NoNetworkFragment;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class NoNetworkItem extends FlowItem {

    private static final String KEY_NO_NETWORK_WINDOW = "SP_NO_NETWORK_WINDOW";
    private static final String KEY_WINDOW_SHOW_COUNT = "SP_WINDOW_SHOW_COUNT";
    private static final String KEY_CONFIRM_BTN_CLICK = "SP_CONFIRM_BTN_CLICK";

    /**
     * The store name passed to SPUtils.getInstance, and the key for the saved device id inside it.
     */
    private static final String KEY_DID = "SP_DID";
    private static final String KEY_DID_VALUE = "SP_DID_VALUE";

    /**
     * Static entry point that lets NoNetworkShowRunnable reach the private showNoNetworkFragment.
     */
    public static void showFragmentOn(NoNetworkItem item, NoNetworkFragment.Listener listener) {
        item.showNoNetworkFragment(listener);
    }


    /**
     * The callback keeps this item and listener, so the window it later shows keeps the same retry
     * behavior.
     */
    private void registerLifecycleCallback(NoNetworkFragment.Listener listener) {
        ActivityUtils.registerActivityLifecycleCallbacks(new NoNetworkLifecycleCallback(this, listener));
    }

    /**
     * Without a network the item reports failure code 1 and shows the no-network window, whose
     * button checks again; the item finishes once the network is there.
     */
    private void checkNetwork() {
        // Each failed retry reports the failure and shows the window again, so reports repeat once
        // per failed check.
        if (!NetworkUtils.isNetworkAvailable()) {
            InitReporter.reportInitResult("fail");
            InitReporter.reportInitFailure("1", "无网络");
            // The init callback may be absent at this point, so it is null-checked before use.
            LGSdkInitCallback callback = SDKInitController.getInitCallback();
            if (callback != null) {
                callback.onInitFailed(1, "无网络");
            }
            showNoNetworkFragment(new NoNetworkFragment.Listener() {
                @Override
                public void onRetry() {
                    // Retrying reruns this same check; the item finishes on the first retry that
                    // finds a network.
                    checkNetwork();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void doIt() {
        // 检测网络
        checkNetwork();
    }

    private void showNoNetworkFragment(NoNetworkFragment.Listener listener) {
        // With no activity on top, the window cannot be shown yet, so showing waits for the next
        // activity that is created.
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            LogUtils.log("NoNetwork", "activity == null");
            registerLifecycleCallback(listener);
        } else {
            // Posting to the main thread runs the fragment display on the UI thread, whatever
            // thread called this method.
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    NoNetworkFragment.show(listener);
                    LogUtils.log("NoNetwork", "NoNetworkFragment show");
                }
            });
        }
    }


    /**
     * Returns the device id most recently stored by saveDid; what comes back when none is stored
     * depends on SPUtils.
     */
    public static String getSavedDid() {
        return SPUtils.getInstance(KEY_DID).getString(KEY_DID_VALUE);
    }

    /**
     * Stores the current AppLog device id and replaces any earlier saved value.
     */
    public static void saveDid() {
        SPUtils.getInstance(KEY_DID).put(KEY_DID_VALUE, AppLogManager.getInstance().getDid());
    }
}
