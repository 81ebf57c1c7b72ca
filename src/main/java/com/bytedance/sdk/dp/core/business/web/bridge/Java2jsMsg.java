/*
 * Built with create and putParam, then sent once or more through a DPBridge. The same params
 * object is wrapped in a new envelope on each send.
 */
package com.bytedance.sdk.dp.core.business.web.bridge;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * A message to the page: the answer to a call (by its callback id) or an event the page listens
 * to, with its params.
 */
public class Java2jsMsg {

    private final JSONObject mParams = JSON.build();
    private String mCallbackId;

    private Java2jsMsg() {
    }

    public static Java2jsMsg create() {
        return new Java2jsMsg();
    }

    /**
     * Values go through the JSON helper into one shared object, so later puts also show in later
     * sends.
     */
    public Java2jsMsg putParam(String key, Object value) {
        JSON.putObject(mParams, key, value);
        return this;
    }

    public Java2jsMsg setCallbackId(String callbackId) {
        mCallbackId = callbackId;
        return this;
    }

    public void send(DPBridge bridge) {
        if (bridge == null) {
            return;
        }
        JSONObject msg = JSON.build();
        // Envelope for an answer: type callback plus the callback id that the page sent in its
        // Js2JavaMsg.
        JSON.putObject(msg, "__msg_type", "callback");
        JSON.putObject(msg, "__callback_id", mCallbackId);
        JSON.putObject(msg, "__params", mParams);
        bridge.sendToJs(msg);
    }

    public void sendOn(String event, DPBridge bridge) {
        if (bridge == null) {
            return;
        }
        JSONObject msg = JSON.build();
        // Envelope for an event: type event, with the event name in place of a callback id.
        JSON.putObject(msg, "__msg_type", "event");
        JSON.putObject(msg, "__event_id", event);
        JSON.putObject(msg, "__params", mParams);
        bridge.sendToJs(msg);
    }
}
