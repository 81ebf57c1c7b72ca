/*
 * Defines the common contract for a video render target. Subclasses build the display View, expose
 * either a Surface or a SurfaceHolder to draw into, and resize to the video. They report surface
 * lifecycle through one optional callback by calling the call methods below.
 */
package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public abstract class IRenderView {

    public enum RenderType {
        TEXTURE,
        SURFACE
    }

    public static interface IRenderCallback {

        void onRenderViewAvailable();

        void onRenderViewDestroyed();

        void onRenderViewChange(int width, int height);
    }

    /**
     * Single listener slot: setting a new callback replaces the old one, and setting null turns
     * notifications off.
     */
    private IRenderCallback renderCallback;

    public abstract View createView(Context context);

    public abstract Surface getSurface();

    public abstract SurfaceHolder getSurfaceHolder();

    public abstract boolean isAvailable();

    public abstract void resetRenderSize(int videoWidth, int videoHeight);

    public abstract RenderType getRenderType();

    public void setOnRenderCallback(IRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    public void callRenderViewChange(int width, int height) {
        // Read into a local so the null check and the call use the same reference even if
        // setOnRenderCallback runs in between.
        IRenderCallback callback = this.renderCallback;
        if (callback != null) {
            callback.onRenderViewChange(width, height);
        }
    }

    public void callRenderViewDestroyed() {
        IRenderCallback callback = this.renderCallback;
        if (callback != null) {
            callback.onRenderViewDestroyed();
        }
    }

    public void callRenderViewAvailable() {
        IRenderCallback callback = this.renderCallback;
        if (callback != null) {
            callback.onRenderViewAvailable();
        }
    }
}
