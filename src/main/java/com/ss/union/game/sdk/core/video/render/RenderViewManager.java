/*
 * Factory that picks the render implementation from the video config flag: TextureRenderView when
 * texture view is enabled, otherwise SurfaceRenderView, logging the choice.
 */
package com.ss.union.game.sdk.core.video.render;

import com.ss.union.game.sdk.core.video.util.VideoConfigUtils;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

public class RenderViewManager {
    /**
     * Returns a new instance on every call; nothing is cached here.
     */
    public static IRenderView createRenderView() {
        IRenderView renderView;
        if (VideoConfigUtils.isUseTextureView()) {
            VideoLogUtils.log("RenderViewManager, user TextureRenderView");
            renderView = new TextureRenderView();
        } else {
            VideoLogUtils.log("RenderViewManager, user SurfaceRenderView");
            renderView = new SurfaceRenderView();
        }
        return renderView;
    }
}
