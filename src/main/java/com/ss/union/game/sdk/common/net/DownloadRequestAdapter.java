/*
 * Exposes an OkDownloadBuilder through the SDK's ACoreRequestDownload interface. Each
 * ICoreNetRequest setter delegates to an apply method that writes the setting into the builder and
 * returns this adapter, so calls can be chained. Getters read back from the builder, so the
 * builder is where request settings are stored. Synchronous calls run the builder and wrap its
 * result with CoreNetAdapter. Asynchronous calls wrap the caller's callback in a Download*Callback
 * holding this adapter, so events reach the caller with this object as the request.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadRequestAdapter extends ACoreRequestDownload {
    /**
     * Passed to CoreNetAdapter whenever a response is built or a result is dispatched.
     */
    public final CoreNetAdapter adapter;
    /**
     * Every setter, getter and request method works on this one builder instance.
     */
    public final OkDownloadBuilder builder;
    /**
     * Points back at this adapter; the callback wrappers read requestAdapter.request so listeners
     * receive the SDK-side request instead of the library builder.
     */
    public ACoreRequestDownload request;

    public DownloadRequestAdapter(CoreNetAdapter adapter, OkDownloadBuilder builder) {
        // Set before anything else, so request is non-null right after construction.
        this.request = this;
        this.adapter = adapter;
        this.builder = builder;
    }

    /**
     * The apply variants return the narrower ACoreRequestDownload type, while the overrides below
     * return ICoreNetRequest; both return this same adapter.
     */
    public ACoreRequestDownload applyUrl(String url) {
        this.builder.url(url);
        return this;
    }

    public ACoreRequestDownload applyUrlParam(String key, String value) {
        this.builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestDownload applyHeader(String key, String value) {
        this.builder.header(key, value);
        return this;
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean enable) {
        // Routes to the apply variant so the builder setting and the returned adapter are
        // identical on both entry points.
        return applyEnableCommonHeader(enable);
    }

    @Override
    public ICoreNetRequest enableCommonParam(boolean enable) {
        return applyEnableCommonParam(enable);
    }

    public ACoreRequestDownload applyEnableCommonHeader(boolean enable) {
        this.builder.enableCommonHeader(enable);
        return this;
    }

    public ACoreRequestDownload applyEnableCommonParam(boolean enable) {
        this.builder.enableCommonParam(enable);
        return this;
    }

    public ACoreRequestDownload applyTag(Object tag) {
        this.builder.tag(tag);
        return this;
    }

    public ACoreRequestDownload applyAllowResponseNull(boolean allowResponseNull) {
        this.builder.allowResponseNull(allowResponseNull);
        return this;
    }

    public ACoreRequestDownload applyTimeoutReadSecond(int second) {
        this.builder.timeoutReadSecond(second);
        return this;
    }

    public ACoreRequestDownload applyTimeoutWriteSecond(int second) {
        this.builder.timeoutWriteSecond(second);
        return this;
    }

    public ACoreRequestDownload applyTimeoutConnSecond(int second) {
        this.builder.timeoutConnSecond(second);
        return this;
    }

    @Override
    public ICoreNetRequest url(String url) {
        return applyUrl(url);
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return applyUrlParam(key, value);
    }

    @Override
    public ICoreNetRequest header(String key, String value) {
        return applyHeader(key, value);
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return applyTag(tag);
    }

    @Override
    public ICoreNetRequest allowResponseNull(boolean allowResponseNull) {
        return applyAllowResponseNull(allowResponseNull);
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int second) {
        return applyTimeoutConnSecond(second);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int second) {
        return applyTimeoutReadSecond(second);
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int second) {
        return applyTimeoutWriteSecond(second);
    }

    @Override
    public CoreNetResponse<String, ACoreRequestDownload> string() {
        // The builder's raw result is wrapped by CoreNetAdapter together with the adapter and this
        // request, so the caller gets a CoreNetResponse tagged with the SDK request.
        return CoreNetAdapter.buildCoreResponse(this.adapter, this.request, this.builder.string());
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestDownload> response() {
        // Uses buildHttpCoreResponse instead of buildCoreResponse because the payload here is the
        // whole HTTP response, not a parsed body.
        return CoreNetAdapter.buildHttpCoreResponse(this.adapter, this.request, this.builder.response());
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestDownload> json() {
        return CoreNetAdapter.buildCoreResponse(this.adapter, this.request, this.builder.json());
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestDownload> jsonArray() {
        return CoreNetAdapter.buildCoreResponse(this.adapter, this.request, this.builder.jsonArray());
    }

    @Override
    public CoreNetResponse<File, ACoreRequestDownload> download(File downloadFile) {
        // Downloads into the given file; the response's data type is File.
        return CoreNetAdapter.buildCoreResponse(this.adapter, this.request, this.builder.download(downloadFile));
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestDownload> callback) {
        // Registers through builder.json like json() below, but wraps the callback in
        // DownloadApiCallback, which reports success and error through
        // CoreNetAdapter.dispatchNetResult and dispatchNetError.
        this.builder.json(new DownloadApiCallback(this, callback));
    }

    @Override
    public void api2(ICoreNetApi2Callback callback) {
        // Two layers of wrapping: the caller's callback sits inside DownloadApi2Callback, which
        // sits inside DownloadApiCallback. The caller therefore receives only the "data" object on
        // success, or the code and message on failure.
        api(new DownloadApi2Callback(this, callback));
    }

    @Override
    public void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestDownload> callback) {
        // Each asynchronous method pairs a builder call with a wrapper of matching payload type,
        // so the callback's generic type matches what the builder produces.
        this.builder.response(new DownloadResponseCallback(this, callback));
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestDownload> callback) {
        this.builder.json(new DownloadJsonCallback(this, callback));
    }

    @Override
    public void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestDownload> callback) {
        this.builder.jsonArray(new DownloadJsonArrayCallback(this, callback));
    }

    @Override
    public void download(File downloadFile, ICoreNetCallback<File, ACoreRequestDownload> callback) {
        this.builder.download(downloadFile, new DownloadFileCallback(this, callback));
    }

    @Override
    public void string(ICoreNetCallback<String, ACoreRequestDownload> callback) {
        this.builder.string(new DownloadStringCallback(this, callback));
    }

    /**
     * Returns whatever map the builder provides; no copy is made here.
     */
    @Override
    public Map<String, String> urlParam() {
        return this.builder.urlParam();
    }

    @Override
    public Map<String, String> headers() {
        return this.builder.headers();
    }

    @Override
    public Object tag() {
        return this.builder.tag();
    }

    @Override
    public String url() {
        return this.builder.url();
    }

    @Override
    public boolean isEnableCommonHeader() {
        // The no-argument builder call reads the current setting, unlike the one-argument form
        // used in applyEnableCommonHeader.
        return this.builder.enableCommonHeader();
    }

    @Override
    public boolean isEnableCommonParam() {
        return this.builder.enableCommonParam();
    }
}
