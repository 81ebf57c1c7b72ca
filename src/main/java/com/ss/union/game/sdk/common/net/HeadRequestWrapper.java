/*
 * Adapts an OkHeadBuilder to the ACoreRequestHead request interface, so callers can configure and
 * run a request through the SDK's own types. Each configuration call is written straight to the
 * builder and returns this wrapper for chaining, and the interface methods such as url(String)
 * forward to the matching setX method. Synchronous calls run the builder and convert its result
 * with CoreNetAdapter. Asynchronous calls wrap the caller's callback in an adapter that is given
 * this wrapper, so results report it as the request.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadRequestWrapper extends ACoreRequestHead {

    /**
     * Holds all request state, because the wrapper keeps no copy of its own; reads such as
     * headers() and tag() return whatever the builder currently holds.
     */
    public final OkHeadBuilder builder;
    /**
     * Passed to CoreNetAdapter on every synchronous response conversion.
     */
    public final CoreNetAdapter adapter;

    /**
     * The request object handed to the response builders, initialised to this wrapper.
     */
    public ACoreRequestHead self = this;


    public HeadRequestWrapper(CoreNetAdapter adapter, OkHeadBuilder builder) {
        this.adapter = adapter;
        this.builder = builder;
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestHead> callback) {
        // Both api and json(callback) run builder.json, but they wrap the caller in different
        // adapters, HeadJsonCallback here and HeadJsonObjectCallback below, so a change to one
        // path does not reach the other.
        builder.json(new HeadJsonCallback(this, callback));
    }

    @Override
    public void api2(ICoreNetApi2Callback listener) {
        // Layers the simpler listener on top of api: HeadApi2Callback receives the full response
        // and passes on only the code and message, or the "data" object.
        api(new HeadApi2Callback(this, listener));
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestHead> json() {
        // Blocks on builder.json and turns its result into a CoreNetResponse whose request is
        // self.
        return CoreNetAdapter.buildCoreResponse(adapter, self, builder.json());
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestHead> jsonArray() {
        return CoreNetAdapter.buildCoreResponse(adapter, self, builder.jsonArray());
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestHead> callback) {
        builder.json(new HeadJsonObjectCallback(this, callback));
    }

    @Override
    public void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestHead> callback) {
        builder.jsonArray(new HeadJsonArrayCallback(this, callback));
    }

    @Override
    public void string(ICoreNetCallback<String, ACoreRequestHead> callback) {
        builder.string(new HeadStringCallback(this, callback));
    }

    @Override
    public void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestHead> callback) {
        builder.response(new HeadResponseCallback(this, callback));
    }

    @Override
    public CoreNetResponse<String, ACoreRequestHead> string() {
        return CoreNetAdapter.buildCoreResponse(adapter, self, builder.string());
    }


    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestHead> response() {
        // Uses buildHttpCoreResponse rather than buildCoreResponse because the payload is the raw
        // HTTP response, not a parsed body.
        return CoreNetAdapter.buildHttpCoreResponse(adapter, self, builder.response());
    }

    @Override
    public String url() {
        return builder.url();
    }

    /**
     * Setters change the shared builder in place and return this wrapper, so a chain like
     * setUrl(u).setHeader(k, v) configures a single request.
     */
    public ACoreRequestHead setUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestHead setHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public ACoreRequestHead setUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestHead setEnableCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public ACoreRequestHead setEnableCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    /**
     * Timeouts are given in seconds and passed unchanged to the builder, with no range check here.
     */
    public ACoreRequestHead setTimeoutConnSecond(int timeout) {
        builder.timeoutConnSecond(timeout);
        return this;
    }

    public ACoreRequestHead setTimeoutReadSecond(int timeout) {
        builder.timeoutReadSecond(timeout);
        return this;
    }

    public ACoreRequestHead setTimeoutWriteSecond(int timeout) {
        builder.timeoutWriteSecond(timeout);
        return this;
    }

    public ACoreRequestHead setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestHead setAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    /**
     * The ICoreNetRequest builder methods below only forward to the setX methods, so setter
     * behaviour has to be changed in one place only.
     */
    @Override
    public ICoreNetRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public ICoreNetRequest header(String key, String value) {
        return setHeader(key, value);
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return setUrlParam(key, value);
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
    public ICoreNetRequest timeoutConnSecond(int timeout) {
        return setTimeoutConnSecond(timeout);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int timeout) {
        return setTimeoutReadSecond(timeout);
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int timeout) {
        return setTimeoutWriteSecond(timeout);
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public ICoreNetRequest allowResponseNull(boolean allow) {
        return setAllowResponseNull(allow);
    }

    /**
     * Getters read back from the builder rather than from local fields.
     */
    @Override
    public Map<String, String> headers() {
        return builder.headers();
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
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
    public Object tag() {
        return builder.tag();
    }


}
