/*
 * Drives SSVideoView under Robolectric and checks when playback starts relative to the life of its
 * surface. SSVideoManager is set to use a SurfaceView, and ShadowMediaPlayer is given a 5000 ms
 * clip for each URL. Surface creation and loss are faked by finding the view's SurfaceView and
 * calling every callback registered on its fake holder. The main looper is then idled so posted
 * work runs. The tests cover starting before the surface exists, setting the source after it
 * exists, and losing and regaining the surface while playing.
 */
package com.ss.union.game.sdk.core.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.in.ISSVideoPlayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SSVideoViewTest {
    /**
     * Listener events in arrival order, compared through toString, so "[preparing, prepared,
     * play]" means exactly those three events and no others.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Returns the first SurfaceView found in a depth-first walk of the view tree, or null when
     * there is none.
     */
    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void playsOnceTheSurfaceIsThereAndPauses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SSVideoManager.init(new SSVideoInitConfig.Builder().setContext(activity).setUseTextureView(false).build());
        String path = "http://127.0.0.1/clip.mp4";
        // MediaInfo(5000, 0) gives the clip a 5000 ms duration, which getDuration returns later,
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));

        SSVideoView view = new SSVideoView(activity);
        activity.setContentView(view);
        view.registerPlayListener(new ISSVideoPlayListener() {
            public void onPreparing() { events.add("preparing"); }
            public void onPrepared() { events.add("prepared"); }
            public void onPlay() { events.add("play"); }
            public void onPause() { events.add("pause"); }
            public void onPlayProgress(int currentPosition, int duration, int bufferPercentage) { }
            public void onPlayCompletion() { events.add("complete"); }
            public void onBufferingUpdate(int percent) { }
            public void onBlockStart() { }
            public void onBlockEnd() { }
            public void onSeekStart() { }
            public void onSeekEnd() { }
            public void onVideoSizeChange(int width, int height) { }
            public void onError(int what, String extra) { events.add("error " + what); }
        });
        view.setVideoPath(path);
        view.start();
        // Nothing fires while there is no surface, not even preparing.
        assertEquals("[]", events.toString());

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(findSurface(view)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes holder callbacks while it runs
        // cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Runs everything posted to the main thread before the events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[preparing, prepared, play]", events.toString());
        assertTrue(view.isPlaying());
        assertEquals(5000, view.getDuration());

        view.pause();
        assertFalse(view.isPlaying());
        assertEquals("pause", events.get(events.size() - 1));
    }

    /**
     * Repeats the first test's setup for one URL: a fresh manager config, a 5000 ms clip
     * registered for that URL, and the view set as the activity's content.
     */
    private static SSVideoView newView(Activity activity, String path) {
        SSVideoManager.init(new SSVideoInitConfig.Builder().setContext(activity).setUseTextureView(false).build());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SSVideoView view = new SSVideoView(activity);
        activity.setContentView(view);
        return view;
    }

    /**
     * Fires surfaceCreated or surfaceDestroyed on every callback of the view's fake holder, then
     * idles the main looper so the result can be asserted at once.
     */
    private static void surface(SSVideoView view, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(findSurface(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsASourceSetAfterTheSurfaceExists() {
        SSVideoView view = newView(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1/late.mp4");
        surface(view, true);
        // Here the surface already exists when the source is set, the reverse of the order in the
        // first test.
        view.setVideoPath("http://127.0.0.1/late.mp4");
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
    }

    @Test
    public void playbackGoesOnWhenTheSurfaceComesBack() {
        SSVideoView view = newView(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1/back.mp4");
        view.setVideoPath("http://127.0.0.1/back.mp4");
        view.start();
        surface(view, true);
        assertTrue(view.isPlaying());
        // Losing the surface stops playback, and a new surface resumes it without another start
        // call.
        surface(view, false);
        assertFalse(view.isPlaying());
        surface(view, true);
        assertTrue(view.isPlaying());
    }
}
