/*
 * Combines the engine's playback listener and its SARChangeListener in one class whose every
 * callback has an empty body. A player subclasses it and overrides only the callbacks it turns
 * into IVideoListener events. The rest fall through here silently.
 */
package com.bytedance.sdk.dp.core.vod.player;

import com.ss.ttvideoengine.SARChangeListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.utils.Error;

/**
 * The video engine's listeners in one class with empty defaults, so a player overrides only what
 * it handles.
 */
public class TTListenerWrapper implements VideoEngineListener, SARChangeListener {

    @Override
    public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine engine, int loadState) {
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
    }

    @Override
    public void onBufferingUpdate(TTVideoEngine engine, int percent) {
    }

    @Override
    public void onPrepare(TTVideoEngine engine) {
    }

    @Override
    public void onPrepared(TTVideoEngine engine) {
    }

    @Override
    public void onRenderStart(TTVideoEngine engine) {
    }

    @Override
    public void onStreamChanged(TTVideoEngine engine, int type) {
    }

    @Override
    public void onCompletion(TTVideoEngine engine) {
    }

    /**
     * Error here is the engine's class from com.ss.ttvideoengine.utils, not java.lang.Error.
     * Overriders must keep that import.
     */
    @Override
    public void onError(Error error) {
    }

    @Override
    public void onVideoStatusException(int status) {
    }

    @Override
    public void onSARChanged(int num, int den) {
    }
}
