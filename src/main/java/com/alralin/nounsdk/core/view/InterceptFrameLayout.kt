/*
 * A FrameLayout with a switch that blocks touch from reaching its children.
 */
package com.alralin.nounsdk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout that, when set to intercept, takes its children's touches for itself.
 */
class InterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var intercept = false

    fun setIntercept(intercept: Boolean) {
        this.intercept = intercept
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true here cancels the child's gesture and sends the further events to this
        // layout. When the switch is off, FrameLayout decides as usual.
        return intercept || super.onInterceptTouchEvent(ev)
    }
}
