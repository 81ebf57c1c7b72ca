/*
 * Presents an OkGetBuilder through the ACoreRequestGet interface, so core code can configure and
 * run GET requests without handling the underlying builder types. Interface setters such as url or
 * header forward to set* methods that return this for chaining. The asynchronous calls (json,
 * jsonArray, string, response, api, api2) wrap the caller's callback in a bridge that holds this
 * adapter and register that bridge with the builder. The synchronous no-argument forms call the
 * builder directly and convert its result through the static CoreNetAdapter helpers.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapts a GET request onto an OkGetBuilder: every setter writes straight into the builder and
 * every getter reads back from it, so this object holds no request state of its own.
 */
public class GetRequestAdapter extends ACoreRequestGet {
    /**
     * Converts builder responses into CoreNetResponse objects. The bridges read it through this
     * field on every error and success event.
     */
    public final CoreNetAdapter adapter;
    /**
     * Final, so one adapter always drives the same builder; two adapters built on one builder
     * would share every setting.
     */
    public final OkGetBuilder builder;
    /**
     * Refers to this same object; the synchronous calls pass it to the response builders so the
     * result carries the request that produced it.
     */
    public ACoreRequestGet request = this;

    /**
     * Neither argument is checked. A null builder fails on the first setter or call, and a null
     * adapter fails when a bridge converts a response.
     */
    public GetRequestAdapter(CoreNetAdapter adapter, OkGetBuilder builder) {
        this.adapter = adapter;
        this.builder = builder;
    }

    /**
     * Returns this rather than the builder so calls can be chained while keeping the
     * ACoreRequestGet type.
     */
    public ACoreRequestGet setUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestGet setAllowResponseNull(boolean allowNull) {
        builder.allowResponseNull(allowNull);
        return this;
    }

    /**
     * Interface form of the setter. This and the other overrides below only forward to the set*
     * methods, so each behaviour lives in one place.
     */
    @Override
    public ICoreNetRequest allowResponseNull(boolean allowNull) {
        return setAllowResponseNull(allowNull);
    }

    public ACoreRequestGet setEnableCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestGet> apiCallback) {
        // The caller's callback is wrapped in GetApiCallback rather than GetJsonCallback, so api
        // responses follow that class's handling instead of the plain JSON relay.
        builder.json(new GetApiCallback(this, apiCallback));
    }

    @Override
    public void api2(final ICoreNetApi2Callback apiCallback) {
        // GetApi2Callback, itself a JSONObject core callback, is handed to api. api2 events
        // therefore pass through GetApiCallback first and then GetApi2Callback.
        api(new GetApi2Callback(this, apiCallback));
    }

    public ACoreRequestGet addUrlParam(String key, String val) {
        builder.urlParam(key, val);
        return this;
    }

    public ACoreRequestGet setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestGet setTimeoutConnSecond(int timeoutSec) {
        builder.timeoutConnSecond(timeoutSec);
        return this;
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean enableCommonHeader) {
        return setEnableCommonHeader(enableCommonHeader);
    }

    @Override
    public ICoreNetRequest enableCommonParam(boolean enableCommonParam) {
        return setEnableCommonParam(enableCommonParam);
    }

    @Override
    public ICoreNetRequest header(String name, String value) {
        return setHeader(name, value);
    }

    @Override
    public Map<String, String> headers() {
        // Hands back whatever map the builder exposes; whether writing into it changes the request
        // depends on the builder.
        return builder.headers();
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
    public void json(final ICoreNetCallback<JSONObject, ACoreRequestGet> netCallback) {
        // A new GetJsonCallback is created per call. It reports this adapter's request field to
        // netCallback, which may be null.
        builder.json(new GetJsonCallback(this, netCallback));
    }

    @Override
    public void jsonArray(final ICoreNetCallback<JSONArray, ACoreRequestGet> netCallback) {
        builder.jsonArray(new GetJsonArrayCallback(this, netCallback));
    }

    @Override
    public void response(final ICoreNetCallback<CoreHttpResponse, ACoreRequestGet> callback) {
        // Raw responses use GetResponseCallback, which converts through toHttpCoreResponse and
        // does not forward progress.
        builder.response(new GetResponseCallback(this, callback));
    }

    @Override
    public void string(final ICoreNetCallback<String, ACoreRequestGet> callback) {
        builder.string(new GetStringCallback(this, callback));
    }

    public ACoreRequestGet setEnableCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int timeoutSec) {
        return setTimeoutConnSecond(timeoutSec);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int timeoutSec) {
        return setTimeoutReadSecond(timeoutSec);
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int timeoutSec) {
        return setTimeoutWriteSecond(timeoutSec);
    }

    @Override
    public ICoreNetRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public ICoreNetRequest urlParam(String key, String val) {
        return addUrlParam(key, val);
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestGet> json() {
        // Synchronous form: builder.json() is called without a callback, and the static helper
        // wraps its result together with this request. The other no-argument forms below follow
        // the same pattern.
        return CoreNetAdapter.buildCoreResponse(adapter, request, builder.json());
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestGet> jsonArray() {
        return CoreNetAdapter.buildCoreResponse(adapter, request, builder.jsonArray());
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestGet> response() {
        // Uses buildHttpCoreResponse rather than buildCoreResponse because here the body is a raw
        // response that becomes a CoreHttpResponse.
        return CoreNetAdapter.buildHttpCoreResponse(adapter, request, builder.response());
    }

    @Override
    public CoreNetResponse<String, ACoreRequestGet> string() {
        return CoreNetAdapter.buildCoreResponse(adapter, request, builder.string());
    }

    public ACoreRequestGet setHeader(String name, String value) {
        builder.header(name, value);
        return this;
    }

    @Override
    public Object tag() {
        // Getters read the builder's current values. They reflect every earlier setter call,
        // whether made through this adapter or directly on builder.
        return builder.tag();
    }

    @Override
    public String url() {
        return builder.url();
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
    }

    public ACoreRequestGet setTimeoutReadSecond(int timeoutSec) {
        builder.timeoutReadSecond(timeoutSec);
        return this;
    }

    public ACoreRequestGet setTimeoutWriteSecond(int timeoutSec) {
        builder.timeoutWriteSecond(timeoutSec);
        return this;
    }

}
