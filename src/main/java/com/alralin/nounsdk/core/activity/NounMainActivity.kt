package com.alralin.nounsdk.core.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.alralin.nounsdk.core.center.DramaCenterFragment
import com.alralin.nounsdk.noun_lite.R

/**
 * The launcher: shows the app's home screen, the drama center.
 */
class NounMainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.noun_activity_main)
        // The center is added on every create: a screen the system restores has no proxy behind it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.noun_main_fl_container, DramaCenterFragment().fragment)
            .commit()
    }
}
