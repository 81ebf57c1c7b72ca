/*
 * Wraps one SharedPreferences file per name and caches the wrapper in a map, so each name is
 * opened once. InnerManager's context must be set before the first call for a name. Writes go
 * through apply, so they reach memory at once and reach disk in the background.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One named SharedPreferences file of the SDK, opened on the context InnerManager holds.
 */
public class SPUtils {

    /**
     * Keyed by file name; entries are never removed, so each instance lives as long as the
     * process.
     */
    private static final Map<String, SPUtils> INSTANCES = new ConcurrentHashMap<>();

    private final SharedPreferences mSp;

    public static SPUtils getInstance(String name) {
        // Double-checked lookup: the read without a lock serves the usual case, and the second
        // read under the lock stops two threads from building two instances for one name.
        SPUtils sp = INSTANCES.get(name);
        if (sp == null) {
            synchronized (INSTANCES) {
                sp = INSTANCES.get(name);
                if (sp == null) {
                    sp = new SPUtils(name);
                    INSTANCES.put(name, sp);
                }
            }
        }
        return sp;
    }

    private SPUtils(String name) {
        // Throws when the context is unset; nothing is then cached for the name, so a later call
        // tries again.
        mSp = InnerManager.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // Each put opens its own editor and applies it at once, so a read right after it sees the
        // new value.
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public int getInt(String key) {
        // A missing key reads as -1, not 0.
        return mSp.getInt(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        return mSp.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSp.getBoolean(key, defaultValue);
    }
}
