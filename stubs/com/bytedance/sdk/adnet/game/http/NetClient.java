/*
 * Stand-in for the ad network library's client (com.bytedance.sdk.adnet.game): one OkHttp client
 * for the process, configured once through init(...)...build(), with common headers and query
 * params asked of their providers on each request; hands out the request builders and cancels
 * requests by tag.
 */
package com.bytedance.sdk.adnet.game.http;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NetClient {
    private static final NetClient INSTANCE = new NetClient();

    private final List<Interceptor> interceptors = new ArrayList<>();
    private boolean cookieOpen;
    private LogCallback log;
    private ICommonParam commonHeader;
    private ICommonParam commonParam;
    private volatile OkHttpClient client;

    /** Starts a new configuration, applied by build(). */
    public static NetClient init(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.interceptors.clear();
            INSTANCE.cookieOpen = false;
            INSTANCE.log = null;
        }
        return INSTANCE;
    }

    public static NetClient getInstance() {
        return INSTANCE;
    }

    public NetClient cookieOpen() {
        cookieOpen = true;
        return this;
    }

    public NetClient addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public NetClient log(LogCallback log) {
        this.log = log;
        return this;
    }

    public NetClient commonHeader(ICommonParam provider) {
        commonHeader = provider;
        return this;
    }

    public NetClient commonParam(ICommonParam provider) {
        commonParam = provider;
        return this;
    }

    public synchronized NetClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (cookieOpen) {
            builder.cookieJar(new MemoryCookieJar());
        }
        final LogCallback logCallback = log;
        if (logCallback != null) {
            builder.addInterceptor(chain -> {
                log(logCallback, "--> " + chain.request().method() + " " + chain.request().url());
                Response response = chain.proceed(chain.request());
                log(logCallback, "<-- " + response.code() + " " + chain.request().url());
                return response;
            });
        }
        client = builder.build();
        return this;
    }

    private static void log(LogCallback callback, String msg) {
        if (callback.isOpen() && !callback.interceptorLog(msg)) {
            Log.d(callback.logTag(), msg);
        }
    }

    public Map<String, String> commonHeaders() {
        return provide(commonHeader);
    }

    public Map<String, String> commonParams() {
        return provide(commonParam);
    }

    private static Map<String, String> provide(ICommonParam provider) {
        Map<String, String> map = provider == null ? null : provider.commonParam();
        if (map == null) {
            return Collections.emptyMap();
        }
        return new HashMap<>(map);
    }

    /** The client, with the given timeouts (seconds, 0: the default) where set. */
    public OkHttpClient client(int connSecond, int readSecond, int writeSecond) {
        OkHttpClient base = client;
        if (base == null) {
            synchronized (this) {
                if (client == null) build();
                base = client;
            }
        }
        if (connSecond <= 0 && readSecond <= 0 && writeSecond <= 0) {
            return base;
        }
        OkHttpClient.Builder builder = base.newBuilder();
        if (connSecond > 0) builder.connectTimeout(connSecond, TimeUnit.SECONDS);
        if (readSecond > 0) builder.readTimeout(readSecond, TimeUnit.SECONDS);
        if (writeSecond > 0) builder.writeTimeout(writeSecond, TimeUnit.SECONDS);
        return builder.build();
    }

    public static OkGetBuilder get() {
        return new OkGetBuilder();
    }

    public static OkPostBuilder post() {
        return new OkPostBuilder();
    }

    public static OkHeadBuilder head() {
        return new OkHeadBuilder();
    }

    public static OkDownloadBuilder download() {
        return new OkDownloadBuilder();
    }

    public static OkTraceBuilder trace() {
        return new OkTraceBuilder();
    }

    public static void cancel(Object tag) {
        if (tag == null) return;
        OkHttpClient c = INSTANCE.client(0, 0, 0);
        List<Call> calls = new ArrayList<>(c.dispatcher().queuedCalls());
        calls.addAll(c.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static void cancelAll() {
        INSTANCE.client(0, 0, 0).dispatcher().cancelAll();
    }

    /** Keeps cookies for the life of the process, by host. */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> store = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> kept = new ArrayList<>();
            List<Cookie> old = store.get(url.host());
            if (old != null) {
                for (Cookie cookie : old) {
                    boolean replaced = false;
                    for (Cookie c : cookies) replaced |= c.name().equals(cookie.name());
                    if (!replaced) kept.add(cookie);
                }
            }
            kept.addAll(cookies);
            store.put(url.host(), kept);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> cookies = store.get(url.host());
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) result.add(cookie);
                }
            }
            return result;
        }
    }
}
