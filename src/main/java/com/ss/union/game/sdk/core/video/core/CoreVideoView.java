/*
 * A FrameLayout that plays one video URI with an Android MediaPlayer, draws it onto a child render
 * view from RenderViewManager, and reports events to one registered ISSVideoPlayListener. Two
 * fields drive it: currentState is what the player is actually in, and targetState is what callers
 * asked for. openVideo, the MediaPlayer callbacks and the render-surface callbacks each move the
 * first toward the second. A player is created only once a URI, a surface and a playing target all
 * exist, so setVideoURI and start in either order lead to preparing and then to playback in
 * onPrepared. A Handler loop reports progress about once a second while playing.
 */
package com.ss.union.game.sdk.core.video.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.core.video.in.ISSVideoPlayListener;
import com.ss.union.game.sdk.core.video.in.ISSVideoVideoPlayControl;
import com.ss.union.game.sdk.core.video.render.IRenderView;
import com.ss.union.game.sdk.core.video.render.RenderViewManager;
import com.ss.union.game.sdk.core.video.util.VideoContextUtils;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

import java.io.IOException;

public class CoreVideoView extends FrameLayout implements ISSVideoVideoPlayControl {

    private static final String LOG_TAG = "CoreVideoView";
    /**
     * In isInPlaybackState, ERROR, IDLE and PREPARING mean not ready; PREPARED, PLAYING, PAUSED,
     * COMPLETE and STOPPED all allow direct player calls. STOPPED is only ever set as a target,
     * meaning a release was requested during preparation.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETE = 5;
    private static final int STATE_STOPPED = 6;
    private MediaPlayer mediaPlayer;
    private int videoWidth;
    private int videoHeight;
    /**
     * Size from the last onMeasure or resetHolderSize. While it is zero or less, the widget-size
     * getters fall back to getMeasuredWidth/Height.
     */
    private int measuredWidth;
    private int measuredHeight;
    private int currentState = STATE_IDLE;
    private ISSVideoPlayListener playListener;
    private int bufferPercentage;
    /**
     * Seek position saved while the player cannot seek. onPrepared applies it if it is nonzero,
     * and an applied seek or a new URI resets it to 0, so a request for position 0 made before
     * preparation counts as no request.
     */
    private int pendingSeekPosition;
    private int targetState = STATE_IDLE;
    private IRenderView renderView;
    /**
     * Set true in onPrepared and back to false only when openVideo starts a new preparation;
     * canPause and canSeekTo return this flag.
     */
    private boolean prepared = false;
    private boolean seeking = false;
    /**
     * Cached length in milliseconds. -1 means unknown; openVideo sets it, and so does any
     * getDuration call made outside a playback state.
     */
    private int duration;
    private Uri videoUri;
    private boolean muted = false;
    private boolean looping = false;
    private Context context;
    /**
     * Message what=1 drives the progress loop. start posts it after 100 ms, and each handling
     * reposts it after 1000 ms. The loop ends once isPlaying is false or stopProgressUpdates
     * clears the queue. A Handler built with no Looper uses the looper of the thread that
     * constructs this view.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playListener == null) {
                return;
            }
            if (isPlaying() && msg.what == 1) {
                int position = getCurrentPosition();
                int duration = getDuration();
                int bufferPercentage = getBufferPercentage();
                // A position of zero or less is reported as 0.
                if (position > 0) {
                    playListener.onPlayProgress(position, duration, bufferPercentage);
                } else {
                    playListener.onPlayProgress(0, duration, bufferPercentage);
                }
                progressHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
    private OnVideoSizeChangedListener videoSizeChangedListener = new OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
            VideoLogUtils.log("onVideoSizeChanged w = " + w + " h = " + h);
            if (CoreVideoView.this.mediaPlayer == null) {
                return;
            }
            // These calls use the callback's parameter, which shadows the field. The listener is
            // notified only when a dimension differs from the cached one, for example a change
            // from 0x0 to 1280x720.
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth != CoreVideoView.this.videoWidth || videoHeight != CoreVideoView.this.videoHeight) {
                CoreVideoView.this.videoWidth = mediaPlayer.getVideoWidth();
                CoreVideoView.this.videoHeight = mediaPlayer.getVideoHeight();
                if (playListener != null) {
                    playListener.onVideoSizeChange(CoreVideoView.this.videoWidth, CoreVideoView.this.videoHeight);
                }
            }
        }
    };
    private OnPreparedListener preparedListener = new OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            VideoLogUtils.log("MediaPlayer is onPrepared");
            // A release that releasePlayer deferred during preparation (target STOPPED) is carried
            // out here, now that the player has left PREPARING.
            if (targetState == STATE_STOPPED) {
                VideoLogUtils.log("target state is stop go to stop");
                stop();
                return;
            }
            if (playListener != null) {
                playListener.onPrepared();
            }
            prepared = true;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // currentState is already PREPARED, so seekTo runs at once and clears the pending
            // value. For example, seekTo(30000) called while preparing makes playback begin at 30
            // s.
            int seekToPosition = pendingSeekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // Starts only if start() was requested earlier. If the surface is not yet available,
            // start still waits, and onRenderViewAvailable calls it again.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };
    private OnCompletionListener completionListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            VideoLogUtils.log("onCompletion");
            currentState = STATE_COMPLETE;
            // A COMPLETE target keeps activityResume from restarting a finished video. COMPLETE
            // still counts as a playback state, so a later start() calls mediaPlayer.start()
            // directly.
            targetState = STATE_COMPLETE;
            if (playListener != null) {
                playListener.onPlayCompletion();
            }
            stopProgressUpdates();
        }
    };
    private OnErrorListener errorListener = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            VideoLogUtils.log("onError " + what + " " + extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (playListener != null) {
                String error = "视频播放失败, ";
                // Chooses the message text by code: extra -1004 or -110 gets the first text, what
                // 200 the second, and anything else the generic one. The raw codes are then
                // appended, so what=1, extra=-1004 ends in "(1,-1004)".
                if (extra == -1004 || extra == -110) {
                    error += "网络出错";
                } else if (what == 200) {
                    error += "抱歉，该视频不适合在此设备上播放。";
                } else {
                    error += "无法播放此视频。";
                }
                error = error + "(" + what + "," + extra + ")";
                playListener.onError(what, error);
                VideoLogUtils.log("error: " + error);
            }
            stopProgressUpdates();
            // Clearing the target as well means nothing auto-starts afterwards. Returning true
            // tells MediaPlayer the error was handled, so it does not also call the completion
            // listener.
            releasePlayer(true);
            return true;
        }
    };
    private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            VideoLogUtils.log("onBufferingUpdate " + percent);
            int percentage = percent;
            // Values above 95 are reported as 100: 97 becomes 100, while 95 stays 95.
            if (percent > 95) {
                percentage = 100;
            }
            bufferPercentage = percentage;
            if (playListener != null) {
                playListener.onBufferingUpdate(percentage);
            }
        }
    };
    private OnInfoListener infoListener = new OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            VideoLogUtils.log("onInfo " + what + " " + extra);
            if (playListener != null) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        VideoLogUtils.log("onBlockStart");
                        playListener.onBlockStart();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        VideoLogUtils.log("onBlockEnd");
                        playListener.onBlockEnd();
                        break;
                    default:
                        break;
                }
            }
            // Only buffering start and end are forwarded. Returning false leaves every info event
            // unhandled as far as MediaPlayer is concerned.
            return false;
        }
    };
    private OnSeekCompleteListener seekCompleteListener = new OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            VideoLogUtils.log("onSeekComplete");
            seeking = false;
            if (playListener != null) {
                playListener.onSeekEnd();
            }
        }
    };

    public CoreVideoView(@NonNull Context context) {
        this(context, null);
    }

    public CoreVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoreVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundColor(Color.BLACK);
        // The render child is created immediately, so its surface may become available before any
        // URI is set; openVideo just returns until both exist.
        initView();
    }

    @Override
    public void activityPause() {
        VideoLogUtils.log("activity call pause ");
        // A video paused here keeps target PLAYING so that activityResume restarts it. pause()
        // sets the target to PAUSED, which is why it is overwritten after the call.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            VideoLogUtils.log("video is playing, pause video");
            pause();
            currentState = STATE_PAUSED;
            targetState = STATE_PLAYING;
        } else {
            targetState = STATE_PAUSED;
            VideoLogUtils.log("video is not playing, don't need pause video");
        }
    }

    @Override
    public void activityResume() {
        VideoLogUtils.log("activity call resume");
        // Restarts only a video that activityPause interrupted (target still PLAYING) and whose
        // length is known and positive. A pause made by the user leaves the target PAUSED, so the
        // video stays paused.
        if (isInPlaybackState() && mediaPlayer.getDuration() > 0 && targetState == STATE_PLAYING) {
            VideoLogUtils.log("video is pause, mTargetState=playing, start play");
            start();
        } else {
            VideoLogUtils.log("don't need to replay video");
        }
    }

    @Override
    public boolean canPause() {
        return prepared;
    }

    @Override
    public boolean canSeekTo() {
        return prepared;
    }

    @Override
    public void changeSpeed(float speed) {
    }

    @Override
    public void closeVolume() {
        // The flag is also applied by openVideo, so muting before a player exists takes effect
        // when one is created.
        muted = true;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    @Override
    public int getBufferPercentage() {
        // Returns 0 when there is no player; otherwise the last buffering update, which openVideo
        // resets to 0.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition = 0;
        if (isInPlaybackState()) {
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    @Override
    public int getDuration() {
        // Caches the first positive duration. A player reporting 0 or less is queried again on
        // every call, and outside a playback state the cache resets to -1, so a new video is
        // measured afresh.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
        } else {
            duration = -1;
        }
        return duration;
    }

    @Override
    public float getSpeed() {
        return 1;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public String getVideoPath() {
        return videoUri == null ? null : videoUri.toString();
    }

    @Override
    public int getVideoWidgetHeight() {
        return measuredHeight <= 0 ? getMeasuredHeight() : measuredHeight;
    }

    @Override
    public int getVideoWidgetWidth() {
        return measuredWidth <= 0 ? getMeasuredWidth() : measuredWidth;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isCloseVolume() {
        return muted;
    }

    @Override
    public boolean isComplete() {
        return currentState == STATE_COMPLETE;
    }

    @Override
    public boolean isLoopingPlay() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys go straight to default handling. Headset hook and
        // play/pause toggle playback and consume the event, while media stop pauses but still
        // passes the event on.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    public void openVolume() {
        // Only changes a live player. A newly created player keeps its default volume, because
        // openVideo sets the volume only when muted.
        muted = false;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
        }
    }

    @Override
    public void pause() {
        // The target is recorded even when the player is not ready, so a later onPrepared does not
        // auto-start.
        targetState = STATE_PAUSED;
        if (currentState == STATE_PAUSED) {
            VideoLogUtils.log("pause, mCurrentState = paused, return");
            return;
        }
        if (isInPlaybackState()) {
            VideoLogUtils.log("pause, isInPlaybackState=true, start pause");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (playListener != null) {
                playListener.onPause();
            }
            currentState = STATE_PAUSED;
        } else {
            VideoLogUtils.log("pause wait isInPlaybackState = true");
        }
    }

    @Override
    public void playOrPause() {
        if (isPlaying()) {
            VideoLogUtils.log("playOrPause pause");
            pause();
        } else {
            VideoLogUtils.log("playOrPause play");
            start();
        }
    }

    @Override
    public void registerPlayListener(ISSVideoPlayListener listener) {
        playListener = listener;
    }

    @Override
    public void resetHolderSize(int width, int height) {
        // The stored size and setMeasuredDimension hold only until the next onMeasure overwrites
        // both.
        if (renderView != null) {
            renderView.resetRenderSize(width, height);
        }
        measuredWidth = width;
        measuredHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            VideoLogUtils.log("seekTo, isInPlaybackState=true, seekTo pos = " + position);
            // Cleared by onSeekComplete. Outside a playback state the position is only saved, so
            // no seek start or end is reported until onPrepared applies it.
            seeking = true;
            if (playListener != null) {
                playListener.onSeekStart();
            }
            mediaPlayer.seekTo(position);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = position;
            VideoLogUtils.log("seekTo, isInPlaybackState=false, record pos = " + position);
        }
    }

    @Override
    public void setLoopingPlay(boolean loopingPlay) {
        looping = loopingPlay;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loopingPlay);
        }
    }

    @Override
    public void setVideoPath(String path) {
        VideoLogUtils.log("setVideoPath String");
        if (path == null || path.length() <= 0) {
            VideoLogUtils.log("setVideoPath failure path is empty");
            return;
        }
        setVideoURI(Uri.parse(path));
    }

    @Override
    public void setVideoURI(Uri uri) {
        VideoLogUtils.log("setVideoPath uri");
        if (uri == null) {
            VideoLogUtils.log("setVideoPath failure uri is null");
            return;
        }
        // Drops any old player, including one still preparing, but keeps targetState. If start()
        // was already requested, openVideo prepares the new URI at once; otherwise nothing opens
        // until start() is called.
        videoUri = uri;
        pendingSeekPosition = 0;
        releasePreparingPlayer();
        releasePlayer(false);
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void start() {
        // The target is recorded first so that onPrepared or onRenderViewAvailable can complete
        // the start later if the player or the surface is not ready now.
        targetState = STATE_PLAYING;
        if (currentState == STATE_PLAYING) {
            VideoLogUtils.log("start, mCurrentState = playing, return");
            return;
        }
        if (isInPlaybackState() && isSurfaceAvailable()) {
            VideoLogUtils.log("start, isInPlaybackState=true, start play");
            requestAudioFocus();
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (playListener != null) {
                playListener.onPlay();
            }
            progressHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            VideoLogUtils.log("start wait isInPlaybackState = true");
            // Only creates a player when none exists; a player still preparing is left for
            // onPrepared to start.
            if (mediaPlayer == null) {
                openVideo();
            }
        }
    }

    @Override
    public void stop() {
        VideoLogUtils.log("stop");
        // Passing true also clears the target. If the player is still preparing, the release is
        // deferred as described in releasePlayer.
        releasePlayer(true);
    }

    private void stopProgressUpdates() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Releases a preparing player at once without calling stop(); releasePlayer defers in this
     * state instead. Resets the state to IDLE but leaves targetState untouched.
     */
    private void releasePreparingPlayer() {
        if (mediaPlayer != null && currentState == STATE_PREPARING) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private boolean isSurfaceAvailable() {
        return renderView != null && renderView.isAvailable();
    }

    private void initView() {
        VideoLogUtils.log("start init");
        videoWidth = 0;
        videoHeight = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        renderView = RenderViewManager.createRenderView();
        View view = this.renderView.createView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(view, layoutParams);
        // The surface can appear before or after the player. When a player exists, it is attached
        // to the surface and restarted if playback was requested; otherwise openVideo is tried,
        // since the surface may have been the only missing piece.
        this.renderView.setOnRenderCallback(new IRenderView.IRenderCallback() {
            @Override
            public void onRenderViewAvailable() {
                VideoLogUtils.log("onRenderViewAvailable");
                if (mediaPlayer != null) {
                    // A SurfaceHolder is used in preference to a raw Surface when the render view
                    // provides both.
                    if (renderView.getSurfaceHolder() != null) {
                        VideoLogUtils.log("mMediaPlayer.setSurfaceViewHolder");
                        mediaPlayer.setDisplay(renderView.getSurfaceHolder());
                    } else if (renderView.getSurface() != null) {
                        VideoLogUtils.log("mMediaPlayer.setTextureViewSurface");
                        mediaPlayer.setSurface(renderView.getSurface());
                    }
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                } else {
                    VideoLogUtils.log("mMediaPlayer = null, try open video");
                    openVideo();
                }
            }

            @Override
            public void onRenderViewChange(int width, int height) {
                VideoLogUtils.log("onRenderViewChange mVideoWidth = " + videoWidth + " mVideoHeight = " + videoHeight);
            }

            @Override
            public void onRenderViewDestroyed() {
                VideoLogUtils.log("onRenderViewDestroyed");
                // Pauses and detaches the surface but keeps the player and targetState, so a later
                // onRenderViewAvailable reattaches it and resumes. Exceptions, for example from
                // pause in a state that does not allow it, are only printed.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.pause();
                        if (currentState == STATE_PLAYING) {
                            currentState = STATE_PAUSED;
                        }
                        mediaPlayer.setDisplay(null);
                        mediaPlayer.setSurface(null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void requestAudioFocus() {
        // Uses the context held by VideoContextUtils rather than this view's. With a null
        // listener, later changes of audio focus are not observed; failures are only logged.
        try {
            ((AudioManager) VideoContextUtils.getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Throwable t) {
            VideoLogUtils.log("requestAudioFocus failure " + Log.getStackTraceString(t));
        }
    }

    private void openVideo() {
        VideoLogUtils.log("openVideo");
        // Returns early unless a URI, a surface (holder or Surface) and a playing target all
        // exist, so setVideoURI alone never starts loading.
        if (videoUri == null || renderView == null || renderView.getSurface() == null && renderView.getSurfaceHolder() == null) {
            VideoLogUtils.log("openVideo, not ready, go return");
            return;
        }
        if (targetState != STATE_PLAYING) {
            VideoLogUtils.log("openVideo, mTargetState != STATE_PLAYING, go return");
            return;
        }
        VideoLogUtils.log("openVideo: " + videoUri.toString());
        // Asks music playback that listens for this broadcast action to pause before the video
        // opens.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        releasePreparingPlayer();
        releasePlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            // All listeners are attached before setDataSource and prepareAsync, so no callback
            // from this player is missed.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            duration = -1;
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, videoUri);
            if (renderView.getSurfaceHolder() != null) {
                mediaPlayer.setDisplay(renderView.getSurfaceHolder());
            } else if (renderView.getSurface() != null) {
                mediaPlayer.setSurface(renderView.getSurface());
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            if (muted) {
                mediaPlayer.setVolume(0, 0);
            }
            mediaPlayer.setLooping(looping);
            // prepareAsync returns at once; onPrepared or onError later moves the player out of
            // PREPARING.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            prepared = false;
            if (playListener != null) {
                playListener.onPreparing();
            }
            VideoLogUtils.log("onPreparing");
        } catch (IOException e) {
            String error = "Unable to open content: " + videoUri;
            currentState = STATE_ERROR;
            // Every failure takes this same path, with MEDIA_ERROR_UNKNOWN and extra 0, so the
            // listener gets the generic text and errorListener releases the player.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            String error = "Unable to open content: " + videoUri;
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Throwable e) {
            String error = "Unable to open content: " + videoUri;
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void releasePlayer(boolean resetTargetState) {
        // With resetTargetState false, a pending start survives, so an openVideo that follows
        // still runs; true clears it.
        if (mediaPlayer != null) {
            if (currentState != STATE_PREPARING) {
                VideoLogUtils.log("release");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                currentState = STATE_IDLE;
                if (resetTargetState) {
                    targetState = STATE_IDLE;
                }
                videoWidth = 0;
                videoHeight = 0;
                stopProgressUpdates();
            } else {
                // Releasing while preparing is deferred; onPrepared stops once preparation ends
                VideoLogUtils.log("mediaPlayer is preparing wait release");
                targetState = STATE_STOPPED;
            }
        }
    }
}
