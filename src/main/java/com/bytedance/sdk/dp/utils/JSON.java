/*
 * Wraps org.json so that callers get null or a default instead of an exception. build and buildArr
 * parse text, and the getters read keys from an object that may itself be null. putObject writes a
 * value and swallows any failure.
 */
package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON helpers: a missing object, key or parse failure gives null, false or zero (or the
 * given default) instead of an exception.
 */
public class JSON {

    public static JSONObject build() {
        return new JSONObject();
    }

    public static JSONObject build(String json) {
        // Null or empty text gives null without any attempt to parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static JSONArray buildArr() {
        return new JSONArray();
    }

    public static JSONArray buildArr(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        // optBoolean also accepts the strings "true" and "false" in any case.
        return obj != null && obj.optBoolean(key, false);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean defaultValue) {
        return obj == null ? defaultValue : obj.optBoolean(key, defaultValue);
    }

    public static int getInt(JSONObject obj, String key) {
        return getInt(obj, key, 0);
    }

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        // optInt turns numbers and numeric strings into an int, so 3.9 becomes 3; a value that
        // cannot be read as a number gives the default.
        return obj == null ? defaultValue : obj.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject obj, String key) {
        return obj == null ? 0L : obj.optLong(key, 0L);
    }

    public static String getString(JSONObject obj, String key) {
        // The default here is the empty string, not null.
        return getString(obj, key, "");
    }

    public static String getString(JSONObject obj, String key, String defaultValue) {
        // A missing key and a JSON null both give the default, because optString would turn a JSON
        // null into the text "null".
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return defaultValue;
        }
        // A value that is not a string comes back as its text, so 5 gives "5".
        return obj.optString(key, defaultValue);
    }

    public static JSONObject getJsonObject(JSONObject obj, String key) {
        // optJSONObject gives null when the key holds anything other than an object.
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public static Object getObject(JSONObject obj, String key) {
        return obj == null ? null : obj.opt(key);
    }

    public static void putObject(JSONObject obj, String key, Object value) {
        // A null key is skipped before put, which would throw on it.
        if (obj == null || key == null) {
            return;
        }
        try {
            // put throws for NaN and infinite doubles; that failure is ignored and the object
            // stays unchanged.
            obj.put(key, value);
        } catch (Throwable ignore) {
        }
    }
}
