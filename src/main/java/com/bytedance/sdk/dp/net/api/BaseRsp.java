/*
 * Generic reply envelope: parseComm fills the code, message and request id from the JSON root, the
 * typed data is set separately by the caller's parser, and isOk then tells success.
 */
package com.bytedance.sdk.dp.net.api;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The envelope of an API answer: its code (0 is ok), message, request id and data.
 */
public class BaseRsp<T> {

    /**
     * Starts at -1, so a reply that was never parsed counts as failed.
     */
    private int mCode = -1;
    private String mMsg;
    private String mRequestId;
    private T mData;

    public boolean isOk() {
        // Only code 0 is success; any other value, including the initial -1, is failure.
        return mCode == 0;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    /**
     * Reads the common fields of a reply: ret (the code), msg and req_id.
     */
    public void parseComm(JSONObject jRoot) {
        // A missing ret falls back to -1, which keeps isOk false.
        setCode(JSON.getInt(jRoot, "ret", -1));
        setMsg(JSON.getString(jRoot, "msg"));
        setRequestId(JSON.getString(jRoot, "req_id"));
    }
}
