/*
 * Stand-in for the ad network library's TRACE request (com.bytedance.sdk.adnet.game), run by OkHttp.
 */
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

public class OkTraceBuilder extends NetBuilder {

    @Override
    protected void method(Request.Builder request) {
        request.method("TRACE", null);
    }
}
