/*
 * Lets callers build and send POST requests through the SDK's ACoreRequestPost type while the
 * network library's OkPostBuilder does the work. Every setter forwards to the builder and returns
 * this for chaining, and every getter reads back from the builder, so the builder holds all
 * request state. Sending comes in two shapes. The methods without a callback wrap the builder's
 * return value through CoreNetAdapter. The callback variants install a NetCallback that translates
 * each library event into the listener's terms, with self as the request. File parameters and
 * media types are converted between the library's wrapper types and the SDK's on the way in and
 * out.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import okhttp3.MediaType;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetApi2Callback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequestPost;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

// Exposes an OkPostBuilder through the ACoreRequestPost interface.
public class PostRequestWrapper extends ACoreRequestPost {
    /**
     * Typed as ACoreRequestPost and handed to every listener and adapter call. Inside the
     * anonymous NetCallbacks below, this would mean the callback itself, so they use self to reach
     * the outer request. It is public and not final, so reassigning it changes what all later
     * events report.
     */
    public ACoreRequestPost self = this;
    /**
     * Passed to CoreNetAdapter's static helpers whenever responses or media types are converted.
     */
    public final CoreNetAdapter adapter;
    /**
     * Holds all request state; besides it, the wrapper keeps only the adapter and self.
     */
    public final OkPostBuilder builder;
    public PostRequestWrapper(CoreNetAdapter adapter, OkPostBuilder builder) {
        this.adapter = adapter;
        this.builder = builder;
    }

    /**
     * Each ICoreNetRequestPost overload below delegates to an addParam or setUp method. The
     * ACoreRequestPost that method returns is accepted as the interface type, so calls chain on
     * the same wrapper.
     */
    @Override
    public ICoreNetRequestPost param(String key, String value) {
        return addParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, int value) {
        return addParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, long value) {
        return addParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, float value) {
        return addParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, double value) {
        return addParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, boolean value) {
        return addParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, File file) {
        return addParam(key, file);
    }

    @Override
    public ICoreNetRequestPost param(String key, File file, CoreNetFileWrapper.MediaType mediaType) {
        return addParam(key, file, mediaType);
    }

    @Override
    public ICoreNetRequestPost param(String key, List<File> files) {
        return addParam(key, files);
    }

    @Override
    public ICoreNetRequestPost upJson(String json) {
        return setUpJson(json);
    }

    @Override
    public ICoreNetRequestPost upJson(JSONObject json) {
        return setUpJson(json);
    }

    @Override
    public ICoreNetRequestPost upJson(JSONArray jsonArray) {
        return setUpJson(jsonArray);
    }

    @Override
    public ICoreNetRequestPost upBytes(byte[] bytes) {
        return setUpBytes(bytes);
    }

    @Override
    public ICoreNetRequestPost upBytes(byte[] bytes, CoreNetFileWrapper.MediaType mediaType) {
        return setUpBytes(bytes, mediaType);
    }

    @Override
    public ICoreNetRequestPost upFile(File file) {
        return setUpFile(file);
    }

    @Override
    public ICoreNetRequestPost upFile(File file, CoreNetFileWrapper.MediaType mediaType) {
        return setUpFile(file, mediaType);
    }

    @Override
    public ICoreNetRequestPost upString(String string) {
        return setUpString(string);
    }

    @Override
    public ICoreNetRequestPost upString(String string, CoreNetFileWrapper.MediaType mediaType) {
        return setUpString(string, mediaType);
    }

    @Override
    public ICoreNetRequestPost enableGzip(boolean enableGzip) {
        return setGzipEnabled(enableGzip);
    }

    @Override
    public ICoreNetRequestPost forceMultipart(boolean forceMulti) {
        return setForceMultipart(forceMulti);
    }

    /**
     * The ICoreNetRequest overloads from here down delegate the same way, to the set and add
     * methods.
     */
    @Override
    public ICoreNetRequest url(String url) {
        return setUrl(url);
    }

    /**
     * The common param and header switches are kept on the builder, and what they add to the
     * request is decided there.
     */
    @Override
    public ICoreNetRequest enableCommonParam(boolean isEnable) {
        return setCommonParamEnabled(isEnable);
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean isEnable) {
        return setCommonHeaderEnabled(isEnable);
    }

    /**
     * Timeouts are whole seconds, passed to the builder unchanged.
     */
    @Override
    public ICoreNetRequest timeoutWriteSecond(int seconds) {
        return setWriteTimeout(seconds);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int seconds) {
        return setReadTimeout(seconds);
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int seconds) {
        return setConnTimeout(seconds);
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return setTag(tag);
    }

    /**
     * Stored on the builder; how a null body is then treated is decided by the builder.
     */
    @Override
    public ICoreNetRequest allowResponseNull(boolean allowNull) {
        return setAllowResponseNull(allowNull);
    }

    /**
     * URL params go to builder.urlParam and headers to builder.header, each with key and value
     * exactly as given.
     */
    @Override
    public ICoreNetRequest urlParam(String key, String val) {
        return addUrlParam(key, val);
    }

    @Override
    public ICoreNetRequest header(String key, String val) {
        return addHeader(key, val);
    }

    /**
     * Sends the request as a JSON call through PostApiCallback, which hands the result to the
     * adapter's dispatch, so the "message" envelope rules apply; a null callback is allowed.
     */
    @Override
    public void api(final ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        // A new PostApiCallback is created on every call, bound to this wrapper and the given
        // listener.
        builder.json(new PostApiCallback(this, callback));
    }

    @Override
    public void api2(final ICoreNetApi2Callback api2Callback) {
        // Reuses api(callback) with an inner listener, so the request is sent the same way. The
        // inner listener converts error and success responses with
        // CoreNetAdapter.buildApi2JSONObjectResponse and passes start and end through.
        // api2Callback may be null, since each method checks it, while api itself always receives
        // a non-null listener.
        api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

            @Override
            public void onNetError(ACoreRequestPost net, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                if (api2Callback != null) {
                    // The conversion runs only when a listener exists, so a null api2Callback
                    // skips it entirely.
                    api2Callback.onNetError(net, CoreNetAdapter.buildApi2JSONObjectResponse(resp));
                }
            }

            @Override
            public void onNetEnd(ACoreRequestPost net) {
                if (api2Callback != null) {
                    api2Callback.onNetEnd(net);
                }
            }

            @Override
            public void onNetStart(ACoreRequestPost net) {
                if (api2Callback != null) {
                    api2Callback.onNetStart(net);
                }
            }

            @Override
            public void onNetSuccess(ACoreRequestPost net, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                if (api2Callback != null) {
                    api2Callback.onNetSuccess(net, CoreNetAdapter.buildApi2JSONObjectResponse(resp));
                }
            }
        });
    }

    @Override
    public boolean isEnableGzip() {
        // Getters read live from the builder, so they reflect every setter called so far.
        return builder.isEnableGzip();
    }

    @Override
    public boolean isForceMultipart() {
        return builder.isForceMultipart();
    }

    @Override
    public String url() {
        return builder.url();
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    /**
     * Returns whatever map the builder returns, with no conversion in this class.
     */
    @Override
    public Map<String, String> param() {
        return builder.param();
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
    }

    @Override
    public Map<String, String> headers() {
        return builder.headers();
    }

    @Override
    public String upString() {
        return builder.upString();
    }

    @Override
    public byte[] upBytes() {
        return builder.upBytes();
    }

    @Override
    public File upFile() {
        return builder.upFile();
    }

    @Override
    public String upJson() {
        return builder.upJson();
    }

    @Override
    public Map<String, CoreNetFileWrapper> fileParam() {

        // A new map is built on each call, so changes to the result do not reach the builder. A
        // null or empty builder map gives an empty map, never null.
        Map<String, FileWrapper> fileParam = builder.fileParam();
        Map<String, CoreNetFileWrapper> fileParamMap = new HashMap<>();
        if (fileParam == null || fileParam.isEmpty()) {
            return fileParamMap;
        }

        Set<Map.Entry<String, FileWrapper>> entries = fileParam.entrySet();

        for (Map.Entry<String, FileWrapper> entry : entries) {
            // Entries without a wrapper are dropped, so the result may have fewer keys than the
            // builder's map; for example {"a": w, "b": null} becomes just {"a": ...}.
            if (entry == null || entry.getValue() == null) {
                continue;
            }

            FileWrapper fileWrapper = entry.getValue();

            // The file, name and size are carried over as they are; only the library's content
            // type is translated, through CoreNetAdapter.convertMediaType.
            fileParamMap.put(entry.getKey(), new CoreNetFileWrapper(fileWrapper.file, fileWrapper.fileName, CoreNetAdapter.convertMediaType(adapter, fileWrapper.contentType), fileWrapper.fileSize));
        }

        return fileParamMap;
    }

    @Override
    public Map<String, List<CoreNetFileWrapper>> fileParams() {

        // Like fileParam, but each key holds a list. A fresh map is returned, and null or empty
        // input yields an empty map.
        Map<String, List<FileWrapper>> fileParams = builder.fileParams();

        Map<String, List<CoreNetFileWrapper>> fileMap = new HashMap<>();

        if (fileParams == null || fileParams.isEmpty()) {
            return fileMap;
        }

        Set<Map.Entry<String, List<FileWrapper>>> entries = fileParams.entrySet();
        for (Map.Entry<String, List<FileWrapper>> entry : entries) {

            // A key whose list is null is skipped entirely, while a key with an empty list is kept
            // with an empty list.
            if (entry == null || entry.getValue() == null) {
                continue;
            }

            List<CoreNetFileWrapper> fileWrapperList = new ArrayList<>();

            List<FileWrapper> wrappers = entry.getValue();
            if (wrappers.size() > 0) {
                for (FileWrapper wrapper : wrappers) {
                    // Null items are dropped without keeping their place; for example {"a": [f1,
                    // null, f2], "b": [], "c": null} becomes {"a": [w1, w2], "b": []}.
                    if (wrapper == null) {
                        continue;
                    }
                    fileWrapperList.add(new CoreNetFileWrapper(wrapper.file, wrapper.fileName, CoreNetAdapter.convertMediaType(adapter, wrapper.contentType), wrapper.fileSize));
                }
            }

            fileMap.put(entry.getKey(), fileWrapperList);

        }

        return fileMap;
    }

    @Override
    public Object tag() {
        return builder.tag();
    }

    /**
     * Each setter below changes the builder and returns this, so any number of them may be chained
     * before sending.
     */
    public ACoreRequestPost setUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestPost setCommonParamEnabled(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public ACoreRequestPost setCommonHeaderEnabled(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public ACoreRequestPost setWriteTimeout(int seconds) {
        builder.timeoutWriteSecond(seconds);
        return this;
    }

    public ACoreRequestPost setReadTimeout(int seconds) {
        builder.timeoutReadSecond(seconds);
        return this;
    }

    public ACoreRequestPost setConnTimeout(int seconds) {
        builder.timeoutConnSecond(seconds);
        return this;
    }

    /**
     * The tag is stored on the builder and returned unchanged by tag(); this class does not read
     * it otherwise.
     */
    public ACoreRequestPost setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestPost setAllowResponseNull(boolean allowNull) {
        builder.allowResponseNull(allowNull);
        return this;
    }

    public ACoreRequestPost addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestPost addHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    /**
     * The primitive overloads hand the value to the matching builder.param overload, and any
     * formatting of numbers or booleans is left to the builder.
     */
    public ACoreRequestPost addParam(String key, String value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost addParam(String key, int value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost addParam(String key, long value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost addParam(String key, float value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost addParam(String key, double value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost addParam(String key, boolean value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost addParam(String key, File file) {
        builder.param(key, file);
        return this;
    }

    /**
     * A null mediaType falls back to the plain addParam(key, file), like the other mediaType
     * overloads.
     */
    public ACoreRequestPost addParam(String key, File file, CoreNetFileWrapper.MediaType mediaType) {
        if (mediaType != null) {
            // MediaType.parse reads the text form of the SDK media type. If that text is not a
            // valid media type, parse returns null, and that null is passed on to the builder.
            builder.param(key, file, MediaType.parse(mediaType.toString()));
        } else {
            builder.param(key, file);
        }
        return this;
    }

    /**
     * The whole list is passed to the builder under a single key.
     */
    public ACoreRequestPost addParam(String key, List<File> files) {
        builder.param(key, files);
        return this;
    }

    /**
     * Recorded on the builder and read back by isForceMultipart.
     */
    public ACoreRequestPost setForceMultipart(boolean forceMulti) {
        builder.forceMultipart(forceMulti);
        return this;
    }

    /**
     * Body setters only call the builder and return this; in this class a request is sent only by
     * response, string, json, jsonArray, api or api2.
     */
    public ACoreRequestPost setUpString(String string) {
        builder.upString(string);
        return this;
    }

    public ACoreRequestPost setUpString(String string, CoreNetFileWrapper.MediaType mediaType) {
        if (mediaType != null) {
            builder.upString(string, MediaType.parse(mediaType.toString()));
        } else {
            builder.upString(string);
        }
        return this;
    }

    public ACoreRequestPost setUpJson(String json) {
        builder.upJson(json);
        return this;
    }

    public ACoreRequestPost setUpJson(JSONObject json) {
        builder.upJson(json);
        return this;
    }

    public ACoreRequestPost setUpJson(JSONArray jsonArray) {
        builder.upJson(jsonArray);
        return this;
    }

    public ACoreRequestPost setUpBytes(byte[] bytes) {
        builder.upBytes(bytes);
        return this;
    }

    public ACoreRequestPost setUpBytes(byte[] bytes, CoreNetFileWrapper.MediaType mediaType) {
        if (mediaType != null) {
            builder.upBytes(bytes, MediaType.parse(mediaType.toString()));
        } else {
            builder.upBytes(bytes);
        }
        return this;
    }

    public ACoreRequestPost setUpFile(File file) {
        builder.upFile(file);
        return this;
    }

    public ACoreRequestPost setUpFile(File file, CoreNetFileWrapper.MediaType mediaType) {
        if (mediaType != null) {
            builder.upFile(file, MediaType.parse(mediaType.toString()));
        } else {
            builder.upFile(file);
        }
        return this;
    }

    public ACoreRequestPost setGzipEnabled(boolean enable) {
        builder.enableGzip(enable);
        return this;
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestPost> response() {
        // Calls the builder's response() without a callback and wraps what it returns with
        // buildHttpCoreResponse, reporting self as the request.
        return CoreNetAdapter.buildHttpCoreResponse(adapter, self, builder.response());
    }

    @Override
    public void response(final ICoreNetCallback<CoreHttpResponse, ACoreRequestPost> callback) {
        // Installs a NetCallback on the builder that turns each library event into the listener's
        // form. Only error, success, start and end are overridden, so progress is left to
        // NetCallback's own handler.
        builder.response(new NetCallback<Response, OkPostBuilder>() {
            @Override
            public void onNetError(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> response) {
                // NetCallback's own handling runs first; then the listener, if one was given, gets
                // self and the converted response.
                super.onNetError(builder, response);
                if (callback != null) {
                    callback.onNetError(self, CoreNetAdapter.buildHttpCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetSuccess(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> response) {
                super.onNetSuccess(builder, response);
                if (callback != null) {
                    callback.onNetSuccess(self, CoreNetAdapter.buildHttpCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetStart(OkPostBuilder builder) {
                super.onNetStart(builder);
                if (callback != null) {
                    callback.onNetStart(self);
                }
            }

            @Override
            public void onNetEnd(OkPostBuilder builder) {
                super.onNetEnd(builder);
                if (callback != null) {
                    callback.onNetEnd(self);
                }
            }
        });
    }

    @Override
    public CoreNetResponse<String, ACoreRequestPost> string() {
        // Same as response(), but for a String body, converted with buildCoreResponse instead of
        // the HTTP-level builder.
        return CoreNetAdapter.buildCoreResponse(adapter, self, builder.string());
    }

    @Override
    public void string(final ICoreNetCallback<String, ACoreRequestPost> callback) {
        builder.string(new NetCallback<String, OkPostBuilder>() {
            @Override
            public void onNetError(OkPostBuilder builder, NetResponse<String, OkPostBuilder> response) {
                super.onNetError(builder, response);
                if (callback != null) {
                    callback.onNetError(self, CoreNetAdapter.buildCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetSuccess(OkPostBuilder builder, NetResponse<String, OkPostBuilder> response) {
                super.onNetSuccess(builder, response);
                if (callback != null) {
                    callback.onNetSuccess(self, CoreNetAdapter.buildCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetStart(OkPostBuilder builder) {
                super.onNetStart(builder);
                if (callback != null) {
                    callback.onNetStart(self);
                }
            }

            @Override
            public void onNetEnd(OkPostBuilder builder) {
                super.onNetEnd(builder);
                if (callback != null) {
                    callback.onNetEnd(self);
                }
            }

            @Override
            public void onNetProgress(OkPostBuilder builder, float progress, float totalSize, float speedBytes) {
                // Unlike response(callback), progress is forwarded here, with its three values
                // unchanged.
                super.onNetProgress(builder, progress, totalSize, speedBytes);
                if (callback != null) {
                    callback.onNetProgress(self, progress, totalSize, speedBytes);
                }
            }
        });
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestPost> json() {
        // Wraps the builder's json() result with buildCoreResponse, reporting self as the request.
        return CoreNetAdapter.buildCoreResponse(adapter, self, builder.json());
    }

    /**
     * Unlike api(callback), hands the JSON on as received, without the envelope rules.
     */
    @Override
    public void json(final ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {

        // Progress is not overridden here, so only start, end, success and error reach the
        // listener.
        builder.json(new NetCallback<JSONObject, OkPostBuilder>() {
            @Override
            public void onNetError(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
                super.onNetError(builder, response);
                if (callback != null) {
                    callback.onNetError(self, CoreNetAdapter.buildCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetSuccess(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> response) {
                super.onNetSuccess(builder, response);
                if (callback != null) {
                    callback.onNetSuccess(self, CoreNetAdapter.buildCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetStart(OkPostBuilder builder) {
                super.onNetStart(builder);
                if (callback != null) {
                    callback.onNetStart(self);
                }
            }

            @Override
            public void onNetEnd(OkPostBuilder builder) {
                super.onNetEnd(builder);
                if (callback != null) {
                    callback.onNetEnd(self);
                }
            }
        });
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestPost> jsonArray() {
        // JSONArray variant of json(): the same wrapping with buildCoreResponse and self.
        return CoreNetAdapter.buildCoreResponse(adapter, self, builder.jsonArray());
    }

    @Override
    public void jsonArray(final ICoreNetCallback<JSONArray, ACoreRequestPost> callback) {
        // Mirrors json(callback) for a JSONArray body, forwarding the same four events and not
        // progress.
        builder.jsonArray(new NetCallback<JSONArray, OkPostBuilder>() {
            @Override
            public void onNetError(OkPostBuilder builder, NetResponse<JSONArray, OkPostBuilder> response) {
                super.onNetError(builder, response);
                if (callback != null) {
                    callback.onNetError(self, CoreNetAdapter.buildCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetSuccess(OkPostBuilder builder, NetResponse<JSONArray, OkPostBuilder> response) {
                super.onNetSuccess(builder, response);
                if (callback != null) {
                    callback.onNetSuccess(self, CoreNetAdapter.buildCoreResponse(adapter, self, response));
                }
            }

            @Override
            public void onNetStart(OkPostBuilder builder) {
                super.onNetStart(builder);
                if (callback != null) {
                    callback.onNetStart(self);
                }
            }

            @Override
            public void onNetEnd(OkPostBuilder builder) {
                super.onNetEnd(builder);
                if (callback != null) {
                    callback.onNetEnd(self);
                }
            }
        });
    }
}
