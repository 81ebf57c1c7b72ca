/*
 * Wraps a SharedPreferences file chosen by name. getInstance makes a fresh wrapper on each call
 * around the named file. Writes go through apply, so they are saved in the background.
 */
package com.alralin.nounsdk.api.utils

import android.content.Context
import android.content.SharedPreferences
import hub.growth.app.common.base.ContextHolder

/**
 * The app's key-value store: one SharedPreferences file per name (an empty name is the default
 * file).
 */
class ApiSp private constructor(private val prefs: SharedPreferences) {

    fun put(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, defaultValue: String): String? {
        return prefs.getString(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    companion object {
        private const val DEFAULT_NAME = "noun_api_sp"

        @JvmStatic
        fun getInstance(name: String): ApiSp {
            // An empty name maps to DEFAULT_NAME, so getInstance("") and
            // getInstance("noun_api_sp") reach the same file.
            val file = if (name.isEmpty()) DEFAULT_NAME else name
            return ApiSp(ContextHolder.getContext().getSharedPreferences(file, Context.MODE_PRIVATE))
        }
    }
}
