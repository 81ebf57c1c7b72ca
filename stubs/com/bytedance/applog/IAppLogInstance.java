/*
 * Stand-in for an app log SDK instance (com.bytedance.applog); AppLog.getInstance() is the one
 * instance of this process.
 */
package com.bytedance.applog;

import org.json.JSONObject;

public interface IAppLogInstance {
    void setOaidObserver(IOaidObserver observer);

    String getDid();

    void onEventV3(String event, JSONObject params);
}
