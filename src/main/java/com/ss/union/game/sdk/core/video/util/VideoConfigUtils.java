/*
 * Holds the module-wide render choice in a volatile static, so a value set on one thread is seen
 * on others; it is false until set.
 */
package com.ss.union.game.sdk.core.video.util;

/**
 * Whether videos render to a TextureView (else a SurfaceView).
 */
public class VideoConfigUtils {
    private static volatile boolean useTextureView;

    public static void setUseTextureView(boolean use) {
        useTextureView = use;
    }

    public static boolean isUseTextureView() {
        return useTextureView;
    }
}
