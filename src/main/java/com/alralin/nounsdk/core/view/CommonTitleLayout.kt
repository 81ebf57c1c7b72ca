/*
 * Inflates its own title layout into itself and reads android:text from the XML attributes into
 * the centre title.
 */
package com.alralin.nounsdk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

/**
 * A title bar: a back image on the left and, in the middle, the title given as the view's
 * android:text.
 */
class CommonTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    val leftImageView: ImageView
    private val titleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.noun_layout_common_title, this, true)
        leftImageView = findViewById<ImageView>(R.id.noun_common_title_iv_left)!!
        titleView = findViewById<TextView>(R.id.noun_common_title_tv_title)!!
        // Only android:text is requested, so index 0 is that attribute. A missing value leaves the
        // title empty, and the array is recycled right after.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getText(0) ?: ""
        a.recycle()
    }
}
