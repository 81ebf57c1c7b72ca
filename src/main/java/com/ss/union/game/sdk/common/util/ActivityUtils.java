/*
 * A single tracker registered on the Application feeds shared static state. That state is a
 * most-recent-first list of weak activity references, a started-activity count that decides
 * foreground, actions waiting for an activity, and lists of extra listeners. Each event updates
 * the state first, then fans out to registered callbacks from a copy of their list. Nothing is
 * tracked before init, and an activity already running then is picked up only at its next start or
 * resume.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Follows the app's activities from init on: the top one, whether the app is in the foreground,
 * and the listeners and actions waiting on them.
 */
public class ActivityUtils {
    /**
     * Weak references let finished activities be collected; setTop and remove prune dead entries
     * as they go.
     */
    private static final LinkedList<WeakReference<Activity>> activities = new LinkedList<>();
    private static final List<LifecycleCallbacks> callbacks = new ArrayList<>();
    private static final List<ForegroundListener> foregroundListeners = new ArrayList<>();
    private static final List<TopActivityAction> pendingActions = new ArrayList<>();
    private static int startedCount;
    /**
     * Remembers the Application already holding the tracker, so a later init with the same one
     * registers nothing.
     */
    private static Application registeredOn;

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    public interface TopActivityAction {
        void run(Activity activity);
    }

    /** Activity lifecycle callbacks that do nothing unless overridden. */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static final LifecycleCallbacks tracker = new LifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            setTop(activity);
            for (LifecycleCallbacks c : snapshot(callbacks)) c.onActivityCreated(activity, bundle);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTop(activity);
            // Post-increment tests the old value, so only the step from 0 to 1 started activities
            // fires onForeground, with this activity.
            if (startedCount++ == 0) {
                for (ForegroundListener l : snapshot(foregroundListeners)) l.onForeground(activity);
            }
            for (LifecycleCallbacks c : snapshot(callbacks)) c.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
            List<TopActivityAction> actions;
            // The pending actions are copied and cleared under the lock, then run outside it, so a
            // slow action does not hold up threads calling runOnTopActivity. They run before the
            // registered resume callbacks.
            synchronized (pendingActions) {
                actions = new ArrayList<>(pendingActions);
                pendingActions.clear();
            }
            for (TopActivityAction action : actions) action.run(activity);
            for (LifecycleCallbacks c : snapshot(callbacks)) c.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (LifecycleCallbacks c : snapshot(callbacks)) c.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The > 0 guard keeps the count from going negative when an activity started before
            // init is stopped; only the step from 1 to 0 fires onBackground.
            if (startedCount > 0 && --startedCount == 0) {
                for (ForegroundListener l : snapshot(foregroundListeners)) l.onBackground();
            }
            for (LifecycleCallbacks c : snapshot(callbacks)) c.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            for (LifecycleCallbacks c : snapshot(callbacks)) c.onActivitySaveInstanceState(activity, bundle);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Drops the entry at once rather than waiting for the weak reference to clear.
            remove(activity);
            for (LifecycleCallbacks c : snapshot(callbacks)) c.onActivityDestroyed(activity);
        }
    };

    public static synchronized void init(Context context) {
        // Any Context works, an Activity included, since the tracker is registered on its
        // application context.
        Application application = (Application) context.getApplicationContext();
        if (registeredOn != application) {
            application.registerActivityLifecycleCallbacks(tracker);
            registeredOn = application;
        }
    }

    /**
     * Dispatch walks this copy, so callbacks added or removed during an event take effect from the
     * next event on.
     */
    private static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static void setTop(Activity activity) {
        synchronized (activities) {
            // Removing first keeps each activity listed once, so a resume after a start just moves
            // it to the front; re-entering the same monitor is allowed.
            remove(activity);
            activities.addFirst(new WeakReference<>(activity));
        }
    }

    private static void remove(Activity activity) {
        synchronized (activities) {
            activities.removeIf(ref -> ref.get() == null || ref.get() == activity);
        }
    }

    /** The last activity created, started or resumed that is still alive, or null. */
    public static Activity getTopActivity() {
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity activity = ref.get();
                // A finishing activity is passed over, so the next live one behind it is returned
                // instead.
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    /** Runs the action now on the top activity, or when the next activity resumes. */
    public static void runOnTopActivity(TopActivityAction action) {
        // With no live activity, for example before init or after all have finished, the action
        // waits for the next onActivityResumed; otherwise it runs at once on the calling thread.
        Activity top = getTopActivity();
        if (top != null) {
            action.run(top);
        } else {
            synchronized (pendingActions) {
                pendingActions.add(action);
            }
        }
    }

    public static void registerActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public static void unregisterActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        synchronized (callbacks) {
            // List.remove drops only the first equal entry, so a callback registered twice needs
            // two calls.
            callbacks.remove(callback);
        }
    }

    public static void registerForegroundListener(ForegroundListener listener) {
        // Listeners fire only when startedCount crosses between 0 and 1, not on every start or
        // stop.
        synchronized (foregroundListeners) {
            foregroundListeners.add(listener);
        }
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Finishes every activity, then ends the process. */
    public static void exitApp() {
        synchronized (activities) {
            // Each live activity is finished and the list is cleared under the lock before the
            // process is killed.
            for (WeakReference<Activity> ref : activities) {
                Activity activity = ref.get();
                if (activity != null) activity.finish();
            }
            activities.clear();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
