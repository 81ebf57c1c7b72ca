/*
 * parse reads only the mediation_disabled key; a null section or a missing key sets the flag to
 * false, overwriting any earlier value.
 */
package com.ss.union.game.sdk.common.service_config;

import org.json.JSONObject;

/**
 * The "ad" section of the service config: whether the mediation ads are switched off, so that the
 * ad services fall back to their own ads.
 */
public class AdComponentConfig {
    public boolean groMoreDisabled;

    public void parse(JSONObject section) {
        groMoreDisabled = section != null && section.optBoolean("mediation_disabled", false);
    }
}
