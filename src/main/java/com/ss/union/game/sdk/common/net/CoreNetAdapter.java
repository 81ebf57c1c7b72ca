/*
 * Adapts the SDK's own network client contract to the adnet NetClient. init configures the shared
 * NetClient with cookies, a token interceptor, disabled logging and two callbacks that supply
 * headers and URL params from CommonParams. get, post, head, trace and download each wrap a new
 * NetClient builder in a request adapter bound to this instance and set its URL. The request
 * adapters call back through the static helpers, which convert NetResponse objects into
 * CoreNetResponse objects and send JSON replies to the callback's success or error method.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.MediaType;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.net.interceptor.LGTTAccountTokenInterceptorDelegate;
import com.ss.union.game.sdk.common.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CoreNetAdapter extends ACoreNetClient {

    /**
     * Static store of common headers and URL params, shared by every adapter instance; all access
     * methods lock on the CommonParams class.
     */
    public static class CommonParams {
        private static final Map<String, String> headers = new HashMap<>();
        private static final Map<String, String> params = new HashMap<>();

        private CommonParams() {
        }

        /**
         * Returns the live map rather than a copy, so headers added later through putHeader show
         * up in the same object.
         */
        public static synchronized Map<String, String> getHeaders() {
            return headers;
        }

        // Refreshes the network type and timestamp on every call
        public static synchronized Map<String, String> buildParams() {
            // Because these two keys are rewritten here, a value set earlier with putParam("ac",
            // ...) or putParam("timestamp", ...) is replaced the next time params are built.
            params.put("ac", NetworkUtils.getNetworkAccessType());
            params.put("timestamp", System.currentTimeMillis() + "");
            return params;
        }

        public static synchronized void putHeader(String key, String content) {
            headers.put(key, content);
        }

        public static synchronized void putParam(String key, String content) {
            params.put(key, content);
        }

    }

    @Override
    public void cancel(String tag) {
        NetClient.cancel(tag);
    }

    @Override
    public void cancelAll() {
        NetClient.cancelAll();
    }

    @Override
    public void commonHeader(String param, String value) {
        CommonParams.putHeader(param, value);
    }

    @Override
    public Map<String, String> commonHeaders() {
        // Reads from the NetClient instance, not from CommonParams directly, so it reflects
        // whatever NetClient holds after init.
        return NetClient.getInstance().commonHeaders();
    }

    @Override
    public void commonParam(String param, String value) {
        CommonParams.putParam(param, value);
    }

    @Override
    public Map<String, String> commonUrlParams() {
        return NetClient.getInstance().commonParams();
    }

    @Override
    public ACoreRequestDownload download(String url) {
        // Each call takes a fresh builder from NetClient, so no request state carries over between
        // downloads.
        OkDownloadBuilder get = NetClient.download();
        return new DownloadRequestAdapter(CoreNetAdapter.this, get).applyUrl(url);
    }

    @Override
    public ACoreRequestGet get(String url) {
        OkGetBuilder get = NetClient.get();
        return new GetRequestAdapter(CoreNetAdapter.this, get).setUrl(url);
    }

    @Override
    public ACoreRequestHead head(String url) {
        OkHeadBuilder head = NetClient.head();
        return new HeadRequestWrapper(CoreNetAdapter.this, head).setUrl(url);
    }

    @Override
    public void init(Context context, String logTag) {
        // Using the application context keeps the client from holding on to the caller's Activity
        // or other short-lived context.
        NetClient.init(context.getApplicationContext())
                .cookieOpen()
                .addInterceptor(new LGTTAccountTokenInterceptorDelegate())
                .log(new LogCallback() {
                    @Override
                    public boolean isOpen() {
                        // Returning false here and below keeps NetClient logging switched off.
                        return false;
                    }

                    @Override
                    public boolean interceptorLog(String msg) {
                        return false;
                    }

                    @Override
                    public String logTag() {
                        return "SSRetrofit";
                    }
                })
                .commonHeader(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // NetClient gets the shared header map through this callback, so headers
                        // put before or after init both reach it.
                        return CommonParams.getHeaders();

                    }
                })
                .commonParam(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // Each time NetClient asks for params, buildParams refreshes "ac" and
                        // "timestamp" before returning the shared map.
                        return CommonParams.buildParams();
                    }
                })
                .build();
    }

    @Override
    public ACoreRequestPost post(String url) {
        OkPostBuilder post = NetClient.post();
        return new PostRequestWrapper(CoreNetAdapter.this, post).setUrl(url);
    }

    @Override
    public ACoreRequestTrace trace(String url) {
        OkTraceBuilder trace = NetClient.trace();
        return new OkRequestTrace(CoreNetAdapter.this, trace).setUrl(url);
    }

    <R extends ICoreNetRequest, R1 extends NetBuilder> CoreNetResponse<CoreHttpResponse, R> toHttpCoreResponse(R request, NetResponse<Response, R1> netResponse) {
        // The raw OkHttp Response is wrapped in a CoreHttpResponse; every other field is copied
        // unchanged and the originating request is attached.
        return new CoreNetResponse<>(
                new CoreHttpResponse(netResponse.data),
                netResponse.httpCode,
                netResponse.httpMessage,
                netResponse.httpBody,
                netResponse.code,
                netResponse.message,
                netResponse.error,
                netResponse.headers,
                request
        );
    }

    <R extends ICoreNetRequest, T, R1 extends NetBuilder> CoreNetResponse<T, R> toCoreResponse(R request, NetResponse<T, R1> netResponse) {
        // Same copy as toHttpCoreResponse, but the payload is passed through as-is with its type T
        // kept.
        return new CoreNetResponse<>(
                netResponse.data,
                netResponse.httpCode,
                netResponse.httpMessage,
                netResponse.httpBody,
                netResponse.code,
                netResponse.message,
                netResponse.error,
                netResponse.headers,
                request
        );
    }

    // Reads the server error details from the raw body, when there is one
    <R extends ICoreNetRequest, R1 extends NetBuilder> void handleNetError(R request, NetResponse<JSONObject, R1> netResponse, ICoreNetCallback<JSONObject, R> callback) {
        // With a null callback nothing is built and the error is dropped.
        if (null != callback) {
            CoreNetResponse<JSONObject, R> coreNetResponse = toCoreResponse(request, netResponse);
            // Error replies carry no server time, so the local clock in seconds is used: 12345678
            // ms gives 12345.
            coreNetResponse.serverTimestampS = System.currentTimeMillis() / 1000L;
            if (!TextUtils.isEmpty(netResponse.httpBody)) {
                // This fallback (code -1, the whole body as message, empty logid) stays in place
                // whenever the parsing below fails.
                coreNetResponse.serverError(-1, netResponse.httpBody, "");
                try {
                    JSONObject jsonObject = new JSONObject(netResponse.httpBody);
                    // If the body has no "data" object, jsonObject becomes null and the next call
                    // throws. The catch then keeps the fallback error set above.
                    jsonObject = jsonObject.optJSONObject("data");
                    coreNetResponse.serverError(
                            jsonObject.optInt("error_code", -1),
                            jsonObject.optString("error_msg", coreNetResponse.httpBody),
                            jsonObject.optString("logid", "")
                    );
                } catch (Throwable ignored) {

                }
                callback.onNetError(request, coreNetResponse);
            } else {
                callback.onNetError(request, coreNetResponse);
            }
        }
    }

    CoreNetFileWrapper.MediaType parseMediaType(MediaType mediaType) {
        try {
            // Returns null for a null type, an empty string form, or any exception from parse.
            if (mediaType == null || TextUtils.isEmpty(mediaType.toString())) {
                return null;
            }
            return CoreNetFileWrapper.MediaType.parse(mediaType.toString());
        } catch (Throwable e) {
            return null;
        }
    }

    // A response only counts as success when its "message" field is "success"
    <R extends ICoreNetRequest, R1 extends NetBuilder> void handleNetResponse(R request, NetResponse<JSONObject, R1> netResponse, ICoreNetCallback<JSONObject, R> callback) {
        if (null != callback) {
            CoreNetResponse<JSONObject, R> coreNetResponse = toCoreResponse(request, netResponse);
            // Uses the server's "server_timestamp" when present, else local seconds.
            coreNetResponse.serverTimestampS = netResponse.data.optLong("server_timestamp",
                    System.currentTimeMillis() / 1000L);
            // The match is exact and case-sensitive. For
            // {"message":"fail","data":{"error_code":1001}} this branch is skipped, and the error
            // gets code 1001, the whole body as message and an empty logid.
            if ("success".equals(netResponse.data.optString("message"))) {
                callback.onNetSuccess(request, coreNetResponse);
            } else {
                coreNetResponse.serverError(-1, netResponse.httpBody, "");
                try {
                    // A missing inner "data" object makes jsonObject null; the catch then leaves
                    // the -1 fallback.
                    JSONObject jsonObject = netResponse.data.optJSONObject("data");
                    coreNetResponse.serverError(
                            jsonObject.optInt("error_code", -1),
                            jsonObject.optString("error_msg", coreNetResponse.httpBody),
                            jsonObject.optString("logid", "")
                    );
                } catch (Throwable ignored) {
                }
                callback.onNetError(request, coreNetResponse);
            }
        }
    }

    /**
     * These static helpers forward to the package-private instance methods, letting request
     * adapters that hold a CoreNetAdapter reuse its conversion and dispatch logic.
     */
    static <R extends ICoreNetRequest, T, R1 extends NetBuilder> CoreNetResponse<T, R> buildCoreResponse(CoreNetAdapter adapter, R request, NetResponse<T, R1> netResponse) {
        return adapter.toCoreResponse(request, netResponse);
    }

    static <R extends ICoreNetRequest, R1 extends NetBuilder> CoreNetResponse<CoreHttpResponse, R> buildHttpCoreResponse(CoreNetAdapter adapter, R request, NetResponse<Response, R1> netResponse) {
        return adapter.toHttpCoreResponse(request, netResponse);
    }

    static CoreNetFileWrapper.MediaType convertMediaType(CoreNetAdapter adapter, MediaType mediaType) {
        return adapter.parseMediaType(mediaType);
    }

    static <R extends ICoreNetRequest, R1 extends NetBuilder> void dispatchNetError(CoreNetAdapter adapter, R request, NetResponse<JSONObject, R1> netResponse, ICoreNetCallback<JSONObject, R> callback) {
        adapter.handleNetError(request, netResponse, callback);
    }

    static <R extends ICoreNetRequest, R1 extends NetBuilder> void dispatchNetResult(CoreNetAdapter adapter, R request, NetResponse<JSONObject, R1> netResponse, ICoreNetCallback<JSONObject, R> callback) {
        adapter.handleNetResponse(request, netResponse, callback);
    }

    // The api2 form of a response: the same response, narrowed to its inner "data" object
    static <R extends ICoreNetRequest> CoreNetResponse<JSONObject, R> buildApi2JSONObjectResponse(CoreNetResponse<JSONObject, R> response) {
        // Changes the given response in place and returns the same object. If there is no inner
        // "data" object, optJSONObject yields null, so data becomes null.
        response.data = response.data == null ? null : response.data.optJSONObject("data");
        return response;
    }
}
