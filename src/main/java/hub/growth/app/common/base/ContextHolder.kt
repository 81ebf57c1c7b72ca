/*
 * Keeps the Application as the context and tracks the resumed activity through lifecycle callbacks
 * that init registers, so init must run before getContext or getTopActivity can give anything. The
 * top activity is held through a weak reference and is replaced on every resume.
 */
package hub.growth.app.common.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Holds the application context and the activity now in front, set once from the app's start.
 */
object ContextHolder {
    private var context: Context? = null
    private var topActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun init(application: Application) {
        context = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                topActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Clears the reference only when the destroyed activity is the one held, so
                // destroying a background activity keeps the front one.
                if (topActivity?.get() === activity) topActivity = null
            }
        })
    }

    @JvmStatic
    fun getContext(): Context {
        // Throws instead of returning null when init has not run.
        return context ?: throw IllegalStateException("ContextHolder.init was not called")
    }

    /** The resumed activity in front, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? = topActivity?.get()
}
