/*
 * Plain holder for a code, a message, a numeric now value and a list of Data entries, each pairing
 * a short_url with a status and a target. Unlike the other responses here, it extends no base
 * class, so it has no isOk check or inherited payload.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import java.util.List;

public class ShortenUrlRsp {

    private int code;
    /**
     * Stays null until setData is called, and getData returns it as stored.
     */
    private List<Data> data;
    private String message;
    private long now;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public long getNow() {
        return now;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public static class Data {
        private String short_url;
        private String status;
        private String target;

        public String getShort_url() {
            return short_url;
        }

        public String getStatus() {
            return status;
        }

        public String getTarget() {
            return target;
        }

        public void setShort_url(String short_url) {
            this.short_url = short_url;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
