/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): the app's ids.
 */
package com.kwad.sdk.api;

public class SdkConfig {
    public String appId;
    public String appKey;

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
