/*
 * A single instance parses the "opt_ad_config" section into a timeout in seconds and two Slots
 * holders, one for "banner" and one for "interstitial_full". parse replaces all three together
 * under the instance lock, while the getters read the current fields without that lock. A missing
 * section or key gives the defaults: 5 seconds, no rits, an empty fallback and sizes of 0.
 */
package com.ss.union.game.sdk.core.base.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The opt ad settings of the config ("opt_ad_config"): the load timeout, and for banners and
 * interstitial-full ads the configured slots (rits), the fallback slot and banner sizes.
 */
public class LGOptAdConfigManager {
    private static final LGOptAdConfigManager instance = new LGOptAdConfigManager();
    private static final int DEFAULT_AD_TIMEOUT_S = 5;

    private int adTimeOut = DEFAULT_AD_TIMEOUT_S;
    private Slots banner = new Slots(null);
    private Slots interstitial = new Slots(null);

    public static LGOptAdConfigManager getInstance() {
        return instance;
    }

    public synchronized void parse(JSONObject data) {
        JSONObject config = data == null ? null : data.optJSONObject("opt_ad_config");
        // optInt also converts numeric strings, so "ad_timeout": "8" gives 8; a non-numeric value
        // falls back to 5.
        adTimeOut = config == null ? DEFAULT_AD_TIMEOUT_S : config.optInt("ad_timeout", DEFAULT_AD_TIMEOUT_S);
        banner = new Slots(config == null ? null : config.optJSONObject("banner"));
        interstitial = new Slots(config == null ? null : config.optJSONObject("interstitial_full"));
    }

    /** Seconds. */
    public int getAdTimeOut() {
        return adTimeOut;
    }

    public String getAvailableNormalRitBanner() {
        return banner.firstRit();
    }

    public String getFallbackRitBanner() {
        return banner.fallbackRit;
    }

    public boolean checkCPBannerRitIdIsInConfig(String ritId) {
        return banner.contains(ritId);
    }

    public int getRitBannerWidth(String ritId) {
        return banner.size(ritId, "width");
    }

    public int getRitBannerHeight(String ritId) {
        return banner.size(ritId, "height");
    }

    public String getAvailableNormalRitInterstitial() {
        return interstitial.firstRit();
    }

    public String getFallbackRitInterstitial() {
        return interstitial.fallbackRit;
    }

    public boolean checkCPInterstitialRitIdIsInConfig(String ritId) {
        return interstitial.contains(ritId);
    }

    /**
     * Holds one ad type's section: the rit list in config order, the fallback rit and the size
     * table keyed by rit.
     */
    private static class Slots {
        final List<String> rits = new ArrayList<>();
        final String fallbackRit;
        final JSONObject sizes;

        Slots(JSONObject section) {
            JSONArray list = section == null ? null : section.optJSONArray("rits");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    rits.add(list.optString(i));
                }
            }
            fallbackRit = section == null ? "" : section.optString("fallback_rit", "");
            JSONObject size = section == null ? null : section.optJSONObject("size");
            sizes = size == null ? new JSONObject() : size;
        }

        String firstRit() {
            // Config order decides which rit is the available normal one: ["a","b"] gives "a".
            return rits.isEmpty() ? "" : rits.get(0);
        }

        boolean contains(String ritId) {
            // A rit counts as configured when it is listed or equals the fallback, and null never
            // matches; with no fallback set, an empty ritId matches the empty fallback.
            return ritId != null && (rits.contains(ritId) || ritId.equals(fallbackRit));
        }

        int size(String ritId, String key) {
            // Sizes are keyed by rit: {"size": {"r1": {"width": 320, "height": 50}}} gives width
            // 320 for "r1", and an unknown rit or key gives 0.
            JSONObject size = ritId == null ? null : sizes.optJSONObject(ritId);
            return size == null ? 0 : size.optInt(key, 0);
        }
    }
}
