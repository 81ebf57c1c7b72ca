/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the SDK entry. initialize() takes the app id and the
 * mediation config, which names for every code id the slots that answer it:
 * {"code_ids": {"<codeId>": [{"adn": "pangle", "slot_id": "p1"},
 *   {"adapter": "<GMCustom*Adapter subclass>", "adn": "cb", "slot_id": "s1", "bidding": 1, "style": 0, "express": true}]}}
 * An "adn" entry is answered from that network's stock (stubs.ads.StandInAds); an "adapter" entry is
 * handed to that custom adapter, as the host SDK does.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static JSONObject config;
    private static String appId;
    private static Context context;

    public static synchronized void initialize(Context appContext, String id, JSONObject mediationConfig) {
        context = appContext;
        appId = id;
        config = mediationConfig != null ? mediationConfig : new JSONObject();
        final List<GMSettingConfigCallback> waiting = new ArrayList<>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GMSettingConfigCallback callback : waiting) {
                    callback.configLoad();
                }
            }
        });
    }

    public static synchronized boolean configLoadSuccess() {
        return config != null;
    }

    public static synchronized void registerConfigCallback(GMSettingConfigCallback callback) {
        callbacks.add(callback);
    }

    public static synchronized void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * This stub returns a fixed string, whereas the real SDK reports its own version.
     */
    public static String getSdkVersion() {
        return "stand-in-1.0";
    }

    public static synchronized Map<String, Object> getGMSDKExtraInfo() {
        if (config == null) {
            return null;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("gm_usb", config.optJSONObject("user_value_group") != null ? config.optJSONObject("user_value_group").toString() : "{}");
        return info;
    }

    /** The slots the config names for a code id; empty when none or not initialized. */
    public static synchronized JSONArray entries(String codeId) {
        if (config == null || config.optJSONObject("code_ids") == null) {
            return new JSONArray();
        }
        JSONArray entries = config.optJSONObject("code_ids").optJSONArray(codeId);
        return entries != null ? entries : new JSONArray();
    }

    public static synchronized Context getContext() {
        return context;
    }

    /** Forgets the config (a new process). */
    public static synchronized void reset() {
        config = null;
        callbacks.clear();
    }
}
