/*
 * Adapts a TTVideoEngine to the AbstractPlayer contract. The constructor creates the engine at
 * speed 1, initPlayer attaches the callback wrapper, a setDataSource variant hands over a URL,
 * asset descriptor or converted model, and start plays. Play is held back until setSurface or
 * setSurfaceHolder marks the surface valid and runs the queued action. Engine callbacks become
 * IVideoListener events with negative codes, and while playing, message 1001 reports the current
 * position every 60 ms. After a playback error, a flag mutes most callbacks until the next render
 * start, and audio focus is requested on play and given up on stop or release.
 */
package com.bytedance.sdk.dp.core.vod.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.sdk.dp.core.vod.DPVodManager;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.utils.AudioUtils;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.Map;

public class TTPlayer extends AbstractPlayer {

    private static final String TAG = "TTPlayer";
    private final Context mContext;
    /**
     * Created once by DPVodManager.newPlayer and never replaced; every method still null-checks it
     * before use.
     */
    private final TTVideoEngine mEngine;
    /**
     * Holds actions deferred until a surface is available; start puts the play action here and the
     * surface setters run it.
     */
    private final PendingActionManager mPendingActionManager;
    /**
     * One shared params object: setSpeed changes it and pushes it to the engine, and getSpeed
     * reads the speed back from here rather than from the engine.
     */
    private final PlaybackParams mPlaybackParams;
    /**
     * Set true by either surface setter and reset only by release, so once a surface has been
     * given, start plays immediately.
     */
    private boolean mIsSurfaceValid = false;
    /**
     * Set when the engine reports the error playback state. While true, most callbacks return
     * early so the listener sees none of the recovery sequence. It is cleared by onRenderStart,
     * onError, onVideoStatusException, every setDataSource and reset.
     */
    private boolean mRetryErrFlag = false;
    /**
     * Sample aspect ratio num/den from onSARChanged; -1 means unknown, and only a positive value
     * changes the reported video height.
     */
    private float mSampleAspectRatio = -1;
    /**
     * Records that this player requested focus, so stop and release abandon focus only when it was
     * taken.
     */
    private boolean hasAudioFocus = false;
    private final AudioUtils.IAudioFocusChangeListener mAudioFocusChangeListener = new AudioUtils.IAudioFocusChangeListener() {
        @Override
        public void lossTransientCanDuck() {

        }

        @Override
        public void lossTransient() {

        }

        @Override
        public void loss() {
            // Clearing the flag on permanent loss makes the next play request focus again; the
            // transient and gain callbacks leave it unchanged.
            hasAudioFocus = false;
        }

        @Override
        public void gain() {
        }
    };

    /**
     * One instance serves both as the engine's main listener and as its SAR listener, and both are
     * attached in initPlayer.
     */
    private final TTListenerWrapper mListenerWrapper = new TTListenerWrapper() {
        @Override
        public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int percent) {
            if (mRetryErrFlag) {
                return;
            }
            if (mVideoListener != null) {
                mVideoListener.onBufferChange(percent);
            }
            LG.d(TAG, "onBufferingUpdate: " + percent);
        }

        @Override
        public void onCompletion(TTVideoEngine ttVideoEngine) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onCompletion");
            if (mVideoListener != null) {
                mVideoListener.onCompletion();
            }
        }

        @Override
        public void onError(com.ss.ttvideoengine.utils.Error error) {
            LG.d(TAG, "onError: " + error.toString());
            mRetryErrFlag = false;
            if (mVideoListener != null) {
                mVideoListener.onError(error.code, error.toString(), null);
            }
        }

        @Override
        public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int loadState) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onLoadStateChanged: " + loadState);
            if (mVideoListener != null) {
                // Load states map to -31 playable, -32 stalled and -33 error; any other state is
                // reported as -30.
                int event = -30;
                switch (loadState) {
                    case TTVideoEngine.LOAD_STATE_PLAYABLE:
                        event = -31;
                        break;
                    case TTVideoEngine.LOAD_STATE_STALLED:
                        event = -32;
                        break;
                    case TTVideoEngine.LOAD_STATE_ERROR:
                        event = -33;
                        break;
                }
                mVideoListener.onInfo(event, 0);
            }
        }

        @Override
        public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int playbackState) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onPlaybackStateChanged: " + playbackState);
            // The flag is checked before this switch, so the error event -43 still reaches the
            // listener before later callbacks are muted. Playing starts the position tick;
            // stopped, paused and error cancel it, and other states report -40.
            int event = -40;
            switch (playbackState) {
                case TTVideoEngine.PLAYBACK_STATE_STOPPED:
                    mHandler.removeMessages(1001);
                    break;
                case TTVideoEngine.PLAYBACK_STATE_PLAYING:
                    event = -41;
                    mHandler.sendEmptyMessageDelayed(1001, 60);
                    break;
                case TTVideoEngine.PLAYBACK_STATE_PAUSED:
                    event = -42;
                    mHandler.removeMessages(1001);
                    break;
                case TTVideoEngine.PLAYBACK_STATE_ERROR:
                    event = -43;
                    mRetryErrFlag = true;
                    mHandler.removeMessages(1001);
                    break;
            }
            if (mVideoListener != null) {
                mVideoListener.onInfo(event, 0);
            }
        }

        @Override
        public void onPrepare(TTVideoEngine ttVideoEngine) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onPrepare");
        }

        @Override
        public void onPrepared(TTVideoEngine ttVideoEngine) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onPrepared");
            if (mVideoListener != null) {
                mVideoListener.onPrepared();
                // The size sent here is the engine's raw width and height, without the SAR
                // correction that onVideoSizeChanged applies.
                mVideoListener.onVideoSizeChanged(ttVideoEngine.getVideoWidth(), ttVideoEngine.getVideoHeight());
            }
        }

        @Override
        public void onRenderStart(TTVideoEngine ttVideoEngine) {
            // The first frame after a playback error only clears the flag and restarts the
            // position tick; onRenderFirstFrame is not sent again.
            if (mRetryErrFlag) {
                mRetryErrFlag = false;
                mHandler.sendEmptyMessageDelayed(1001, 60);
                return;
            }
            LG.d(TAG, "onRenderStart");
            mHandler.sendEmptyMessageDelayed(1001, 60);
            if (mVideoListener != null) {
                mVideoListener.onRenderFirstFrame();
            }
        }

        @Override
        public void onSARChanged(int num, int den) {
            LG.d(TAG, "onSARChanged: " + num + "， " + den);
            try {
                // Example: num 4 and den 3 give about 1.333, which onVideoSizeChanged then uses to
                // scale the height.
                mSampleAspectRatio = (float) num / (float) den;
            } catch (Throwable e) {
                mSampleAspectRatio = -1;
            }
        }

        @Override
        public void onStreamChanged(TTVideoEngine ttVideoEngine, int type) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onStreamChanged: " + type);

        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
            if (mRetryErrFlag) {
                return;
            }
            LG.d(TAG, "onVideoSizeChanged: " + width + ", " + height);
            // Only the height is scaled: 1280x720 with SAR 4/3 becomes 1280 by round(720 / 1.333)
            // = 540.
            if (mSampleAspectRatio > 0) {
                height = Math.round(height / mSampleAspectRatio);
                LG.d(TAG, "onVideoSizeChanged2: " + width + ", " + height);
            }
            if (mVideoListener != null) {
                mVideoListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onVideoStatusException(int status) {
            LG.d(TAG, "onVideoStatusException: " + status);
            mRetryErrFlag = false;
            if (mVideoListener != null) {
                mVideoListener.onError(status, "video status error", null);
            }
        }
    };


    public TTPlayer(Context context) {
        // Keeps the application context when one is given, otherwise falls back to InnerManager's
        // context. The focus listener registered here is removed only in release.
        if (null != context) {
            mContext = context.getApplicationContext();
        } else {
            mContext = InnerManager.getContext();
        }
        mPendingActionManager = new PendingActionManager();
        mEngine = DPVodManager.newPlayer();
        mPlaybackParams = new PlaybackParams();
        mPlaybackParams.setSpeed(1.f);
        mEngine.setPlaybackParams(mPlaybackParams);
        AudioUtils.getInstance().addFocusChangeListener(mAudioFocusChangeListener);
    }

    @Override
    public void initPlayer() {
        // Must run before playback for any callbacks to reach mVideoListener.
        if (null != mEngine) {
            mEngine.setListener(mListenerWrapper);
            mEngine.setSARChangeListener(mListenerWrapper);
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // Clearing the flag first lets callbacks for the new source reach the listener even if the
        // previous one ended in an error.
        mRetryErrFlag = false;
        if (null != mEngine) {
            // headers must not be null here. The file_hash header becomes the video id; when it is
            // missing or empty, the MD5 of the path is used, so the same URL always maps to the
            // same id.
            String vid = headers.get("file_hash");
            if (TextUtils.isEmpty(vid)) {
                vid = Encrypt.md5ToString(path);
            }
            mEngine.setDirectUrlUseDataLoader(path, vid);
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        mRetryErrFlag = false;
        if (null != mEngine) {
            // The asset's start offset and length are passed together with its descriptor.
            mEngine.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    @Override
    public void setDataSource(VideoM vm) {
        mRetryErrFlag = false;
        if (null != mEngine) {
            try {
                // A failed conversion or model set is only logged, and no exception reaches the
                // caller.
                VideoModel model = DPVodManager.convert2VM(vm);
                mEngine.setVideoModel(model);
            } catch (Throwable e) {
                LG.e(TAG, "setDataSource1", e);
            }
        }
    }

    @Override
    public void prepareAsync() {

    }

    @Override
    public void start() {
        // Without a surface, any queued actions are dropped before the play action is queued, so
        // repeated start calls leave one play pending.
        if (mIsSurfaceValid) {
            mPlayAction.run();
        } else {
            if (mPendingActionManager != null) {
                mPendingActionManager.clearPendingActions();
                mPendingActionManager.enqueueAction(mPlayAction);
            }
        }
    }

    @Override
    public void stop() {
        // Stopping cancels the position tick and releases the engine asynchronously. Unlike
        // release, it keeps the focus listener and the surface state.
        mHandler.removeMessages(1001);
        if (null != mEngine) {
            try {
                mEngine.releaseAsync();
            } catch (Throwable e) {
            }
        }
        if (hasAudioFocus) {
            AudioUtils.getInstance().abandonAudioFocus();
            hasAudioFocus = false;
        }
    }

    @Override
    public void pause() {
        mHandler.removeMessages(1001);
        // The engine is paused only if it reports the playing state, but the position tick is
        // cancelled in every case.
        if (null != mEngine && mEngine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PLAYING) {
            try {
                mEngine.pause();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void seekTo(long time) {
        if (null != mEngine) {
            // The long position is cut to an int with intValue, and the seek result passed to the
            // callback is ignored.
            mEngine.seekTo(Long.valueOf(time).intValue(), new SeekCompletionListener() {
                @Override
                public void onCompletion(boolean success) {

                }
            });
        }
    }

    @Override
    public void release() {
        // Marking the surface invalid and clearing the queue means a later start is queued again
        // instead of playing.
        mIsSurfaceValid = false;
        if (mPendingActionManager != null) {
            mPendingActionManager.clearPendingActions();
        }
        // Passing null removes every pending message and callback on the handler, including the
        // 1001 position tick.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mEngine) {
            try {
                mEngine.releaseAsync();
            } catch (Throwable e) {
            }
        }
        if (hasAudioFocus) {
            AudioUtils.getInstance().abandonAudioFocus();
            hasAudioFocus = false;
        }
        AudioUtils.getInstance().removeFocusChangeListener(mAudioFocusChangeListener);
    }

    @Override
    public void reset() {
        // Only the error flag is cleared; the engine and its source are left as they are.
        mRetryErrFlag = false;
    }

    @Override
    public long getCurrentPosition() {
        if (mEngine != null) {
            return mEngine.getCurrentPlaybackTime();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mEngine != null) {
            return mEngine.getDuration();
        }
        return 0;
    }

    @Override
    public int getBufferedPercentage() {
        if (mEngine != null) {
            return mEngine.getLoadedProgress();
        }
        return 0;
    }

    @Override
    public int getPlayerState() {
        if (mEngine != null) {
            // Engine states 1, 2 and 3 pass through unchanged and any other value becomes 0, which
            // is also returned when there is no engine; isPlaying treats 1 as playing.
            int playbackState = mEngine.getPlaybackState();
            switch (playbackState) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
            }
        }
        return 0;
    }

    @Override
    public void setLooping(boolean isLoop) {
        if (mEngine != null) {
            mEngine.setLooping(isLoop);
        }
    }

    @Override
    public void setOptions() {

    }

    @Override
    public void setSpeed(float speed) {
        if (mEngine != null) {
            // The speed is stored only when an engine exists, so getSpeed keeps returning the
            // previous value otherwise.
            mPlaybackParams.setSpeed(speed);
            mEngine.setPlaybackParams(mPlaybackParams);
        }
    }

    @Override
    public float getSpeed() {
        return mPlaybackParams.getSpeed();
    }

    @Override
    public long getWatchedDuration() {
        if (mEngine != null) {
            return mEngine.getWatchedDuration();
        }
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is marked valid before it is handed over, even if it is null, and then any
        // deferred play action runs.
        mIsSurfaceValid = true;
        if (null != mEngine) {
            mEngine.setSurface(surface);
        }
        if (mPendingActionManager != null) {
            mPendingActionManager.execPendingActions();
        }
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        // Same flow as setSurface, for callers that render through a SurfaceHolder.
        mIsSurfaceValid = true;
        if (null != mEngine) {
            mEngine.setSurfaceHolder(holder);
        }
        if (mPendingActionManager != null) {
            mPendingActionManager.execPendingActions();
        }
    }

    @Override
    public void setStartTime(int startTime) {
        if (mEngine != null) {
            mEngine.setStartTime(startTime);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (mEngine != null) {
            mEngine.setIsMute(isMute);
        }
    }

    @Override
    public boolean isMute() {
        if (mEngine != null) {
            return mEngine.isMute();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return getPlayerState() == 1;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mEngine != null) {
            // Arguments are fractions of the engine's maximum volume: with a maximum of 15, a left
            // value of 0.5 sets 7.5.
            float maxVolume = mEngine.getMaxVolume();
            mEngine.setVolume(maxVolume * leftVolume, maxVolume * rightVolume);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Each tick reports the current position through onDurationChange and schedules the next
        // one 60 ms later. It keeps repeating until pause, stop, release or a stopped, paused or
        // error state removes it.
        if (msg.what == 1001) {
            if (mVideoListener != null) {
                mVideoListener.onDurationChange(getCurrentPosition());
            }
            mHandler.sendEmptyMessageDelayed(1001, 60);
        }
    }

    /**
     * Shared by start and the pending queue. It schedules the position tick before calling play
     * and requests audio focus only when this player does not already hold it.
     */
    private final Runnable mPlayAction = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(1001, 60);
            if (mEngine != null) {
                try {
                    mEngine.play();
                } catch (Throwable e) {
                    // A failed play call is only printed; the tick and the audio focus request
                    // still go ahead.
                    e.printStackTrace();
                }
            }
            if (!hasAudioFocus) {
                AudioUtils.getInstance().requestAudioFocus();
                hasAudioFocus = true;
            }
        }
    };
}
