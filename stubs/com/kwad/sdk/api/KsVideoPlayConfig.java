/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): how a video ad plays.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private boolean landscape;

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        /**
         * No show in this stub reads this, unlike the real SDK, which plays the video in
         * landscape.
         */
        public Builder showLandscape(boolean landscape) {
            config.landscape = landscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
