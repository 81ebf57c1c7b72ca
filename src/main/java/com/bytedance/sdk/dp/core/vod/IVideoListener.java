/*
 * The callback set through which layers and hosts follow one player; BaseLayer gives every method
 * an empty body.
 */
package com.bytedance.sdk.dp.core.vod;

/**
 * Events of one player, on the main thread. onInfo carries the player's state changes: -41
 * playing, -42 paused, -43 error state, -40 stopped; -31, -32 and -33 are the load states
 * (playable, stalled, error). onDurationChange delivers the current play position every 60 ms
 * while playing.
 */
public interface IVideoListener {

    void onPrepared();

    void onRenderFirstFrame();

    void onInfo(int what, int extra);

    void onCompletion();

    void onError(int code, String msg, Throwable throwable);

    void onDurationChange(long currentPosition);

    /**
     * The layers read this as 0 to 100 and scale it by 10 onto their 1000-step bars.
     */
    void onBufferChange(int bufferPercent);

    void onVideoSizeChanged(int width, int height);
}
