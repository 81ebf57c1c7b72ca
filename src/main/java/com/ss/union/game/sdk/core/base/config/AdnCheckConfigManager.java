/*
 * Parses the "adn_check" list of a config object into a set of network names, so duplicates
 * collapse.
 */
package com.ss.union.game.sdk.core.base.config;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad networks the config asks the SDK to check ("adn_check": {"adns": [...]}).
 */
public class AdnCheckConfigManager {
    private static volatile Set<String> adns = new HashSet<>();

    public static void parse(JSONObject data) {
        Set<String> parsed = new HashSet<>();
        JSONObject section = data == null ? null : data.optJSONObject("adn_check");
        JSONArray list = section == null ? null : section.optJSONArray("adns");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                parsed.add(list.optString(i));
            }
        }
        // Swapped in by one volatile write after the set is built, so readers see the whole old
        // set or the whole new one; a missing section empties it.
        adns = parsed;
    }
}
