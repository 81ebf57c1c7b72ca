/*
 * Wraps the private SharedPreferences file named at creation; each getInstance call makes a new
 * wrapper, and writes are applied asynchronously.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared preferences file by name.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        // Throws NullPointerException if GlobalApplicationUtils.init has not run, because the
        // context is dereferenced here.
        sp = GlobalApplicationUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp.getString(key, "");
    }
}
