/*
 * Presents an OkTraceBuilder as an ACoreRequestTrace, so SDK code configures and runs requests
 * through its own request interface. Setters write straight into the builder and return this trace
 * for chaining. The ICoreNetRequest-named methods delegate to those setters, and getters read
 * values back from the builder. The synchronous json, jsonArray, string and response calls run the
 * builder and convert its result with CoreNetAdapter, labelled with the trace field. The callback
 * forms wrap the caller's callback in a Trace*Callback adapter before giving it to the builder,
 * and api2 layers Api2CallbackAdapter over api.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkRequestTrace extends ACoreRequestTrace {

    public final CoreNetAdapter adapter;
    public final OkTraceBuilder builder;
    /**
     * Starts as this object and is the request attached to every converted synchronous response;
     * since it is public and mutable, reassigning it changes which trace later responses report.
     */
    public ACoreRequestTrace trace = this;

    public OkRequestTrace(CoreNetAdapter adapter, OkTraceBuilder builder) {
        this.adapter = adapter;
        this.builder = builder;
    }

    /**
     * Each setter mutates the shared builder and returns this same trace, so chained calls all
     * configure one request.
     */
    public ACoreRequestTrace setUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestTrace setAllowResponseNull(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }
    public ACoreRequestTrace setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestTrace addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestTrace addHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public Map<String, String> headers() {
        return builder.headers();
    }

    public ACoreRequestTrace setEnableCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public ACoreRequestTrace setEnableCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public ACoreRequestTrace setTimeoutConnSecond(int connSecond) {
        builder.timeoutConnSecond(connSecond);
        return this;
    }

    public ACoreRequestTrace setTimeoutReadSecond(int readSecond) {
        builder.timeoutReadSecond(readSecond);
        return this;
    }

    public ACoreRequestTrace setTimeoutWriteSecond(int writeSecond) {
        builder.timeoutWriteSecond(writeSecond);
        return this;
    }

    @Override
    public String url() {
        return builder.url();
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
    }

    @Override
    public Object tag() {
        return builder.tag();
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestTrace> json() {
        // The builder's result is converted with the adapter and trace, so callers see a
        // CoreNetResponse tied to this trace.
        return CoreNetAdapter.buildCoreResponse(adapter, trace, builder.json());
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestTrace> jsonArray() {
        return CoreNetAdapter.buildCoreResponse(adapter, trace, builder.jsonArray());
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestTrace> response() {
        // The HTTP converter is used here, while json, jsonArray and string use buildCoreResponse.
        return CoreNetAdapter.buildHttpCoreResponse(adapter, trace, builder.response());
    }

    @Override
    public CoreNetResponse<String, ACoreRequestTrace> string() {
        return CoreNetAdapter.buildCoreResponse(adapter, trace, builder.string());
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestTrace> callback) {
        // The wrapper gets this trace and the caller's callback, and is what the builder actually
        // notifies.
        builder.json(new TraceJsonCallback(this, callback));
    }

    @Override
    public void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestTrace> callback) {
        builder.jsonArray(new TraceJsonArrayCallback(this, callback));
    }

    @Override
    public void string(ICoreNetCallback<String, ACoreRequestTrace> callback) {
        builder.string(new TraceStringCallback(this, callback));
    }

    @Override
    public void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestTrace> callback) {
        builder.response(new TraceResponseCallback(this, callback));
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestTrace> callback) {
        // Requests JSON like json(callback) but through TraceJsonDelegateCallback, so any handling
        // that sets api apart lives in that class.
        builder.json(new TraceJsonDelegateCallback(this, callback));
    }

    @Override
    public void api2(ICoreNetApi2Callback callback) {
        // The chain runs builder JSON result, TraceJsonDelegateCallback, Api2CallbackAdapter,
        // caller; the caller ends up with either the "data" object or the error code and message.
        api(new Api2CallbackAdapter(this, callback));
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int writeSecond) {
        // These interface methods forward to the set and add methods, so both spellings have the
        // same effect and return the same trace.
        return setTimeoutWriteSecond(writeSecond);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int readSecond) {
        return setTimeoutReadSecond(readSecond);
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int connSecond) {
        return setTimeoutConnSecond(connSecond);
    }

    @Override
    public ICoreNetRequest header(String key, String value) {
        return addHeader(key, value);
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean enable) {
        return setEnableCommonHeader(enable);
    }

    @Override
    public ICoreNetRequest enableCommonParam(boolean enable) {
        return setEnableCommonParam(enable);
    }

    @Override
    public ICoreNetRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public ICoreNetRequest allowResponseNull(boolean allowResponseNull) {
        return setAllowResponseNull(allowResponseNull);
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return addUrlParam(key, value);
    }
}
