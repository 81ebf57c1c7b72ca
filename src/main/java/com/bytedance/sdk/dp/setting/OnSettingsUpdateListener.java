/*
 * One callback that receives the settings data as a raw JSON object.
 */
package com.bytedance.sdk.dp.setting;

import org.json.JSONObject;

/**
 * Told the settings data, cached or newly fetched.
 */
public interface OnSettingsUpdateListener {
    void onSettingsUpdate(JSONObject data);
}
