/*
 * Base activity that sets its content from getLayoutId, which may be a layout resource id or a
 * ready view. It also offers fragment replacement.
 */
package com.alralin.nounsdk.core.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View

/**
 * The app's activities: each gives its content as a layout id or a view.
 */
abstract class NounBaseActivity : FragmentActivity() {

    abstract fun getLayoutId(): Any

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other type from getLayoutId sets no content at all.
        when (val layout = getLayoutId()) {
            is Int -> setContentView(layout)
            is View -> setContentView(layout)
        }
    }

    /**
     * The view with this id, typed by the caller, as on the SDKs the app was written for (their
     * findViewById carried no nullability); an id the layout lacks still gives null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T {
        return super.findViewById<T>(id) as T
    }

    /** Shows the fragment in the container, in place of what it held. */
    fun replaceFragment(containerId: Int, fragment: Fragment?) {
        if (fragment == null) return
        // commitAllowingStateLoss lets the swap go through even after the state was saved, at the
        // cost that it can be lost on restore. A null fragment is ignored.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }
}
