package com.bytedance.sdk.dp.net.api;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The envelope of an API answer: its code (0 is ok), message, request id and data.
 */
public class BaseRsp<T> {

    private int mCode = -1;
    private String mMsg;
    private String mRequestId;
    private T mData;

    /**
     * Copies the envelope's ret, msg and req_id from the answer's root.
     */
    public void parseComm(JSONObject root) {
        mCode = JSON.getInt(root, "ret", -1);
        mMsg = JSON.getString(root, "msg");
        mRequestId = JSON.getString(root, "req_id");
    }

    public boolean isOk() {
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
}
