/*
 * Extends the request contract with POST body options. Form values come as key/value params, with
 * numbers and booleans in typed overloads, and files come as file params. A single up* body can
 * carry an optional MediaType, and there are gzip and forced-multipart switches. Each setter
 * returns ICoreNetRequestPost for chaining, and matching getters read every option back.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A POST: form params and files, or one uploaded body (string, JSON, bytes or file).
 */
public interface ICoreNetRequestPost<R extends ICoreNetRequest> extends ICoreNetRequest<R> {

    ICoreNetRequestPost param(String key, String value);

    ICoreNetRequestPost param(String key, int value);

    ICoreNetRequestPost param(String key, long value);

    ICoreNetRequestPost param(String key, float value);

    ICoreNetRequestPost param(String key, double value);

    ICoreNetRequestPost param(String key, boolean value);

    ICoreNetRequestPost param(String key, File file);

    /**
     * The MediaType overloads take a value from CoreNetFileWrapper.MediaType.parse, which returns
     * null for text not of the form type/subtype.
     */
    ICoreNetRequestPost param(String key, File file, CoreNetFileWrapper.MediaType mediaType);

    ICoreNetRequestPost param(String key, List<File> files);

    /**
     * Three upJson overloads accept text, a JSONObject or a JSONArray, but the getter upJson()
     * returns a String, so all three read back as text.
     */
    ICoreNetRequestPost upJson(String json);

    ICoreNetRequestPost upJson(JSONObject json);

    ICoreNetRequestPost upJson(JSONArray jsonArray);

    ICoreNetRequestPost upBytes(byte[] bytes);

    ICoreNetRequestPost upBytes(byte[] bytes, CoreNetFileWrapper.MediaType mediaType);

    ICoreNetRequestPost upFile(File file);

    ICoreNetRequestPost upFile(File file, CoreNetFileWrapper.MediaType mediaType);

    ICoreNetRequestPost upString(String string);

    ICoreNetRequestPost upString(String string, CoreNetFileWrapper.MediaType mediaType);

    ICoreNetRequestPost enableGzip(boolean enableGzip);

    ICoreNetRequestPost forceMultipart(boolean forceMultipart);

    boolean isEnableGzip();

    boolean isForceMultipart();

    Map<String, String> param();

    Map<String, CoreNetFileWrapper> fileParam();

    Map<String, List<CoreNetFileWrapper>> fileParams();

    String upString();

    byte[] upBytes();

    File upFile();

    String upJson();
}
