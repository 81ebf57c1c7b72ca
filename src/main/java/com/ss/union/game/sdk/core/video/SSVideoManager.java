/*
 * Starts the video module by copying the config's context, logger and TextureView choice into the
 * module's static holders. Call it before other video code reads them.
 */
package com.ss.union.game.sdk.core.video;

import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoConfigUtils;
import com.ss.union.game.sdk.core.video.util.VideoContextUtils;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

/**
 * Starts the video module with its settings.
 */
public class SSVideoManager {

    public static void init(SSVideoInitConfig config) {
        VideoContextUtils.setContext(config.getContext());
        VideoLogUtils.setLogger(config.getLogger());
        VideoConfigUtils.setUseTextureView(config.isUseTextureView());
    }
}
