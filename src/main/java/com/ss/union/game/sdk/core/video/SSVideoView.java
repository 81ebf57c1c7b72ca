/*
 * Wraps a CoreVideoView in a black FrameLayout with a centered spinning loading icon, and exposes
 * the core view's playback control through the same interface. Every control and query call is
 * forwarded to the core view, returning 0, false or null when no control is set. The core view
 * reports playback events to a private listener here. That listener shows the spinner while
 * preparing, buffering or seeking, hides it when these end or on error, and fits the video surface
 * on size changes. It then passes each event on to the single listener set by
 * registerPlayListener. The fit is also redone when this view itself changes size.
 */
package com.ss.union.game.sdk.core.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.union.game.sdk.core.video.core.CoreVideoView;
import com.ss.union.game.sdk.core.video.in.ISSVideoPlayListener;
import com.ss.union.game.sdk.core.video.in.ISSVideoVideoPlayControl;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;
import com.ss.union.game.sdk.core.video.util.VideoResourceUtils;

public class SSVideoView extends FrameLayout implements ISSVideoVideoPlayControl {
    /**
     * Used to build child views and convert dp to px; it must be set before initViews runs.
     */
    private Context context;
    /**
     * Outer listener, may be null; only one is kept, so a later registration replaces it.
     */
    private ISSVideoPlayListener playListener;
    /**
     * The same object as videoView, held as the control interface; assigned in initViews.
     */
    private ISSVideoVideoPlayControl playControl;
    private View videoView;
    private ImageView loadingView;
    /**
     * Spinner animation, created lazily by showLoading and discarded by hideLoading.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Registered with the core view in the constructor. Each callback first updates the loading
     * icon or video size here, then forwards to playListener if one is set.
     */
    private ISSVideoPlayListener internalListener = new ISSVideoPlayListener() {
        @Override
        public void onBlockEnd() {
            VideoLogUtils.log("video view state onBlockEnd");
            hideLoading();
            if (playListener != null) {
                playListener.onBlockEnd();
            }
        }

        @Override
        public void onBlockStart() {
            VideoLogUtils.log("video view state onBlockStart");
            showLoading();
            if (playListener != null) {
                playListener.onBlockStart();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            VideoLogUtils.log("video view state onPreparing");
            if (playListener != null) {
                playListener.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onError(int what, String extra) {
            VideoLogUtils.log("video view state onError");
            hideLoading();
            if (playListener != null) {
                playListener.onError(what, extra);
            }
        }

        @Override
        public void onPause() {
            VideoLogUtils.log("video view state onPause");
            if (playListener != null) {
                playListener.onPause();
            }
        }

        @Override
        public void onPlay() {
            VideoLogUtils.log("video view state onPlay");
            if (playListener != null) {
                playListener.onPlay();
            }
        }

        @Override
        public void onPlayCompletion() {
            VideoLogUtils.log("video view state onPlayCompletion");
            if (playListener != null) {
                playListener.onPlayCompletion();
            }
        }

        @Override
        public void onPlayProgress(int currentPosition, int duration, int bufferPercentage) {
            VideoLogUtils.log("video view state onPlayProgress");
            if (playListener != null) {
                playListener.onPlayProgress(currentPosition, duration, bufferPercentage);
            }
        }

        @Override
        public void onPrepared() {
            VideoLogUtils.log("video view state onPrepared");
            hideLoading();
            if (playListener != null) {
                playListener.onPrepared();
            }
        }

        @Override
        public void onPreparing() {
            VideoLogUtils.log("video view state onPreparing");
            showLoading();
            if (playListener != null) {
                playListener.onPreparing();
            }
        }

        @Override
        public void onSeekEnd() {
            VideoLogUtils.log("video view state onSeekEnd");
            hideLoading();
            if (playListener != null) {
                playListener.onSeekEnd();
            }
        }

        @Override
        public void onSeekStart() {
            VideoLogUtils.log("video view state onSeekStart");
            showLoading();
            if (playListener != null) {
                playListener.onSeekStart();
            }
        }

        @Override
        public void onVideoSizeChange(int width, int height) {
            VideoLogUtils.log("video view state onVideoSizeChange");
            // The fit is started before the outer listener hears of the new size.
            fitVideoToHolder(width, height);
            if (playListener != null) {
                playListener.onVideoSizeChange(width, height);
            }
        }
    };

    public SSVideoView(@NonNull Context context) {
        this(context, null);
    }

    public SSVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: context must be set before initViews builds children, and initViews must
        // assign playControl before registerInternalListener uses it, or that call would hit a
        // null field.
        setContext(context);
        initViews();
        registerInternalListener();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Returns early when the size has not actually changed.
        if (w == oldw && h == oldh) return;
        if (playControl != null) {
            // A zero video size means none is known yet, so there is nothing to fit.
            if (playControl.getVideoWidth() != 0
                && playControl.getVideoHeight() != 0) {
                fitVideoToHolder(playControl.getVideoWidth(), playControl.getVideoHeight());
                if (playListener != null) {
                    // The outer listener is told the unchanged video size again so it can react to
                    // the new view size.
                    playListener.onVideoSizeChange(playControl.getVideoWidth(), playControl.getVideoHeight());
                }
            }
        }
    }

    /**
     * Scales the video to the view's full height, keeping its aspect ratio; the width is not
     * capped to the view. For a 1280x720 video in a 720x1280 view, the width is 1280 / 720 * 1280,
     * about 2275.6, cut to 2275, and the height is 1280. Unlike the adjust methods, it does not
     * change layout params.
     */
    private void fitVideoToHolder(int width, int height) {
        if (width <= 0 || height <= 0) return;
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        if (viewWidth <= 0 || viewHeight <= 0) return;
        float videoWidthByHeight = width * 1.0f / height * viewHeight;
        int finalWidth = (int) videoWidthByHeight;
        int finalHeight = viewHeight;
        // Posted to the video view so the resize runs on its UI thread after the current layout
        // work.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                playControl.resetHolderSize(finalWidth, finalHeight);
            }
        });
    }

    @Override
    public void activityPause() {
        if (playControl != null) {
            playControl.activityPause();
        }
    }

    @Override
    public void activityResume() {
        if (playControl != null) {
            playControl.activityResume();
        }
    }

    /**
     * Grows the video to cover the parent while keeping its aspect ratio, so one side may
     * overflow. A 1280x720 video has a ratio of 0.5625. A 1080x1920 parent gives about 1.78, which
     * is larger, so the width becomes 1920 / 0.5625, about 3413, and the height 1920. A 1920x1080
     * parent gives 0.5625, not larger, so the height becomes 1920 * 0.5625 = 1080.
     */
    private void adjustAspectRatioLayout(int videoWidth, int videoHeight) {
        View parent = (View) SSVideoView.this.getParent();
        if (videoWidth <= 0 || videoHeight <= 0 || parent == null) return;
        int targetWidth = parent.getMeasuredWidth();
        int targetHeight = parent.getMeasuredHeight();
        if (targetWidth <= 0 || targetHeight <= 0) return;
        float ratio = videoHeight * 1.0f / videoWidth;
        if (targetHeight * 1.0f / targetWidth > ratio) {
            targetWidth = (int) (targetHeight / ratio);
        } else {
            targetHeight = (int) (targetWidth * ratio);
        }
        final int finalWidth = targetWidth;
        final int finalHeight = targetHeight;
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // Unlike fitVideoToHolder, this also sets the child's layout params so the view
                // takes the new size, then resizes the holder to match.
                LayoutParams layoutParams = (LayoutParams) videoView.getLayoutParams();
                layoutParams.width = finalWidth;
                layoutParams.height = finalHeight;
                videoView.setLayoutParams(layoutParams);
                playControl.resetHolderSize(finalWidth, finalHeight);
            }
        });
    }

    /**
     * Sizes the video to exactly the parent's measured size. The video's own width and height only
     * gate on being positive.
     */
    private void adjustToParentSize(int videoWidth, int videoHeight) {
        View parent = (View) SSVideoView.this.getParent();
        if (videoWidth <= 0 || videoHeight <= 0 || parent == null) return;
        int parentWidth = parent.getMeasuredWidth();
        int parentHeight = parent.getMeasuredHeight();
        if (parentWidth <= 0 || parentHeight <= 0) return;
        int finalWidth = parentWidth;
        int finalHeight = parentHeight;
        videoView.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) videoView.getLayoutParams();
                layoutParams.width = finalWidth;
                layoutParams.height = finalHeight;
                videoView.setLayoutParams(layoutParams);
                playControl.resetHolderSize(finalWidth, finalHeight);
            }
        });
    }

    /**
     * This and the delegates below return a neutral default such as 0, false or null when no
     * control is set, so callers cannot tell that case from a real value.
     */
    @Override
    public boolean canPause() {
        if (playControl != null) {
            return playControl.canPause();
        }
        return false;
    }

    @Override
    public boolean canSeekTo() {
        if (playControl != null) {
            return playControl.canSeekTo();
        }
        return false;
    }

    @Override
    public void changeSpeed(float speed) {
        if (playControl != null) {
            playControl.changeSpeed(speed);
        }
    }

    @Override
    public void closeVolume() {
        if (playControl != null) {
            playControl.closeVolume();
        }
    }

    @Override
    public int getBufferPercentage() {
        if (playControl != null) {
            return playControl.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (playControl != null) {
            return playControl.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (playControl != null) {
            return playControl.getDuration();
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        if (playControl != null) {
            return playControl.getSpeed();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (playControl != null) {
            return playControl.getVideoHeight();
        }
        return 0;
    }

    @Override
    public String getVideoPath() {
        if (playControl != null) {
            return playControl.getVideoPath();
        }
        return null;
    }

    @Override
    public int getVideoWidgetHeight() {
        if (playControl != null) {
            return playControl.getVideoWidgetHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidgetWidth() {
        if (playControl != null) {
            return playControl.getVideoWidgetWidth();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (playControl != null) {
            return playControl.getVideoWidth();
        }
        return 0;
    }


    @Override
    public boolean isCloseVolume() {
        if (playControl != null) {
            return playControl.isCloseVolume();
        }
        return false;
    }

    @Override
    public boolean isComplete() {
        if (playControl != null) {
            return playControl.isComplete();
        }
        return false;
    }

    @Override
    public boolean isLoopingPlay() {
        if (playControl != null) {
            return playControl.isLoopingPlay();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (playControl != null) {
            return playControl.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        if (playControl != null) {
            return playControl.isPrepared();
        }
        return false;
    }

    @Override
    public boolean isSeeking() {
        if (playControl != null) {
            return playControl.isSeeking();
        }
        return false;
    }

    @Override
    public void openVolume() {
        if (playControl != null) {
            playControl.openVolume();
        }
    }

    @Override
    public void pause() {
        if (playControl != null) {
            playControl.pause();
        }
    }

    @Override
    public void playOrPause() {
        if (playControl != null) {
            playControl.playOrPause();
        }
    }

    @Override
    public void registerPlayListener(ISSVideoPlayListener ssVideoPlayListener) {
        // Replaces any earlier listener. Passing null stops forwarding, while the internal
        // listener stays registered with the core view.
        playListener = ssVideoPlayListener;
    }

    @Override
    public void resetHolderSize(final int width, final int height) {
        if (playControl != null) {
            playControl.resetHolderSize(width, height);
        }
    }

    @Override
    public void seekTo(final int msec) {
        if (playControl != null) {
            playControl.seekTo(msec);
        }
    }

    @Override
    public void setLoopingPlay(boolean loop) {
        if (playControl != null) {
            playControl.setLoopingPlay(loop);
        }
    }

    @Override
    public void setVideoPath(String path) {
        if (playControl != null) {
            playControl.setVideoPath(path);
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        if (playControl != null) {
            playControl.setVideoURI(uri);
        }
    }

    @Override
    public void start() {
        if (playControl != null) {
            playControl.start();
        }
    }

    @Override
    public void stop() {
        if (playControl != null) {
            playControl.stop();
        }
        // The spinner is hidden directly here, whether or not a control exists.
        hideLoading();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void registerInternalListener() {
        // Hooks the internal listener into the core view; this must run after initViews has set
        // playControl.
        playControl.registerPlayListener(internalListener);
    }

    private void initViews() {
        // Opaque black, so any area the video does not cover shows black.
        setBackgroundColor(0xff000000);
        CoreVideoView coreVideoView = new CoreVideoView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        coreVideoView.setLayoutParams(layoutParams);
        // Added first, so the loading icon added after it draws on top.
        addView(coreVideoView);
        loadingView = new ImageView(context);
        // Hidden until a preparing, buffering or seeking callback shows it.
        loadingView.setVisibility(View.GONE);
        LayoutParams loadingLayoutParams = new LayoutParams(dpToPx(40), dpToPx(40));
        loadingLayoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingLayoutParams);
        // The loading drawable is looked up by resource name at run time.
        loadingView.setImageResource(VideoResourceUtils.getDrawableIdByName("lg_ic_video_loading"));
        addView(loadingView, loadingLayoutParams);
        // Both fields point at the same core view: one is used for control calls, the other for
        // posting and layout params.
        playControl = coreVideoView;
        videoView = coreVideoView;
    }

    private void showLoading() {
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // Built once for each show cycle: one full turn every 1500 ms at constant speed,
            // repeating until hideLoading cancels it.
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
                rotationAnimator.setDuration(1500);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            // Repeated show calls, such as buffering during preparing, leave a running animation
            // alone.
            if (!rotationAnimator.isRunning()) {
                rotationAnimator.start();
            }
        } catch (Throwable t) {
        }
    }

    private void hideLoading() {
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                // Dropping the animator means the next showLoading builds a fresh one.
                rotationAnimator = null;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.33, 40 dp gives 53.2, plus 0.5 is 53.7, cast down
     * to 53. With no context, the dp value is used as is.
     */
    private int dpToPx(float dp) {
        if (context == null) {
            return (int) dp;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
