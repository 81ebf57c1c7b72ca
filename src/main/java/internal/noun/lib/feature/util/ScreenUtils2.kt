/*
 * Converts dp to pixels with the system density, rounding to the nearest pixel.
 */
package internal.noun.lib.feature.util

import android.content.res.Resources

object ScreenUtils2 {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
