/*
 * Holds the settings a host passes when starting the SDK as one immutable value. The Builder
 * collects them, build() copies every builder field into final fields once, and the getters only
 * read them back. Reassigning a builder field after build() leaves an already built config as it
 * was.
 */
package com.bytedance.sdk.dp;

/**
 * How a host starts the SDK: debug mode, the site id, the name of the SDK's config file (a raw
 * resource holding the partner and the secure key), the live config, the privacy controller and
 * the text size of article detail lists.
 */
public final class DPSdkConfig {

    public enum ArticleDetailListTextStyle {
        FONT_NORMAL, FONT_XL
    }

    /**
     * Config of the live service; the default live service needs none of it.
     */
    public static class LiveConfig {
    }

    /**
     * What the host allows; teenager mode hides live entrances.
     */
    public static class IPrivacyController {
        /**
         * The base class always answers false, so only a subclass that overrides this can report
         * teenager mode.
         */
        public boolean isTeenagerMode() {
            return false;
        }
    }

    private final boolean mDebug;
    private final String mSiteId;
    private final String mConfigName;
    private final LiveConfig mLiveConfig;
    private final IPrivacyController mPrivacyController;
    private final ArticleDetailListTextStyle mArticleDetailListTextStyle;

    private DPSdkConfig(Builder builder) {
        mDebug = builder.mDebug;
        mSiteId = builder.mSiteId;
        mConfigName = builder.mConfigName;
        mLiveConfig = builder.mLiveConfig;
        mPrivacyController = builder.mPrivacyController;
        mArticleDetailListTextStyle = builder.mArticleDetailListTextStyle;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public String getConfigName() {
        return mConfigName;
    }

    public LiveConfig getLiveConfig() {
        return mLiveConfig;
    }

    public IPrivacyController getPrivacyController() {
        return mPrivacyController;
    }

    public ArticleDetailListTextStyle getArticleDetailListTextStyle() {
        return mArticleDetailListTextStyle;
    }

    public static final class Builder {
        /**
         * Unset values stay false and null, and build() checks nothing, so a config can carry a
         * null site id or config name.
         */
        private boolean mDebug;
        private String mSiteId;
        private String mConfigName;
        /**
         * These three default to a plain LiveConfig, a base IPrivacyController with teenager mode
         * off, and FONT_NORMAL. This builder has no setter for them, so they reach the config
         * unchanged.
         */
        private LiveConfig mLiveConfig = new LiveConfig();
        private IPrivacyController mPrivacyController = new IPrivacyController();
        private ArticleDetailListTextStyle mArticleDetailListTextStyle = ArticleDetailListTextStyle.FONT_NORMAL;

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder siteId(String siteId) {
            mSiteId = siteId;
            return this;
        }

        public Builder configName(String configName) {
            mConfigName = configName;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can build
         * several configs.
         */
        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }
}
