/*
 * Holds two JSON sources: AppConfig reads lg_config from the app's raw resources at init, and
 * AdConfig keeps the "ad_config" section of a config object parsed later. Both start as empty
 * objects, so every getter gives its default until the matching load or parse has run.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The SDK's settings: the app's own (res/raw/lg_config.json, read at init) and the ad settings
 * the config request brings.
 */
public class ConfigManager {

    public static void init() {
        // Needs GlobalApplicationUtils.init first, because load dereferences the context.
        AppConfig.load(GlobalApplicationUtils.getContext());
    }

    public static class AppConfig {
        private static JSONObject config = new JSONObject();

        static void load(Context context) {
            int id = context.getResources().getIdentifier("lg_config", "raw", context.getPackageName());
            if (id == 0) {
                return;
            }
            try (InputStream in = context.getResources().openRawResource(id)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // The file is read whole into memory and decoded as UTF-8; an I/O error or invalid
                // JSON is swallowed and leaves the previous config in place.
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception ignored) {
            }
        }

        public static String appId() {
            return config.optString("app_id", "");
        }

        public static boolean isDebug() {
            return config.optBoolean("debug", false);
        }

        public static String loggerPrefix() {
            return config.optString("logger_prefix", "LG");
        }

        public static boolean isUseTextureView() {
            return config.optBoolean("use_texture_view", true);
        }
    }

    /**
     * The ad network settings of the config ("ad_config"): the app id and name each network knows
     * the app by.
     */
    public static class AdConfig {
        private static JSONObject adConfig = new JSONObject();

        public static void parse(JSONObject data) {
            JSONObject section = data == null ? null : data.optJSONObject("ad_config");
            // A config without "ad_config" resets the settings to empty rather than keeping the
            // old ones.
            adConfig = section == null ? new JSONObject() : section;
        }

        public static String appId() {
            return adConfig.optString("app_id", "");
        }

        public static String appName() {
            return adConfig.optString("app_name", "");
        }

        /** The whole "ad_config" section, which the ad component starts the ads from. */
        public static JSONObject section() {
            return adConfig;
        }
    }
}
