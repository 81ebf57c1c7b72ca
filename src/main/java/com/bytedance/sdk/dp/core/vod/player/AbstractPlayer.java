/*
 * The contract that player view code drives, whatever engine sits underneath. A player is
 * configured with a data source and a surface, prepared, then started, paused, sought and finally
 * released. Callbacks reach a single IVideoListener. The handler is bound to the main looper, so
 * work posted from engine threads reaches handleMsg on the main thread, where views may be
 * touched.
 */
package com.bytedance.sdk.dp.core.vod.player;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.utils.WeakHandler;

import java.util.Map;

/**
 * A player as DPPlayerView drives it. Events go to the one IVideoListener; mHandler runs on the
 * main thread and hands its messages to handleMsg.
 */
public abstract class AbstractPlayer implements WeakHandler.IHandler {

    /**
     * Created with the object, so even a player built off the main thread delivers its messages on
     * the main thread.
     */
    protected final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    protected IVideoListener mVideoListener;

    /**
     * Only one listener is held; a second call replaces the first.
     */
    public void setVideoListener(IVideoListener listener) {
        mVideoListener = listener;
    }

    public abstract void initPlayer();

    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void setDataSource(AssetFileDescriptor fd);

    public abstract void setDataSource(VideoM vm);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract void reset();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract int getPlayerState();

    public abstract void setLooping(boolean isLoop);

    public abstract void setOptions();

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();

    public abstract long getWatchedDuration();

    public abstract void setSurface(Surface surface);

    public abstract void setSurfaceHolder(SurfaceHolder holder);

    public abstract void setStartTime(int startTime);

    public abstract void setMute(boolean isMute);

    public abstract boolean isMute();

    public abstract boolean isPlaying();

    public abstract void setVolume(float leftVolume, float rightVolume);
}
