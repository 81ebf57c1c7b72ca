/*
 * Logs the ad app id and whether mediation is disabled in the service config, then starts
 * MediationAdConfig with the global context and the whole "ad_config" section.
 * ConfigManager.AdConfig.parse must therefore have run first, or the section is empty.
 */
package com.ss.union.game.sdk.core.base.component;

import com.ss.union.game.sdk.ad.ad_mediation.MediationAdConfig;
import com.ss.union.game.sdk.common.service_config.SdkServiceConfig;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * The ad component's start, once the config has brought the ad settings: it starts the mediation
 * SDK and the bidding networks from them; the ad services load their ads on demand from then on.
 */
public class TTAdComponent {

    public static void init() {
        LogUtils.log("LG_Ad", "ad component ready, ad app id " + ConfigManager.AdConfig.appId()
                + ", mediation " + (SdkServiceConfig.getDefault().adComponentConfig.groMoreDisabled ? "off" : "on"));
        MediationAdConfig.init(GlobalApplicationUtils.getContext(), ConfigManager.AdConfig.section());
    }
}
