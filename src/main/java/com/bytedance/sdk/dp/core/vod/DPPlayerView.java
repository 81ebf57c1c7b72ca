/*
 * Creates the player lazily on the first call that needs one, giving it the stored looping flag
 * and the current surface holder. Control calls made without a player are no-ops or return 0,
 * except start and the setUrl overloads, which create one. Full screen moves this view between its
 * own parent and the activity's content root, saving the parent, index, layout params and
 * orientation in fields so that leaving can restore them.
 */
package com.bytedance.sdk.dp.core.vod;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.vod.layer.BaseLayer;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.bytedance.sdk.dp.core.vod.player.AbstractPlayer;
import com.bytedance.sdk.dp.core.vod.player.PlayerFactory;
import com.bytedance.sdk.dp.model.Video;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.VideoUrl;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays one video on a surface, with layers (controls, progress, title, error) on top. Player
 * events go to the host's IVideoListener and to every layer; layer events such as full screen go
 * to the host's ILayerListener.
 */
public class DPPlayerView extends FrameLayout {

    private static final String TAG = "DPPlayerView";

    /**
     * Added first in the constructor, so it sits at index 0 beneath every layer view.
     */
    private final SurfaceView mSurfaceView;
    /**
     * Layers in the order they were added; this is both their dispatch order and their drawing
     * order.
     */
    private final List<BaseLayer> mLayers = new ArrayList<>();
    private AbstractPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private IVideoListener mVideoListener;
    private ILayerListener mLayerListener;
    private boolean mLooping;
    private boolean mFullScreen;
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;
    private int mNormalOrientation;

    /**
     * Fans each player callback out to the host listener first and then to every layer. The layer
     * list is copied before each loop, so a layer that adds a layer during a callback does not
     * break the iteration.
     */
    private final IVideoListener mPlayerListener = new IVideoListener() {
        @Override
        public void onPrepared() {
            if (mVideoListener != null) {
                mVideoListener.onPrepared();
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onPrepared();
            }
        }

        @Override
        public void onRenderFirstFrame() {
            if (mVideoListener != null) {
                mVideoListener.onRenderFirstFrame();
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onRenderFirstFrame();
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            if (mVideoListener != null) {
                mVideoListener.onInfo(what, extra);
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onInfo(what, extra);
            }
        }

        @Override
        public void onCompletion() {
            if (mVideoListener != null) {
                mVideoListener.onCompletion();
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onCompletion();
            }
        }

        @Override
        public void onError(int code, String msg, Throwable throwable) {
            // The tag under ttdp_id_dpplayer_view_host is only printed, to tell views apart in the
            // log.
            LG.d(TAG, "onError " + getTag(R.id.ttdp_id_dpplayer_view_host) + ": " + code + ", " + msg);
            if (mVideoListener != null) {
                mVideoListener.onError(code, msg, throwable);
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onError(code, msg, throwable);
            }
        }

        @Override
        public void onDurationChange(long currentPosition) {
            if (mVideoListener != null) {
                mVideoListener.onDurationChange(currentPosition);
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onDurationChange(currentPosition);
            }
        }

        @Override
        public void onBufferChange(int bufferPercent) {
            if (mVideoListener != null) {
                mVideoListener.onBufferChange(bufferPercent);
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onBufferChange(bufferPercent);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (mVideoListener != null) {
                mVideoListener.onVideoSizeChanged(width, height);
            }
            for (BaseLayer layer : new ArrayList<>(mLayers)) {
                layer.onVideoSizeChanged(width, height);
            }
        }
    };

    public DPPlayerView(Context context) {
        this(context, null);
    }

    public DPPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so that a player created later can still be given the surface in getPlayer.
                mSurfaceHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setSurfaceHolder(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so that a player created after this point is not handed the destroyed
                // surface.
                mSurfaceHolder = null;
            }
        });
    }

    public void setVideoListener(IVideoListener listener) {
        mVideoListener = listener;
    }

    public void setLayerListener(ILayerListener listener) {
        mLayerListener = listener;
    }

    public void addLayer(BaseLayer layer) {
        // Adding the same layer twice is ignored. Each new layer's view stacks above the ones
        // before it, filling this view.
        if (layer == null || mLayers.contains(layer)) {
            return;
        }
        mLayers.add(layer);
        addView(layer.attach(this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands an event to the view and its layers: 5000 enters full screen and 5001 leaves it; the
     * change goes to the host as 31 or 32.
     */
    public void send(LayerEvent event) {
        if (event == null) {
            return;
        }
        // The two full-screen actions are handled here and never reach layers or the host.
        // setFullScreen then sends its own result event, which does go to them.
        if (event.getEventId() == LayerEvent.ACTION_ENTER_FULL_SCREEN) {
            setFullScreen(true);
            return;
        }
        if (event.getEventId() == LayerEvent.ACTION_EXIT_FULL_SCREEN) {
            setFullScreen(false);
            return;
        }
        for (BaseLayer layer : new ArrayList<>(mLayers)) {
            layer.onLayerEvent(event);
        }
        if (mLayerListener != null) {
            mLayerListener.onLayerEvent(event);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /** Plays a direct address; fileHash keys its cache (the address' MD5 when empty). */
    public void setUrl(String url, String fileHash) {
        Map<String, String> headers = new HashMap<>();
        // The hash is always put under file_hash, even when it is null or empty.
        headers.put("file_hash", fileHash);
        getPlayer().setDataSource(url, headers);
    }

    public void setUrl(Video video) {
        VideoUrl url = DPVodManager.getPlayUrl(video);
        if (url == null) {
            // A video without a play address is reported through the normal error path with code
            // -9990, so the host and the layers react as they would to a player error; no player
            // is created.
            mPlayerListener.onError(-9990, "video has no address", null);
            return;
        }
        setUrl(url.getUrl(), url.getFileHash());
    }

    public void setUrl(VideoM videoM) {
        getPlayer().setDataSource(videoM);
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        // Stored in any case so that a player created later gets it too.
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void start() {
        getPlayer().start();
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /** Pauses a playing video, else plays it. */
    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            // With no player yet this creates one; unless a source has been set on it, it has
            // nothing to play.
            start();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    /** Drops the player; the next source and start use a new one. */
    public void retryByInit() {
        release();
    }

    public void release() {
        if (mPlayer != null) {
            // The listener is detached before release so that callbacks from the old player no
            // longer reach the host or the layers.
            mPlayer.setVideoListener(null);
            mPlayer.release();
            // Setting the field to null is what makes the next getPlayer call build a new player.
            mPlayer = null;
        }
    }

    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public long getWatchedDuration() {
        return mPlayer == null ? 0 : mPlayer.getWatchedDuration();
    }

    public int getBufferedPercentage() {
        return mPlayer == null ? 0 : mPlayer.getBufferedPercentage();
    }

    private AbstractPlayer getPlayer() {
        if (mPlayer == null) {
            // Every new player gets the shared listener, the current looping flag and, if one
            // exists, the surface holder, so it behaves like the one it replaces.
            mPlayer = PlayerFactory.create(getContext());
            mPlayer.setVideoListener(mPlayerListener);
            mPlayer.setLooping(mLooping);
            if (mSurfaceHolder != null) {
                mPlayer.setSurfaceHolder(mSurfaceHolder);
            }
        }
        return mPlayer;
    }

    /**
     * Full screen moves this view onto the activity's content root in landscape; leaving puts it
     * back where it was.
     */
    public void setFullScreen(boolean fullScreen) {
        Activity activity = findActivity(getContext());
        // Asking for the current state, or a context with no activity behind it, does nothing and
        // sends no event.
        if (fullScreen == mFullScreen || activity == null) {
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (fullScreen) {
            mNormalParent = (ViewGroup) getParent();
            if (mNormalParent != null) {
                // The index and layout params are saved so that leaving can put the view back in
                // the same slot among its siblings.
                mNormalIndex = mNormalParent.indexOfChild(this);
                mNormalParams = getLayoutParams();
                mNormalParent.removeView(this);
            }
            root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The orientation is saved before forcing landscape, so that leaving restores exactly
            // what the activity had asked for.
            mNormalOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            root.removeView(this);
            if (mNormalParent != null) {
                // Without a saved parent the view is simply taken off the root and stays detached.
                mNormalParent.addView(this, mNormalIndex, mNormalParams);
            }
            activity.setRequestedOrientation(mNormalOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The flag is set before the event is sent, so listeners that call isFullScreen already
        // see the new state.
        mFullScreen = fullScreen;
        send(LayerEvent.build(fullScreen ? LayerEvent.EVENT_FULL_SCREEN_ENTERED : LayerEvent.EVENT_FULL_SCREEN_LEFT));
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as themed wrappers, until an Activity turns up;
        // returns null when the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
