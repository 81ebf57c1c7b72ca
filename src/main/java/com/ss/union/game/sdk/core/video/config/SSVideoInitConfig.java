/*
 * Holds the video module's start-up settings (a Context, a logger and whether to render through a
 * texture view) in an object whose values are set only through its nested Builder. Builder setters
 * return the builder so calls chain, and build() copies the builder's current values into a new
 * config through the static accessors. Any value left unset stays null or false.
 */
package com.ss.union.game.sdk.core.video.config;

import android.content.Context;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

public class SSVideoInitConfig {

    private VideoLogUtils.ILogger logger;
    private Context context;
    private boolean useTextureView;

    public Context getContext() {
        return context;
    }

    public VideoLogUtils.ILogger getLogger() {
        return logger;
    }


    public boolean isUseTextureView() {
        return useTextureView;
    }

    /**
     * Private, so instances come only from Builder.build(). Values are copied at that moment, so
     * later setter calls on the same builder do not change an already built config.
     */
    private SSVideoInitConfig(Builder builder) {
        this.context = Builder.getContext(builder);
        this.logger = Builder.getLogger(builder);
        this.useTextureView = Builder.isUseTextureView(builder);
    }

    public static class Builder {

        private Context context;
        private VideoLogUtils.ILogger logger;
        private boolean useTextureView;

        /**
         * Can be called repeatedly; each call yields a separate config holding the builder's
         * values at that time.
         */
        public SSVideoInitConfig build() {
            return new SSVideoInitConfig(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLogger(VideoLogUtils.ILogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        /**
         * These static accessors take the builder explicitly and are how the config's constructor
         * reads the builder's private fields.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static VideoLogUtils.ILogger getLogger(Builder builder) {
            return builder.logger;
        }

        public static boolean isUseTextureView(Builder builder) {
            return builder.useTextureView;
        }
    }
}
