/*
 * Stand-in for the ad network library's request builder (com.bytedance.sdk.adnet.game): collects
 * the URL, query params, headers and options, then runs the request through OkHttp, synchronously
 * (string(), json(), jsonArray(), response()) or asynchronously with a NetCallback whose events
 * are posted to the main thread. The request method and body come from the subclass.
 */
package com.bytedance.sdk.adnet.game.http.req.base;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NetBuilder {

    /** Turns a buffered body into the result type; throws when the body is not of that type. */
    protected interface Converter<T> {
        T convert(byte[] body, Response response) throws Exception;
    }

    protected static final Converter<String> STRING = (body, response) -> new String(body, "UTF-8");
    protected static final Converter<JSONObject> JSON = (body, response) -> new JSONObject(new String(body, "UTF-8"));
    protected static final Converter<JSONArray> JSON_ARRAY = (body, response) -> new JSONArray(new String(body, "UTF-8"));
    protected static final Converter<Response> RESPONSE = (body, response) -> response;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    protected final Map<String, String> urlParams = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected Object tag;
    protected boolean enableCommonHeader = true;
    protected boolean enableCommonParam = true;
    protected boolean allowResponseNull;
    protected int timeoutConnSecond;
    protected int timeoutReadSecond;
    protected int timeoutWriteSecond;

    public NetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public String url() {
        return url;
    }

    public NetBuilder urlParam(String key, String value) {
        urlParams.put(key, value);
        return this;
    }

    public Map<String, String> urlParam() {
        return urlParams;
    }

    public NetBuilder header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public NetBuilder addHeader(String key, String value) {
        return header(key, value);
    }

    /** A request param: a query param here, a form field for a POST. */
    public NetBuilder addParam(String key, String value) {
        return urlParam(key, value);
    }

    public Map<String, String> headers() {
        return headers;
    }

    public NetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object tag() {
        return tag;
    }

    public NetBuilder enableCommonHeader(boolean enable) {
        enableCommonHeader = enable;
        return this;
    }

    public boolean enableCommonHeader() {
        return enableCommonHeader;
    }

    public NetBuilder enableCommonParam(boolean enable) {
        enableCommonParam = enable;
        return this;
    }

    public boolean enableCommonParam() {
        return enableCommonParam;
    }

    public NetBuilder allowResponseNull(boolean allow) {
        allowResponseNull = allow;
        return this;
    }

    public NetBuilder timeoutConnSecond(int seconds) {
        timeoutConnSecond = seconds;
        return this;
    }

    public NetBuilder timeoutReadSecond(int seconds) {
        timeoutReadSecond = seconds;
        return this;
    }

    public NetBuilder timeoutWriteSecond(int seconds) {
        timeoutWriteSecond = seconds;
        return this;
    }

    /** Sets the method and body on the request. */
    protected abstract void method(Request.Builder request) throws IOException;

    protected Request buildRequest() throws IOException {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        NetClient client = NetClient.getInstance();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) urlBuilder.setQueryParameter(e.getKey(), e.getValue());
        }
        if (enableCommonParam) {
            // a param the request sets itself, in its URL or as a URL param, wins over a common one
            for (Map.Entry<String, String> e : client.commonParams().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && parsed.queryParameter(e.getKey()) == null
                        && !urlParams.containsKey(e.getKey())) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        if (enableCommonHeader) {
            for (Map.Entry<String, String> e : client.commonHeaders().entrySet()) {
                if (e.getKey() != null && e.getValue() != null) request.header(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) request.header(e.getKey(), e.getValue());
        }
        if (tag != null) {
            request.tag(tag);
        }
        method(request);
        return request.build();
    }

    protected Call newCall() throws IOException {
        return NetClient.getInstance().client(timeoutConnSecond, timeoutReadSecond, timeoutWriteSecond).newCall(buildRequest());
    }

    public NetResponse<String, NetBuilder> string() {
        return execute(STRING);
    }

    public NetResponse<JSONObject, NetBuilder> json() {
        return execute(JSON);
    }

    public NetResponse<JSONArray, NetBuilder> jsonArray() {
        return execute(JSON_ARRAY);
    }

    public NetResponse<Response, NetBuilder> response() {
        return execute(RESPONSE);
    }

    public void string(NetCallback<String, ?> callback) {
        enqueue(STRING, callback);
    }

    /** The same as string(callback). */
    public void go(NetCallback<String, ?> callback) {
        enqueue(STRING, callback);
    }

    public void json(NetCallback<JSONObject, ?> callback) {
        enqueue(JSON, callback);
    }

    public void jsonArray(NetCallback<JSONArray, ?> callback) {
        enqueue(JSON_ARRAY, callback);
    }

    public void response(NetCallback<Response, ?> callback) {
        enqueue(RESPONSE, callback);
    }

    protected <T> NetResponse<T, NetBuilder> execute(Converter<T> converter) {
        Call call;
        try {
            call = newCall();
        } catch (Exception e) {
            return error(NetResponse.ERROR_REQUEST, e);
        }
        try (Response response = call.execute()) {
            return convert(response, converter);
        } catch (IOException e) {
            return error(call.isCanceled() ? NetResponse.ERROR_CANCELED : NetResponse.ERROR_NETWORK, e);
        }
    }

    protected <T> void enqueue(final Converter<T> converter, final NetCallback<T, ?> callback) {
        post(() -> {
            if (callback != null) ((NetCallback) callback).onNetStart(this);
        });
        final Call call;
        try {
            call = newCall();
        } catch (Exception e) {
            deliver(error(NetResponse.ERROR_REQUEST, e), callback);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(error(c.isCanceled() ? NetResponse.ERROR_CANCELED : NetResponse.ERROR_NETWORK, e), callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                NetResponse<T, NetBuilder> result;
                try (Response r = response) {
                    result = convert(r, converter);
                } catch (IOException e) {
                    result = error(NetResponse.ERROR_NETWORK, e);
                }
                deliver(result, callback);
            }
        });
    }

    /** Reads the body once; a non-2xx status is an HTTP error, an empty or unreadable body an error unless allowed. */
    protected <T> NetResponse<T, NetBuilder> convert(Response response, Converter<T> converter) throws IOException {
        ResponseBody body = response.body();
        byte[] bytes = body == null ? new byte[0] : body.bytes();
        NetResponse<T, NetBuilder> result = new NetResponse<>();
        result.builder = this;
        result.httpCode = response.code();
        result.httpMessage = response.message();
        result.httpBody = new String(bytes, "UTF-8");
        result.headers = new LinkedHashMap<>();
        for (String name : response.headers().names()) {
            result.headers.put(name, response.header(name));
        }
        if (!response.isSuccessful()) {
            result.code = NetResponse.ERROR_HTTP;
            result.message = response.message();
            return result;
        }
        Response buffered = response.newBuilder()
                .body(ResponseBody.create(body == null ? null : body.contentType(), bytes)).build();
        if (bytes.length == 0 && converter != RESPONSE) {
            result.code = allowResponseNull ? NetResponse.SUCCESS : NetResponse.ERROR_EMPTY;
            result.message = allowResponseNull ? "success" : "empty response";
            return result;
        }
        try {
            result.data = converter.convert(bytes, buffered);
            result.code = NetResponse.SUCCESS;
            result.message = "success";
        } catch (Exception e) {
            result.code = NetResponse.ERROR_PARSE;
            result.message = "bad response: " + e.getMessage();
            result.error = e;
        }
        return result;
    }

    protected <T> NetResponse<T, NetBuilder> error(int code, Throwable e) {
        NetResponse<T, NetBuilder> result = new NetResponse<>();
        result.builder = this;
        result.code = code;
        result.message = String.valueOf(e.getMessage());
        result.error = e;
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void deliver(final NetResponse<?, NetBuilder> result, final NetCallback<?, ?> callback) {
        post(() -> {
            if (callback == null) return;
            NetCallback raw = callback;
            if (result.isSuccess()) {
                raw.onNetSuccess(this, result);
            } else {
                raw.onNetError(this, result);
            }
            raw.onNetEnd(this);
        });
    }

    protected static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
