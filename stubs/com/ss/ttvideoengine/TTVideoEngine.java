/*
 * Stand-in for the video engine (com.ss.ttvideoengine): a plain player with no decoder. It reads
 * its source (a direct URL, a video model's URL or a file) on a worker thread, takes the clip's
 * length and size from the MP4 header (the mvhd and tkhd boxes), and then runs a clock: prepared,
 * first frame, playing, paused, completed, seek. Every event reaches the VideoEngineListener on the
 * main thread. A source that can't be reached, answers an HTTP error or holds no MP4 header is
 * reported through onError.
 */
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.Error;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TTVideoEngine {

    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;

    public static final int LOAD_STATE_PLAYABLE = 1;
    public static final int LOAD_STATE_STALLED = 2;
    public static final int LOAD_STATE_ERROR = 3;

    /** The source could not be reached or read. */
    public static final int ERROR_NETWORK = -9999;
    /** The source answered but holds no MP4 header. */
    public static final int ERROR_FORMAT = -9997;
    /** The server refused the source (an HTTP error status, e.g. an expired address). */
    public static final int ERROR_SOURCE = -9990;

    private static final int MAX_READ = 8 * 1024 * 1024;
    private static final Map<String, byte[]> sPreloaded = new ConcurrentHashMap<>();

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VideoEngineListener mListener;
    private SARChangeListener mSARChangeListener;
    private PlaybackParams mPlaybackParams = new PlaybackParams();

    private String mUrl;
    private String mCacheKey;
    private FileDescriptor mFileDescriptor;

    /** Bumped by every new source and release, so a late load result is dropped. */
    private int mGeneration;
    private boolean mPreparing;
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private int mPlaybackState = PLAYBACK_STATE_STOPPED;
    private int mDuration;
    private int mWidth;
    private int mHeight;
    private int mLoadedProgress;
    private int mStartTime;
    private boolean mLooping;
    private boolean mMute;
    private float mVolume = -1;

    /** Play position when the clock last started, and the clock's start (uptime). */
    private long mBasePosition;
    private long mClockStart;
    private long mWatched;

    private final Runnable mEndAction = new Runnable() {
        @Override
        public void run() {
            onReachEnd();
        }
    };

    public TTVideoEngine(Context context, int type) {
        mContext = context;
    }

    public void setListener(VideoEngineListener listener) {
        mListener = listener;
    }

    public void setSARChangeListener(SARChangeListener listener) {
        mSARChangeListener = listener;
    }

    public void setDirectUrlUseDataLoader(String url, String key) {
        resetSource();
        mUrl = url;
        mCacheKey = key;
    }

    /**
     * The offset and length are ignored in this stub, so probe reads the descriptor from its
     * current position, up to MAX_READ bytes. The real engine plays only the part of the file that
     * starts at offset and runs for length bytes.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        resetSource();
        mFileDescriptor = fd;
    }

    public void setVideoModel(VideoModel model) {
        resetSource();
        mUrl = model == null ? null : model.getPlayUrl();
        mCacheKey = model == null ? null : model.getVideoId();
    }

    public void setPlaybackParams(PlaybackParams params) {
        boolean playing = mPlaybackState == PLAYBACK_STATE_PLAYING;
        if (playing) {
            stopClock();
        }
        mPlaybackParams = params;
        if (playing) {
            startClock();
        }
    }

    /**
     * This stub decodes and draws no frames, so its body is empty. The real engine renders the
     * video onto the surface it is given.
     */
    public void setSurface(Surface surface) {
    }

    /**
     * The holder is ignored here, as the surface is. The real engine draws into the holder's
     * surface.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * In this stub the flag is only stored and read back by isMute, since it makes no sound. The
     * real engine silences its audio output.
     */
    public void setIsMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    public float getMaxVolume() {
        AudioManager am = mContext == null ? null : (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? 1 : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Only the larger of the two levels is stored in this stub, which plays no audio. The real
     * engine sets its output volume.
     */
    public void setVolume(float left, float right) {
        mVolume = Math.max(left, right);
    }

    public void play() {
        if (!mPrepared) {
            mPlayWhenPrepared = true;
            if (!mPreparing) {
                prepare();
            }
            return;
        }
        if (mPlaybackState == PLAYBACK_STATE_PLAYING) {
            return;
        }
        if (mBasePosition >= mDuration) {
            mBasePosition = 0;
        }
        startClock();
        setPlaybackState(PLAYBACK_STATE_PLAYING);
    }

    public void pause() {
        mPlayWhenPrepared = false;
        if (mPlaybackState != PLAYBACK_STATE_PLAYING) {
            return;
        }
        stopClock();
        setPlaybackState(PLAYBACK_STATE_PAUSED);
    }

    public void seekTo(int position, final SeekCompletionListener listener) {
        boolean playing = mPlaybackState == PLAYBACK_STATE_PLAYING;
        if (playing) {
            stopClock();
        }
        mBasePosition = Math.max(0, mPrepared ? Math.min(position, mDuration) : position);
        if (!mPrepared) {
            mStartTime = (int) mBasePosition;
        }
        if (playing) {
            startClock();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompletion(true);
                }
            }
        });
    }

    /** Stops playing and forgets the loaded clip; the source stays set, so play loads it again. */
    public void releaseAsync() {
        stopClock();
        mGeneration++;
        mPreparing = false;
        mPrepared = false;
        mPlayWhenPrepared = false;
        mBasePosition = 0;
        mPlaybackState = PLAYBACK_STATE_STOPPED;
    }

    public int getPlaybackState() {
        return mPlaybackState;
    }

    public int getCurrentPlaybackTime() {
        long position = mBasePosition;
        if (mPlaybackState == PLAYBACK_STATE_PLAYING) {
            position += (long) ((SystemClock.uptimeMillis() - mClockStart) * mPlaybackParams.getSpeed());
        }
        return (int) Math.min(position, mDuration);
    }

    public int getDuration() {
        return mDuration;
    }

    public int getLoadedProgress() {
        return mLoadedProgress;
    }

    public int getWatchedDuration() {
        long watched = mWatched;
        if (mPlaybackState == PLAYBACK_STATE_PLAYING) {
            watched += SystemClock.uptimeMillis() - mClockStart;
        }
        return (int) watched;
    }

    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }

    /** Reads up to size bytes of a source ahead of play; play then starts from them. */
    public static void preload(final String key, final String url, final long size) {
        if (key == null || url == null || sPreloaded.containsKey(key)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLConnection connection = open(url);
                    try (InputStream in = connection.getInputStream()) {
                        sPreloaded.put(key, read(in, (int) Math.min(size, MAX_READ)));
                    }
                } catch (Throwable ignored) {
                    // A failed preload leaves play to fetch the source itself.
                }
            }
        }, "ttvideoengine-preload").start();
    }

    private void resetSource() {
        releaseAsync();
        mUrl = null;
        mCacheKey = null;
        mFileDescriptor = null;
        mDuration = 0;
        mLoadedProgress = 0;
        mWatched = 0;
        mStartTime = 0;
    }

    private void prepare() {
        mPreparing = true;
        if (mListener != null) {
            mListener.onPrepare(this);
        }
        final int generation = mGeneration;
        final String url = mUrl;
        final String key = mCacheKey;
        final FileDescriptor fd = mFileDescriptor;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] info = new int[3];
                Error error = null;
                try {
                    probe(url, key, fd, info);
                } catch (SourceException e) {
                    error = new Error(e.code, e.getMessage());
                } catch (Throwable e) {
                    error = new Error(ERROR_NETWORK, String.valueOf(e));
                }
                final Error result = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mGeneration) {
                            onLoaded(info, result);
                        }
                    }
                });
            }
        }, "ttvideoengine-load").start();
    }

    private void onLoaded(int[] info, Error error) {
        mPreparing = false;
        if (error != null) {
            mPlayWhenPrepared = false;
            mPlaybackState = PLAYBACK_STATE_ERROR;
            if (mListener != null) {
                mListener.onLoadStateChanged(this, LOAD_STATE_ERROR);
                mListener.onError(error);
            }
            return;
        }
        mPrepared = true;
        mDuration = info[0];
        mWidth = info[1];
        mHeight = info[2];
        mLoadedProgress = 100;
        mBasePosition = Math.min(Math.max(mStartTime, 0), mDuration);
        if (mListener == null) {
            return;
        }
        mListener.onPrepared(this);
        if (mWidth > 0 && mHeight > 0) {
            mListener.onVideoSizeChanged(this, mWidth, mHeight);
        }
        mListener.onBufferingUpdate(this, mLoadedProgress);
        mListener.onLoadStateChanged(this, LOAD_STATE_PLAYABLE);
        if (mPlayWhenPrepared) {
            mPlayWhenPrepared = false;
            startClock();
            mListener.onRenderStart(this);
            setPlaybackState(PLAYBACK_STATE_PLAYING);
        }
    }

    private void onReachEnd() {
        stopClock();
        mBasePosition = mDuration;
        if (mLooping) {
            mBasePosition = 0;
            startClock();
            return;
        }
        setPlaybackState(PLAYBACK_STATE_STOPPED);
        if (mListener != null) {
            mListener.onCompletion(this);
        }
    }

    private void startClock() {
        mClockStart = SystemClock.uptimeMillis();
        mMainHandler.removeCallbacks(mEndAction);
        long remaining = (long) ((mDuration - mBasePosition) / mPlaybackParams.getSpeed());
        mMainHandler.postDelayed(mEndAction, Math.max(0, remaining));
        mPlaybackState = PLAYBACK_STATE_PLAYING;
    }

    private void stopClock() {
        mMainHandler.removeCallbacks(mEndAction);
        if (mPlaybackState == PLAYBACK_STATE_PLAYING) {
            mBasePosition = getCurrentPlaybackTime();
            mWatched += SystemClock.uptimeMillis() - mClockStart;
            mPlaybackState = PLAYBACK_STATE_PAUSED;
        }
    }

    private void setPlaybackState(int state) {
        mPlaybackState = state;
        if (mListener != null) {
            mListener.onPlaybackStateChanged(this, state);
        }
    }

    private static URLConnection open(String url) throws IOException, SourceException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code >= 400) {
                throw new SourceException(ERROR_SOURCE, "http status " + code);
            }
        }
        return connection;
    }

    /** Fills info with duration (ms), width and height of the source's MP4 header. */
    private static void probe(String url, String key, FileDescriptor fd, int[] info) throws Exception {
        byte[] preloaded = key == null ? null : sPreloaded.get(key);
        if (preloaded != null && Mp4Header.read(preloaded, info)) {
            return;
        }
        byte[] data;
        if (fd != null) {
            try (InputStream in = new FileInputStream(fd)) {
                data = read(in, MAX_READ);
            }
        } else if (url != null) {
            try (InputStream in = open(url).getInputStream()) {
                data = read(in, MAX_READ);
            }
        } else {
            throw new SourceException(ERROR_SOURCE, "no source");
        }
        if (!Mp4Header.read(data, info)) {
            throw new SourceException(ERROR_FORMAT, "no mp4 header");
        }
    }

    private static byte[] read(InputStream in, int max) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class SourceException extends Exception {
        final int code;

        SourceException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Reads the movie header (mvhd) and the first track header (tkhd) with a size. */
    private static final class Mp4Header {

        static boolean read(byte[] data, int[] info) {
            int[] moov = find(data, 0, data.length, "moov");
            if (moov == null) {
                return false;
            }
            int[] mvhd = find(data, moov[0], moov[1], "mvhd");
            if (mvhd == null) {
                return false;
            }
            int p = mvhd[0];
            boolean v1 = data[p] == 1;
            long timescale = u32(data, p + (v1 ? 20 : 12));
            long duration = v1 ? u64(data, p + 24) : u32(data, p + 16);
            if (timescale <= 0) {
                return false;
            }
            info[0] = (int) (duration * 1000 / timescale);
            int start = moov[0];
            int[] trak;
            while ((trak = find(data, start, moov[1], "trak")) != null) {
                int[] tkhd = find(data, trak[0], trak[1], "tkhd");
                if (tkhd != null) {
                    int at = tkhd[0] + (data[tkhd[0]] == 1 ? 88 : 76);
                    if (at + 8 <= tkhd[1] && u32(data, at) > 0) {
                        info[1] = (int) (u32(data, at) >> 16);
                        info[2] = (int) (u32(data, at + 4) >> 16);
                        break;
                    }
                }
                start = trak[1];
            }
            return true;
        }

        /** Content start and end of the first box of this type in [from, to), or null. */
        static int[] find(byte[] data, int from, int to, String type) {
            int p = from;
            while (p + 8 <= to) {
                long size = u32(data, p);
                String name = new String(data, p + 4, 4);
                int header = 8;
                if (size == 1 && p + 16 <= to) {
                    size = u64(data, p + 8);
                    header = 16;
                } else if (size == 0) {
                    size = to - p;
                }
                if (size < header) {
                    return null;
                }
                long end = p + size;
                if (name.equals(type)) {
                    return end <= to ? new int[]{p + header, (int) end} : null;
                }
                p = (int) Math.min(end, Integer.MAX_VALUE);
            }
            return null;
        }

        static long u32(byte[] d, int p) {
            return ((d[p] & 0xFFL) << 24) | ((d[p + 1] & 0xFFL) << 16) | ((d[p + 2] & 0xFFL) << 8) | (d[p + 3] & 0xFFL);
        }

        static long u64(byte[] d, int p) {
            return (u32(d, p) << 32) | u32(d, p + 4);
        }
    }
}
