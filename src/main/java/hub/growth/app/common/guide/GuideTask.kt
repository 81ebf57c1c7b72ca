/*
 * Base for a guide: subclasses supply a key, a policy and a show routine. shouldShow lets ALWAYS
 * guides through, and lets ONLY_ONCE guides through until GuideRecorder holds their key as shown.
 */
package hub.growth.app.common.guide

import android.app.Activity

/**
 * A guide a page asks to show; it calls the end callback once it is done (shown or skipped).
 */
abstract class GuideTask {

    abstract fun getKey(): String

    abstract fun showGuide(activity: Activity, endCallback: GuideEndCallback)

    abstract fun getShowPolicy(): ShowPolicy

    /** False once a show-once guide has been shown. */
    fun shouldShow(): Boolean {
        return getShowPolicy() != ShowPolicy.ONLY_ONCE || !GuideRecorder.isShown(getKey())
    }
}
