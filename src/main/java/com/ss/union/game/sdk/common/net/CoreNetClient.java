/*
 * Static facade over a single CoreNetAdapter created when the class loads. init and the common
 * parameter and header setters configure it, and get, post, head, download and trace return
 * request builders from it. Because the adapter is shared, params and headers set here go to the
 * same client every request is built from.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;

/**
 * The SDK's entry to the network: every call goes to the one CoreNetAdapter.
 */
public class CoreNetClient {
    /**
     * Created once in the static initializer and never replaced, so all callers share its
     * configuration.
     */
    private static final ACoreNetClient client = new CoreNetAdapter();

    public static void init(Context context, String logTag) {
        client.init(context, logTag);
    }

    /**
     * Passes the pair straight to the shared client; this class keeps no copy of it.
     */
    public static void commonParam(String param, String value) {
        client.commonParam(param, value);
    }

    public static void commonHeader(String param, String value) {
        client.commonHeader(param, value);
    }

    public static ACoreRequestGet get(String url) {
        return client.get(url);
    }

    public static ACoreRequestPost post(String url) {
        return client.post(url);
    }

    public static ACoreRequestHead head(String url) {
        return client.head(url);
    }

    public static ACoreRequestDownload download(String url) {
        return client.download(url);
    }

    public static ACoreRequestTrace trace(String url) {
        return client.trace(url);
    }
}
