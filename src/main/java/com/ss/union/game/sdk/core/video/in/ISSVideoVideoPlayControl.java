/*
 * The controls a video view exposes to its owner. The owner can load a source by path or URI and
 * drive playback: start, pause, stop, seek, looping, speed and volume. It can also forward the
 * activity's pause and resume, register a play listener, and query playback state and the video
 * and widget sizes.
 */
package com.ss.union.game.sdk.core.video.in;

import android.net.Uri;

/**
 * What a video view lets its owner do and ask.
 */
public interface ISSVideoVideoPlayControl {
    void setVideoPath(String path);

    void setVideoURI(Uri uri);

    String getVideoPath();

    void start();

    void pause();

    void stop();

    void playOrPause();

    void seekTo(int msec);

    void setLoopingPlay(boolean loop);

    boolean isLoopingPlay();

    void changeSpeed(float speed);

    float getSpeed();

    void openVolume();

    void closeVolume();

    boolean isCloseVolume();

    void activityPause();

    void activityResume();

    void registerPlayListener(ISSVideoPlayListener listener);

    void resetHolderSize(int width, int height);

    boolean canPause();

    boolean canSeekTo();

    boolean isPlaying();

    boolean isPrepared();

    boolean isSeeking();

    boolean isComplete();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoWidgetWidth();

    int getVideoWidgetHeight();
}
