/*
 * Renders video onto a TextureView. The listener installed by createView wraps each new
 * SurfaceTexture in a Surface, marks the view available and notifies the base callback. On
 * destruction it clears the flag and releases both objects. getSurface returns the wrapped
 * Surface, or null before availability and after destruction.
 */
package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

public class TextureRenderView extends IRenderView {
    private boolean available;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private TextureView textureView;
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            VideoLogUtils.log("TextureRenderView onSurfaceTextureAvailable");
            TextureRenderView.this.available = true;
            TextureRenderView.this.surfaceTexture = surfaceTexture;
            // A new Surface wraps each texture handed in, and it stays owned by this class until
            // the destroy handler releases it.
            TextureRenderView.this.surface = new Surface(surfaceTexture);
            TextureRenderView.this.callRenderViewAvailable();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            VideoLogUtils.log("TextureRenderView onSurfaceTextureDestroyed");
            TextureRenderView.this.available = false;
            // Notifying before release lets the callback detach the Surface from a player while it
            // is still valid.
            TextureRenderView.this.callRenderViewDestroyed();
            if (TextureRenderView.this.surface != null) {
                TextureRenderView.this.surface.release();
                TextureRenderView.this.surface = null;
            }
            if (TextureRenderView.this.surfaceTexture != null) {
                TextureRenderView.this.surfaceTexture.release();
                // Returning false tells TextureView that this listener handles releasing the
                // texture itself, which the line above does.
                return false;
            }
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            VideoLogUtils.log("TextureRenderView onSurfaceTextureSizeChanged " + width + " " + height);
            TextureRenderView.this.callRenderViewChange(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @Override
    public IRenderView.RenderType getRenderType() {
        return null;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    @Override
    public View createView(Context context) {
        if (this.textureView == null) {
            this.textureView = new TextureView(context);
        }
        // The listener is set on every call, replacing any earlier one, while the view instance
        // itself is reused.
        this.textureView.setSurfaceTextureListener(this.surfaceTextureListener);
        return this.textureView;
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }

    @Override
    public boolean isAvailable() {
        return this.available;
    }

    @Override
    public void resetRenderSize(int videoWidth, int videoHeight) {
        // Only layout params change here; the texture buffer size is left to the TextureView.
        if (this.textureView != null) {
            ViewGroup.LayoutParams layoutParams = this.textureView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight;
                this.textureView.setLayoutParams(layoutParams);
            }
        }
    }
}
