/*
 * Defines the client entry point. It is initialised with a context and a log tag and keeps headers
 * and URL params for requests that enable them (see
 * ICoreNetRequest.enableCommonHeader/enableCommonParam). It creates one typed request per HTTP
 * method and cancels requests by tag or all at once.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import android.content.Context;

import java.util.Map;

/**
 * The core network client: set up once, then hands out one request object per call.
 */
public abstract class ACoreNetClient {

    public abstract void init(Context context, String logTag);

    public abstract void commonHeader(String param, String value);

    public abstract Map<String, String> commonHeaders();

    public abstract void commonParam(String param, String value);

    public abstract Map<String, String> commonUrlParams();

    public abstract ACoreRequestGet get(String url);

    public abstract ACoreRequestPost post(String url);

    public abstract ACoreRequestHead head(String url);

    public abstract ACoreRequestDownload download(String url);

    public abstract ACoreRequestTrace trace(String url);

    public abstract void cancel(String tag);

    public abstract void cancelAll();
}
