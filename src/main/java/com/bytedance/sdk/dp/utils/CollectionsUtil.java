/*
 * Holds a single map helper that skips the put when the map, key or value is null.
 */
package com.bytedance.sdk.dp.utils;

import java.util.Map;

public class CollectionsUtil {

    /**
     * Puts the value under key only when both are present, so no empty param is sent.
     */
    public static void applyWhenNotNull(String key, String value, Map<String, String> map) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }
}
