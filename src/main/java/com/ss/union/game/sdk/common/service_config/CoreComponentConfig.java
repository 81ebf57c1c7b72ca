/*
 * parse stores the given object itself, not a copy; null resets config to a new empty JSONObject.
 */
package com.ss.union.game.sdk.common.service_config;

import org.json.JSONObject;

/**
 * The "core" section of the service config, kept as the server sent it (empty when absent).
 */
public class CoreComponentConfig {
    public JSONObject config = new JSONObject();

    public void parse(JSONObject section) {
        config = section == null ? new JSONObject() : section;
    }
}
