/*
 * Prefixes each tag with "noun_", so d("Pay", msg) logs at debug level under "noun_Pay".
 */
package com.alralin.nounsdk.api.utils

import android.util.Log

/**
 * The app's log, handed to android.util.Log under one "noun_" tag prefix.
 */
object NounLogger {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d("noun_$tag", msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e("noun_$tag", msg)
    }
}
