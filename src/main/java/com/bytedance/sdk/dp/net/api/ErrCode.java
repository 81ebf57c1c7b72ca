/*
 * Maps the SDK's negative local error codes to fixed English texts; any other code yields a
 * generic text with the number, e.g. 500 gives "error code: 500".
 */
package com.bytedance.sdk.dp.net.api;

/**
 * The local text of an error code, used when the server sends no message.
 */
public final class ErrCode {

    private ErrCode() {
    }

    public static String msg(int code) {
        switch (code) {
            case -1:
                return "request failed";
            case -2:
                return "data parse error";
            case -3:
                return "no data";
            case -4:
                return "invalid params";
            default:
                return "error code: " + code;
        }
    }
}
