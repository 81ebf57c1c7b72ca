/*
 * Stores a boolean per guide key in the ApiSp store named noun_guide. Keys never stored read as
 * false, so a guide that was never recorded counts as unshown.
 */
package hub.growth.app.common.guide

import com.alralin.nounsdk.api.utils.ApiSp

/**
 * Remembers which guides have been shown, across launches.
 */
object GuideRecorder {
    private const val SP_NAME = "noun_guide"

    fun guideTapKey(): String = "guide_tap"

    fun setShown(key: String, shown: Boolean) {
        ApiSp.getInstance(SP_NAME).put(key, shown)
    }

    fun isShown(key: String): Boolean = ApiSp.getInstance(SP_NAME).getBoolean(key, false)
}
