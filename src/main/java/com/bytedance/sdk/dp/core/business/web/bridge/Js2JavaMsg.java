/*
 * Turns the JSON string received by DPBridge into public fields, or returns null so the bridge
 * drops the message.
 */
package com.bytedance.sdk.dp.core.business.web.bridge;

import android.text.TextUtils;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * A message from the page: {"__msg_type": "call" or "on", "func": name,
 * "__callback_id": id (when the page waits for an answer), "params": {...}}.
 */
public class Js2JavaMsg {

    static final String TYPE_CALL = "call";
    static final String TYPE_ON = "on";

    public String type;
    public String func;
    public String callbackId;
    public JSONObject params;

    static Js2JavaMsg parse(String json) {
        JSONObject obj = JSON.build(json);
        if (obj == null) {
            return null;
        }
        Js2JavaMsg msg = new Js2JavaMsg();
        // TYPE_CALL is passed as the fallback when the type is missing.
        msg.type = JSON.getString(obj, "__msg_type", TYPE_CALL);
        msg.func = JSON.getString(obj, "func");
        msg.callbackId = JSON.getString(obj, "__callback_id");
        msg.params = JSON.getJsonObject(obj, "params");
        // A parsed object with an empty func is still rejected, since neither listener callback
        // could route it.
        return TextUtils.isEmpty(msg.func) ? null : msg;
    }

    /**
     * True when the page sent a callback id, meaning it waits for a Java2jsMsg answer carrying
     * that id.
     */
    public boolean isNeedCallback() {
        return !TextUtils.isEmpty(callbackId);
    }
}
