/*
 * Holds one settings payload, the raw "data" JSON and its update_time, which decides whether the
 * payload is newer than the cached one.
 */
package com.bytedance.sdk.dp.setting;

import org.json.JSONObject;

public class SettingCfg {

    private long mUpdateTime;
    private JSONObject data;

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
