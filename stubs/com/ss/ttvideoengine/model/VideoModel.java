/*
 * Stand-in for the video engine's video model (com.ss.ttvideoengine.model): the server's video
 * JSON, from which TTVideoEngine takes the address it plays ("main_url", else "backup_url", else
 * "url", the first found, depth first).
 */
package com.ss.ttvideoengine.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoModel {

    private static final String[] URL_KEYS = {"main_url", "backup_url", "url"};

    private final JSONObject mJson;

    public VideoModel(JSONObject json) {
        mJson = json;
    }

    public String getVideoId() {
        return mJson == null ? null : mJson.optString("video_id", null);
    }

    /** The address to play, or null when the JSON holds none. */
    public String getPlayUrl() {
        for (String key : URL_KEYS) {
            String url = find(mJson, key);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    private static String find(Object node, String key) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            String value = object.optString(key, "");
            if (value.startsWith("http") || value.startsWith("file:")) {
                return value;
            }
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String found = find(object.opt(names.optString(i)), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                String found = find(array.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
