/*
 * Renders video onto a SurfaceView. createView attaches a holder callback whose lifecycle events
 * set the available flag, store the holder and forward to the base class notifications.
 * getSurfaceHolder yields null until the surface has been created, so callers should wait for the
 * available notification. Size changes reported by the holder are forwarded unchanged as render
 * view changes.
 */
package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

public class SurfaceRenderView extends IRenderView {
    private boolean available = false;
    private SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView;
    /**
     * surfaceDestroyed clears only the flag and leaves the stored holder set, so after destruction
     * getSurfaceHolder still returns a holder and isAvailable is the check that tells the states
     * apart.
     */
    public SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            VideoLogUtils.log("SurfaceRenderView surfaceChanged " + format + " " + width + " " + height);
            SurfaceRenderView.this.callRenderViewChange(width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            SurfaceRenderView.this.available = true;
            VideoLogUtils.log("SurfaceRenderView surfaceCreated");
            SurfaceRenderView.this.surfaceHolder = holder;
            SurfaceRenderView.this.callRenderViewAvailable();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            SurfaceRenderView.this.available = false;
            VideoLogUtils.log("SurfaceRenderView surfaceDestroyed");
            SurfaceRenderView.this.callRenderViewDestroyed();
        }
    };

    @Override
    public IRenderView.RenderType getRenderType() {
        return null;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public View createView(Context context) {
        // Repeated calls reuse the first view, so the context passed on later calls is ignored.
        if (this.surfaceView == null) {
            this.surfaceView = new SurfaceView(context);
        }
        this.surfaceView.getHolder().addCallback(this.surfaceHolderCallback);
        this.surfaceView.getHolder().setType(3);
        this.surfaceView.setFocusable(true);
        this.surfaceView.setFocusableInTouchMode(true);
        this.surfaceView.requestFocus();
        return this.surfaceView;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        // The stored holder only marks that surfaceCreated has run once; the returned value comes
        // from the view itself.
        if (this.surfaceHolder == null) {
            return null;
        }
        return this.surfaceView.getHolder();
    }

    @Override
    public boolean isAvailable() {
        return this.available;
    }

    @Override
    public void resetRenderSize(int videoWidth, int videoHeight) {
        // Sets both the buffer size and the layout size to the video dimensions, e.g. 1280x720
        // makes the view 1280 by 720 pixels whatever its container is. Layout params change only
        // once the view has been given params, typically by being added to a parent.
        if (this.surfaceView != null && this.surfaceView.getHolder() != null) {
            this.surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
            ViewGroup.LayoutParams layoutParams = this.surfaceView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight;
                this.surfaceView.setLayoutParams(layoutParams);
            }
        }
    }
}
