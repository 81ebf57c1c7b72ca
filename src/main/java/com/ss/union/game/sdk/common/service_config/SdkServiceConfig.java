/*
 * Holds process-wide configuration for five SDK components and fills it from a server JSON
 * payload. getDefault returns one shared instance whose component objects are created in the
 * constructor, so they exist before parse is ever called. parse reads the "service_config" object
 * and hands each named sub-object to the matching component. If the payload or that object is
 * missing, every component is left as it was.
 */
package com.ss.union.game.sdk.common.service_config;

import android.support.annotation.Keep;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONObject;

@Keep
public class SdkServiceConfig {
    public CoreComponentConfig coreComponentConfig;
    public ServiceComponentConfig serviceComponentConfig;
    public AccountComponentConfig accountComponentConfig;
    public PayComponentConfig payComponentConfig;
    public AdComponentConfig adComponentConfig;

    public static class InstanceHolder {
        public static SdkServiceConfig instance = new SdkServiceConfig();

        private InstanceHolder() {
        }
    }

    public static SdkServiceConfig getDefault() {
        return InstanceHolder.instance;
    }

    private SdkServiceConfig() {
        coreComponentConfig = new CoreComponentConfig();
        serviceComponentConfig = new ServiceComponentConfig();
        accountComponentConfig = new AccountComponentConfig();
        payComponentConfig = new PayComponentConfig();
        adComponentConfig = new AdComponentConfig();
    }

    public void parse(JSONObject dataObject) {
        if (dataObject == null) {
            LogUtils.log("dataObject is null");
            return;
        }
        JSONObject serviceConfig = dataObject.optJSONObject("service_config");
        if (serviceConfig == null) {
            LogUtils.log("serviceConfig is null");
            return;
        }
        // optJSONObject yields null when a key is missing or not an object, and that null is
        // passed on to the component's parse.
        JSONObject coreObj = serviceConfig.optJSONObject("core");
        coreComponentConfig.parse(coreObj);


        JSONObject serviceObj = serviceConfig.optJSONObject("service");
        serviceComponentConfig.parse(serviceObj);


        JSONObject accountObj = serviceConfig.optJSONObject("account");
        accountComponentConfig.parse(accountObj);

        JSONObject payObj = serviceConfig.optJSONObject("pay");
        payComponentConfig.parse(payObj);


        JSONObject adObj = serviceConfig.optJSONObject("ad");
        adComponentConfig.parse(adObj);

    }


}
