/*
 * Builder-style contract: the setters return ICoreNetRequest for chaining, not R, so chained calls
 * lose the concrete request type. The getters read back what was set. The execute methods differ
 * only in how the body is parsed: JSON object, JSON array, raw HTTP response or text. Async forms
 * take an ICoreNetCallback typed with that body and R; sync forms return a CoreNetResponse
 * directly.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request of the core network API: its options, then one call that runs it, synchronously
 * (json(), string() ...) or with a callback. api() applies the JSON envelope rules ("message" must
 * be "success"); api2() hands on only the inner "data" object.
 */
public interface ICoreNetRequest<R extends ICoreNetRequest> {

    ICoreNetRequest url(String url);

    ICoreNetRequest urlParam(String key, String value);

    ICoreNetRequest header(String key, String value);

    ICoreNetRequest enableCommonHeader(boolean enable);

    ICoreNetRequest enableCommonParam(boolean enable);

    ICoreNetRequest timeoutConnSecond(int seconds);

    ICoreNetRequest timeoutReadSecond(int seconds);

    ICoreNetRequest timeoutWriteSecond(int seconds);

    ICoreNetRequest tag(Object tag);

    ICoreNetRequest allowResponseNull(boolean allowNull);

    String url();

    Map<String, String> urlParam();

    Map<String, String> headers();

    Object tag();

    /**
     * Common headers and params come from ACoreNetClient.commonHeader and commonParam; these flags
     * say whether this request takes them.
     */
    boolean isEnableCommonHeader();

    boolean isEnableCommonParam();

    void api(ICoreNetCallback<JSONObject, R> callback);

    void api2(ICoreNetApi2Callback callback);

    void json(ICoreNetCallback<JSONObject, R> callback);

    void jsonArray(ICoreNetCallback<JSONArray, R> callback);

    void response(ICoreNetCallback<CoreHttpResponse, R> callback);

    void string(ICoreNetCallback<String, R> callback);

    CoreNetResponse<JSONObject, R> json();

    CoreNetResponse<JSONArray, R> jsonArray();

    CoreNetResponse<CoreHttpResponse, R> response();

    CoreNetResponse<String, R> string();
}
