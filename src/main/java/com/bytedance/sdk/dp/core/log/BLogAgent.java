/*
 * Collects one event's params in a JSON object through chained put calls and sends the result to
 * AppLog when send is called. Registered replacers get a chance to rewrite the params just before
 * sending.
 */
package com.bytedance.sdk.dp.core.log;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds one SDK event (its category, name, scene and params) and sends it to the app log.
 */
public class BLogAgent {

    /**
     * Rewrites some of an event's params just before it is sent.
     */
    public interface IReplace {
        void replace(JSONObject params);
    }

    private final String mEvent;
    private final JSONObject mParams = new JSONObject();
    private final List<IReplace> mReplaces = new ArrayList<>();

    /**
     * Category and scene go in first, and only when non-empty. Map entries follow, so a map key
     * "scene" overrides the scene argument.
     */
    private BLogAgent(String category, String event, String scene, Map<String, Object> params) {
        mEvent = event;
        if (!TextUtils.isEmpty(category)) {
            putString("category_name", category);
        }
        if (!TextUtils.isEmpty(scene)) {
            putString("scene", scene);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                putObject(entry.getKey(), entry.getValue());
            }
        }
    }

    public static BLogAgent build(String category, String event, String scene, Map<String, Object> params) {
        return new BLogAgent(category, event, scene, params);
    }

    public BLogAgent putString(String key, String value) {
        return putObject(key, value);
    }

    public BLogAgent putInt(String key, int value) {
        return putObject(key, value);
    }

    public BLogAgent putLong(String key, long value) {
        return putObject(key, value);
    }

    /**
     * Any exception from JSONObject.put is swallowed. A rejected key or value then leaves the
     * field out while the chain continues.
     */
    public BLogAgent putObject(String key, Object value) {
        try {
            mParams.put(key, value);
        } catch (Throwable ignore) {
        }
        return this;
    }

    public BLogAgent addReplace(IReplace replace) {
        // Null replacers are dropped, so send never has to check for them.
        if (replace != null) {
            mReplaces.add(replace);
        }
        return this;
    }

    public void send() {
        // Replacers run in the order they were added and edit mParams in place, so a later
        // replacer overwrites keys set by an earlier one.
        for (IReplace replace : mReplaces) {
            replace.replace(mParams);
        }
        AppLog.onEventV3(mEvent, mParams);
    }
}
