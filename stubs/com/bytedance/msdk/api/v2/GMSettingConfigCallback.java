/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): told once the mediation config has loaded.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
