/*
 * Every lookup reads a single volatile snapshot of the settings' scene_channel object, which the
 * listener registered by init replaces on each settings update. A lookup first picks the scene's
 * object and then reads one field from it. Any missing level, whether no settings yet, no
 * scene_channel, no such scene or no such field, falls through to the defaults. Nothing here
 * blocks or waits for settings.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.model.NewsCfg;
import com.bytedance.sdk.dp.setting.OnSettingsUpdateListener;
import com.bytedance.sdk.dp.setting.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The categories a widget asks the server for, by the scene the host gave it. They come from the
 * settings' "scene_channel" object ({scene: {"draw": category, "sv": category, "news": [{"name",
 * "category", "category_type"}]}}); a scene without an entry gets "" (the callers' own default
 * category) and, for news, the one recommend channel.
 */
public class CateHelper {

    private static final String CATEGORY_RECOMMEND = "__all__";

    /**
     * compareAndSet lets only the first call to init register, so repeated calls never add a
     * second listener.
     */
    private static final AtomicBoolean sListening = new AtomicBoolean(false);
    private static volatile JSONObject sSceneChannels;

    /** Listens for the settings; the SDK's start calls it, so the settings fetched then arrive here. */
    public static void init() {
        if (sListening.compareAndSet(false, true)) {
            SettingsManager.getInstance().registerListener(new OnSettingsUpdateListener() {
                @Override
                public void onSettingsUpdate(JSONObject data) {
                    // Each update replaces the whole snapshot; settings without scene_channel put
                    // back null, and every scene then gets the defaults.
                    sSceneChannels = data == null ? null : data.optJSONObject("scene_channel");
                }
            });
        }
    }

    private static JSONObject sceneCfg(String scene) {
        JSONObject channels = sSceneChannels;
        // The volatile field is read once into a local, so a concurrent update cannot swap it
        // between the null check and the lookup. A null scene is looked up under the key "".
        return channels == null ? null : channels.optJSONObject(scene == null ? "" : scene);
    }

    public static String drawChannel(String scene) {
        JSONObject cfg = sceneCfg(scene);
        return cfg == null ? "" : cfg.optString("draw", "");
    }

    public static String SVChannel(String scene) {
        JSONObject cfg = sceneCfg(scene);
        return cfg == null ? "" : cfg.optString("sv", "");
    }

    public static List<NewsCfg.Channel> newsChannel(String scene) {
        List<NewsCfg.Channel> channels = new ArrayList<>();
        JSONObject cfg = sceneCfg(scene);
        JSONArray array = cfg == null ? null : cfg.optJSONArray("news");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // News entries without a category are dropped, while name and category_type may be
            // empty strings.
            if (item != null && !TextUtils.isEmpty(item.optString("category"))) {
                channels.add(new NewsCfg.Channel(item.optString("name"), item.optString("category"),
                        item.optString("category_type")));
            }
        }
        // The recommend channel is added only when nothing usable was configured, so the returned
        // list is never empty.
        if (channels.isEmpty()) {
            channels.add(new NewsCfg.Channel("推荐", CATEGORY_RECOMMEND));
        }
        return channels;
    }
}
