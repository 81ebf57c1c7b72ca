/*
 * Starts ad services from the game's JSON config. It records the app id, then initializes client
 * bidding, DIY ads and the mediation SDK in that order, each from its own sub-object.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.ss.union.game.sdk.ad.ad_mediation.personal.PersonalAdsManager;
import com.ss.union.game.sdk.ad.client_bidding.config.CBRitConfig;
import com.ss.union.game.sdk.ad.diy.DiyAdManager;

import org.json.JSONObject;

/**
 * The game's ad config: its mediation app id, the mediation config and the client-bidding config.
 * init() starts the mediation SDK and the bidding networks from it:
 * {"app_id": "...", "mediation": {...}, "client_bidding": {...}}
 */
public class MediationAdConfig {
    public static String appId;

    public static void init(Context context, JSONObject adConfig) {
        // A null config becomes empty, so app_id reads as "" and every sub-object reads as null.
        JSONObject config = adConfig != null ? adConfig : new JSONObject();
        appId = config.optString("app_id");
        // Bidding init is told whether the personalised flag equals "1"; the flag is read from
        // preferences unless it was set earlier in the process.
        CBRitConfig.init(context, config.optJSONObject("client_bidding"), "1".equals(PersonalAdsManager.readPersonalFlag()));
        DiyAdManager.init(config.optJSONObject("diy"));
        GMMediationAdSdk.initialize(context, appId, config.optJSONObject("mediation"));
    }
}
