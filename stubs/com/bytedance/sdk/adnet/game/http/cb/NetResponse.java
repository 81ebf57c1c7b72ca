/*
 * Stand-in for the ad network library's result (com.bytedance.sdk.adnet.game): the converted body
 * and the HTTP facts of one request. code is 10000 on success, 10006 for an HTTP error status and
 * one of the local error codes (see NetBuilder) otherwise.
 */
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.util.Map;

public class NetResponse<T, B extends NetBuilder> {
    public static final int SUCCESS = 10000;
    public static final int ERROR_REQUEST = 10001;
    public static final int ERROR_NETWORK = 10002;
    public static final int ERROR_PARSE = 10003;
    public static final int ERROR_EMPTY = 10004;
    public static final int ERROR_CANCELED = 10005;
    public static final int ERROR_HTTP = 10006;

    public T data;
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public int code;
    public String message;
    public Throwable error;
    public Map<String, String> headers;
    public B builder;

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
