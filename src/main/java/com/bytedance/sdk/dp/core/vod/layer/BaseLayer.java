/*
 * Base of every player layer. The player view calls attach, which records the host and builds the
 * view once the host's context exists. After that the layer gets player callbacks and layer
 * events. Subclasses override only the callbacks they need and reach the player through mHost.
 */
package com.bytedance.sdk.dp.core.vod.layer;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;

/**
 * One layer over a DPPlayerView. A layer may be made before its host has a context (as a field of
 * a fragment); its view is made when it is added to the player view, with the player view's
 * context. It hears the player's events and the layer events.
 */
public abstract class BaseLayer implements IVideoListener {

    /**
     * Null until attach runs. Subclass click handlers and callbacks dereference it, so they rely
     * on the layer having been attached first.
     */
    protected DPPlayerView mHost;
    protected View mView;

    /**
     * The context argument is not kept; views are always built with the host's context in attach.
     */
    public BaseLayer(Context context) {
    }

    /**
     * Each call builds a new view and replaces mView. A layer attached twice therefore drops the
     * view from the first call.
     */
    public View attach(DPPlayerView host) {
        mHost = host;
        mView = onCreateView(host.getContext());
        return mView;
    }

    protected abstract View onCreateView(Context context);

    /**
     * The default ignores all layer events.
     */
    public void onLayerEvent(LayerEvent event) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onRenderFirstFrame() {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(int code, String msg, Throwable throwable) {
    }

    @Override
    public void onDurationChange(long currentPosition) {
    }

    @Override
    public void onBufferChange(int bufferPercent) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }
}
