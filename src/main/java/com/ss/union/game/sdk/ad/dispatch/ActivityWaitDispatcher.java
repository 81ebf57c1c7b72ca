/*
 * Defers an ad show until some activity exists to host it. The immediate path runs the runnable
 * inline on the calling thread. The waiting path registers a callback on the Application and runs
 * the runnable on the first resume. The callback is the only thing holding the pending show, and
 * it stays registered until an activity resumes. The runnable receives no activity and must find
 * its own host once it runs.
 */
package com.ss.union.game.sdk.ad.dispatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * Runs an ad show once there is an activity to show it over: at once when the caller gave one or
 * one is on top, else when the next activity resumes.
 */
public class ActivityWaitDispatcher {

    public static void dispatch(Activity activity, final Runnable runnable) {
        // Either condition runs the show inline; the given activity is only tested for null and is
        // not passed to the runnable.
        if (activity != null || ActivityUtils.getTopActivity() != null) {
            runnable.run();
            return;
        }
        final Application application = GlobalApplicationUtils.getApplication();
        // Registered on the application, not on an activity, so the resume of any activity in the
        // process triggers it.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Unregistered before the show runs, so it fires once even if more activities
                // resume, and even if the runnable throws.
                application.unregisterActivityLifecycleCallbacks(this);
                runnable.run();
            }

            // Only resume matters; the interface requires the other lifecycle methods, and they do
            // nothing.
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }
}
