/*
 * Callbacks a player invokes as a video moves through preparing, playing, buffering, stalls,
 * seeks, completion and errors. onPlayProgress carries the position and duration together with the
 * buffered percentage.
 */
package com.ss.union.game.sdk.core.video.in;

/**
 * The states a video goes through, as the player reports them.
 */
public interface ISSVideoPlayListener {
    void onPreparing();

    void onPrepared();

    void onPlay();

    void onPause();

    void onPlayProgress(int currentPosition, int duration, int bufferPercentage);

    void onPlayCompletion();

    void onBufferingUpdate(int percent);

    void onBlockStart();

    void onBlockEnd();

    void onSeekStart();

    void onSeekEnd();

    void onVideoSizeChange(int width, int height);

    void onError(int what, String extra);
}
