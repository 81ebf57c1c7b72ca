/*
 * Thin wrapper over an okhttp Response that tolerates a null response: code gives -1, while header
 * and string give null.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The raw HTTP response of a request, its body already read into memory.
 */
public class CoreHttpResponse {
    private final Response response;

    public CoreHttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response == null ? -1 : response.code();
    }

    public String header(String name) {
        return response == null ? null : response.header(name);
    }

    /** The body as text, or null when there is none. */
    public String string() {
        try {
            ResponseBody body = response == null ? null : response.body();
            return body == null ? null : body.string();
        } catch (Exception e) {
            return null;
        }
    }
}
