/*
 * Parses the client-bidding part of the ad config into static state shared by all loads, and
 * initializes each named network once per call. init resets everything first, so a second call
 * replaces the old slots and timeout rather than merging them. A null config leaves no rits and
 * the default timeout. All access is synchronized on the class, so readers never see a half-built
 * map while init runs.
 */
package com.ss.union.game.sdk.ad.client_bidding.config;

import android.content.Context;

import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdRitBean;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client-bidding config: which network rits each mediation slot fans out to, and how long a
 * fan-out waits. init() takes it from the ad config and initializes the networks it names:
 * {"timeout": 3000, "adn": [{"adn_name": "ks", "adn_app_id": "...", "adn_app_key": "..."}],
 *  "rits": {"<slotId>": [{"adn_name": "ks", "adn_rit_id": "..."}]}}
 */
public class CBRitConfig {
    private static final long DEFAULT_TIMEOUT = 3000;

    private static final Map<String, List<CBAdRitBean.Rit>> rits = new HashMap<>();
    private static long timeout = DEFAULT_TIMEOUT;

    public static synchronized void init(Context context, JSONObject config, boolean isOpenPersonalAds) {
        // Reset before parsing, so a null or partial config never keeps slots or a timeout from an
        // earlier call.
        rits.clear();
        timeout = DEFAULT_TIMEOUT;
        if (config == null) {
            return;
        }
        // optLong falls back to 3000 when the key is missing or not a number; nothing checks the
        // range, so 0 or a negative value passes through.
        timeout = config.optLong("timeout", DEFAULT_TIMEOUT);
        JSONArray adns = config.optJSONArray("adn");
        for (int i = 0; adns != null && i < adns.length(); i++) {
            JSONObject adn = adns.optJSONObject(i);
            // A missing entry or an unknown adn_name gives null and is skipped without any init;
            // two entries for one network call its init twice.
            CBAdRitBean.AdnType type = adn != null ? CBAdRitBean.AdnType.of(adn.optString("adn_name")) : null;
            if (type == null) {
                continue;
            }
            CBAdnConfigBean bean = new CBAdnConfigBean();
            bean.adn_app_id = adn.optString("adn_app_id");
            bean.adn_app_key = adn.optString("adn_app_key");
            bean.isOpenPersonalAds = isOpenPersonalAds;
            // Runs on the calling thread while holding the class lock, so getRits and getTimeout
            // wait until every network init returns.
            type.network.init(context, bean);
        }
        JSONObject slots = config.optJSONObject("rits");
        if (slots == null) {
            return;
        }
        JSONArray names = slots.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String slotId = names.optString(i);
            JSONArray items = slots.optJSONArray(slotId);
            List<CBAdRitBean.Rit> list = new ArrayList<>();
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                if (item != null) {
                    // A rit whose adn_name is unknown is still kept, with adnType null, so callers
                    // of getRits must allow for a null type.
                    list.add(new CBAdRitBean.Rit(item.optString("adn_rit_id"), CBAdRitBean.AdnType.of(item.optString("adn_name"))));
                }
            }
            // A slot whose value is missing or not an array still maps to an empty list, so
            // getRits returns an empty list for it, not null.
            rits.put(slotId, list);
        }
    }

    /** The rits of a mediation slot, or null when it has none. */
    public static synchronized List<CBAdRitBean.Rit> getRits(String slotId) {
        // Returns the stored list itself, not a copy, so changes to it change the config.
        return rits.get(slotId);
    }

    /** How long a fan-out waits for every rit, in ms. */
    public static synchronized long getTimeout() {
        return timeout;
    }
}
