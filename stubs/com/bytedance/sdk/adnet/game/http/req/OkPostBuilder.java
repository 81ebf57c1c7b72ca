/*
 * Stand-in for the ad network library's POST request (com.bytedance.sdk.adnet.game): the body is,
 * in this order, an uploaded string, JSON, bytes or file when one was set; else a multipart body
 * when files were added or multipart is forced; else a form of the params. enableGzip compresses
 * the body.
 */
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkPostBuilder extends NetBuilder {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileWrapper> fileParam = new LinkedHashMap<>();
    private final Map<String, List<FileWrapper>> fileParams = new LinkedHashMap<>();
    private String upString;
    private String upJson;
    private byte[] upBytes;
    private File upFile;
    private MediaType upType;
    private boolean enableGzip;
    private boolean forceMultipart;

    public OkPostBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public OkPostBuilder param(String key, int value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, long value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, float value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, double value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, boolean value) {
        return param(key, String.valueOf(value));
    }

    public OkPostBuilder param(String key, File file) {
        return param(key, file, STREAM);
    }

    public OkPostBuilder param(String key, File file, MediaType type) {
        fileParam.put(key, new FileWrapper(file, type));
        return this;
    }

    public OkPostBuilder param(String key, List<File> files) {
        List<FileWrapper> list = new ArrayList<>();
        for (File file : files) {
            list.add(new FileWrapper(file, STREAM));
        }
        fileParams.put(key, list);
        return this;
    }

    public OkPostBuilder params(Map<String, String> values) {
        if (values != null) params.putAll(values);
        return this;
    }

    @Override
    public NetBuilder addParam(String key, String value) {
        return param(key, value);
    }

    public Map<String, String> param() {
        return params;
    }

    public Map<String, FileWrapper> fileParam() {
        return fileParam;
    }

    public Map<String, List<FileWrapper>> fileParams() {
        return fileParams;
    }

    public OkPostBuilder upString(String string) {
        return upString(string, TEXT);
    }

    public OkPostBuilder upString(String string, MediaType type) {
        upString = string;
        upType = type;
        return this;
    }

    public OkPostBuilder upJson(String json) {
        upJson = json;
        upType = JSON_TYPE;
        return this;
    }

    public OkPostBuilder upJson(JSONObject json) {
        return upJson(String.valueOf(json));
    }

    public OkPostBuilder upJson(JSONArray json) {
        return upJson(String.valueOf(json));
    }

    public OkPostBuilder upBytes(byte[] bytes) {
        return upBytes(bytes, STREAM);
    }

    public OkPostBuilder upBytes(byte[] bytes, MediaType type) {
        upBytes = bytes;
        upType = type;
        return this;
    }

    public OkPostBuilder upFile(File file) {
        return upFile(file, STREAM);
    }

    public OkPostBuilder upFile(File file, MediaType type) {
        upFile = file;
        upType = type;
        return this;
    }

    public String upString() {
        return upString;
    }

    public String upJson() {
        return upJson;
    }

    public byte[] upBytes() {
        return upBytes;
    }

    public File upFile() {
        return upFile;
    }

    public OkPostBuilder enableGzip(boolean enable) {
        enableGzip = enable;
        return this;
    }

    public boolean isEnableGzip() {
        return enableGzip;
    }

    public OkPostBuilder forceMultipart(boolean force) {
        forceMultipart = force;
        return this;
    }

    public boolean isForceMultipart() {
        return forceMultipart;
    }

    @Override
    protected void method(Request.Builder request) throws IOException {
        RequestBody body = body();
        if (enableGzip) {
            Buffer buffer = new Buffer();
            BufferedSink gzip = Okio.buffer(new GzipSink(buffer));
            body.writeTo(gzip);
            gzip.close();
            body = RequestBody.create(body.contentType(), buffer.readByteArray());
            request.header("Content-Encoding", "gzip");
        }
        request.post(body);
    }

    private RequestBody body() {
        if (upString != null) return RequestBody.create(upType, upString);
        if (upJson != null) return RequestBody.create(upType, upJson);
        if (upBytes != null) return RequestBody.create(upType, upBytes);
        if (upFile != null) return RequestBody.create(upType, upFile);
        if (forceMultipart || !fileParam.isEmpty() || !fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, FileWrapper> e : fileParam.entrySet()) {
                addFile(multipart, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, List<FileWrapper>> e : fileParams.entrySet()) {
                for (FileWrapper file : e.getValue()) {
                    addFile(multipart, e.getKey(), file);
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }

    private static void addFile(MultipartBody.Builder multipart, String key, FileWrapper file) {
        multipart.addFormDataPart(key, file.fileName, RequestBody.create(file.contentType, file.file));
    }
}
