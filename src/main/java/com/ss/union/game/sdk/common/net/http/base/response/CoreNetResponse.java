/*
 * Holds the outcome of one SDK network request: the parsed payload, HTTP status, message and body,
 * any thrown error, response headers, and the request that produced it. A private errorKind
 * decides how code(), message() and the is* checks read the object. serverError switches an
 * existing response to the server-error kind and records the server's code, message and log id, so
 * code() and message() then report those instead of HTTP values.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;

import java.util.Map;
import java.util.Set;

public class CoreNetResponse<T, R extends ICoreNetRequest> {
    public T data;
    // Status: 10000 success, 10006 HTTP error, 10007 server error, other values are local error codes
    private int errorKind;
    /**
     * Returned by message() whenever errorKind has no built-in text, for example an errorKind of
     * 10008; it may be null.
     */
    private String defaultMessage;

    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public Throwable error;
    public Map<String, String> headers;
    public R request;

    /**
     * Neither the constructor nor serverError sets this, so it stays 0 unless assigned directly.
     */
    public long serverTimestampS;
    public int serverErrorCode;
    public String serverErrorMessage;
    public String serverErrorLogId;

    public CoreNetResponse(T data, int httpCode, String httpMessage, String httpBody, int errorKind, String message, Throwable error, Map<String, String> headers, R request) {
        this.data = data;
        this.errorKind = errorKind;
        this.defaultMessage = message;

        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.httpBody = httpBody;
        this.error = error;
        this.headers = headers;
        this.request = request;
    }

    /**
     * Example: errorKind 10006 with httpCode 404 returns 404; after serverError(4001, ...) it
     * returns 4001 whatever httpCode holds; a local kind such as 10002 returns 10002 itself.
     */
    public int code() {
        if (this.errorKind == 10007) {
            return this.serverErrorCode;
        } else if (this.errorKind == 10006) {
            return this.httpCode;
        }
        return this.errorKind;
    }

    public boolean isServerError() {
        return this.errorKind == 10007;
    }

    @Deprecated
    public String header(String headerKey) {
        // Exact-case lookup; a null or empty key returns null before the map is touched.
        if (TextUtils.isEmpty(headerKey)) return null;
        if (this.headers != null) {
            return this.headers.get(headerKey);
        }
        return null;
    }

    /**
     * Scans the keys in the map's iteration order and returns the first one that matches ignoring
     * case, so when keys differ only in case, the iteration order decides the result.
     */
    public String headerIgnoreCase(String headerKey) {
        if (!TextUtils.isEmpty(headerKey)) {
            if (this.headers != null) {
                Set<String> keySet = this.headers.keySet();
                for (String key : keySet) {
                    if (headerKey.equalsIgnoreCase(key)) {
                        return this.headers.get(key);
                    }
                }
            }
        }
        return null;
    }

    public boolean isHttpError() {
        return this.errorKind == 10006;
    }

    public boolean isSuccess() {
        return this.errorKind == 10000;
    }

    /**
     * Text is chosen by errorKind. For server and HTTP errors, serverErrorMessage or httpMessage
     * is preferred, and a fixed string is used when it is empty.
     */
    public String message() {
        String localErrorMessage = null;
        if (this.errorKind == 10000) {
            localErrorMessage = "success";
        } else if (this.errorKind == 10007) {
            if (TextUtils.isEmpty(this.serverErrorMessage)) {
                localErrorMessage = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5(100017)";
            } else {
                localErrorMessage = this.serverErrorMessage;
            }
        } else if (this.errorKind == 10006) {
            if (TextUtils.isEmpty(this.httpMessage)) {
                localErrorMessage = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5(10006)";
            } else {
                localErrorMessage = this.httpMessage;
            }
        } else if (this.errorKind == 10002) {
            localErrorMessage = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u4fdd\u6301\u7f51\u7edc\u8fde\u63a5\u7545\u901a\uff0c\u518d\u91cd\u65b0\u64cd\u4f5c";
        } else if (this.errorKind == 10001) {
            localErrorMessage = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5(10001)";
        } else if (this.errorKind == 10003) {
            localErrorMessage = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5(10003)";
        } else if (this.errorKind == 10004) {
            localErrorMessage = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5(10004)";
        } else if (this.errorKind == 10005) {
            localErrorMessage = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5(10005)";
        }
        // Kinds without a branch leave localErrorMessage null, so defaultMessage is returned
        // instead.
        return TextUtils.isEmpty(localErrorMessage) ? this.defaultMessage : localErrorMessage;
    }

    /**
     * Overwrites whatever kind was set before, so isSuccess turns false and code() switches to
     * serverCode even when the HTTP exchange itself succeeded; httpCode and httpMessage are kept.
     * Returns this for chaining.
     */
    public CoreNetResponse serverError(int serverCode, String serverMsg, String serverLogid) {
        this.errorKind = 10007;
        this.serverErrorCode = serverCode;
        this.serverErrorMessage = serverMsg;
        this.serverErrorLogId = serverLogid;
        return this;
    }
}
