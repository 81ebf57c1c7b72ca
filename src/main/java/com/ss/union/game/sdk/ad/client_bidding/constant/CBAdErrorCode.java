/*
 * Codes are fixed negative ints. LOAD_ERROR's message ends in ": " so a detail can follow; the
 * other two end without a separator.
 */
package com.ss.union.game.sdk.ad.client_bidding.constant;

/**
 * Errors client bidding reports to the mediation layer; msg is a prefix the caller extends.
 */
public enum CBAdErrorCode {
    LOAD_ERROR(-99980, "load error: "),
    RENDER_FAIL(-99981, "render fail"),
    VIDEO_ERROR(-99982, "video error");

    public final int code;
    public final String msg;

    CBAdErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
