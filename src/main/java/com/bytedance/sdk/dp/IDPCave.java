/*
 * Declares two methods: one returns a string, the other takes string extras.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

public interface IDPCave {
    String a();

    void b(Map<String, String> extra);
}
