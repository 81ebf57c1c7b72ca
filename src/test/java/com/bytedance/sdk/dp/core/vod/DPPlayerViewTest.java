/*
 * Plays a generated MP4 header through DPPlayerView from a local server and checks the listener
 * callbacks, progress timing, pause, completion, error handling and layer controls. setUp starts
 * the server, points the SDK host at it, initializes and starts the SDK, and serves a 3000 ms
 * 640x360 clip. It then attaches the view to a new activity with a listener that records named
 * events and every progress position. Playback begins only after createSurface fires the surface
 * callbacks. Time advances only as the tests idle the main looper, so positions and completion
 * follow the idled milliseconds. tearDown releases the player and stops the server.
 */
package com.bytedance.sdk.dp.core.vod;

import static com.bytedance.sdk.dp.DPTestSupport.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.vod.layer.BottomLayer;
import com.bytedance.sdk.dp.core.vod.layer.ErrorLayer;
import com.bytedance.sdk.dp.core.vod.layerevent.LayerEvent;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DPPlayerViewTest {

    private LocalServer mServer;
    private DPPlayerView mView;
    /**
     * Event names built by the listener: prepared, start, info plus the code, completion, error
     * plus the code, and size plus width x height.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Every position passed to onDurationChange, in order; the first test reads the last entry as
     * the current playback position.
     */
    private final List<Long> mPositions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, mServer.baseUrl());
        DPSdk.init(RuntimeEnvironment.getApplication(), "1", new DPSdkConfig.Builder().configName("dp_config.json").build());
        DPSdk.start(null);
        // Only box headers are served; the test expects the player to take the 3000 ms duration
        // and the 640x360 size from them.
        final byte[] clip = mp4(3000, 640, 360);
        mServer.route("/video/clip.mp4", request -> new LocalServer.Response(200, "video/mp4", clip));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new DPPlayerView(activity);
        activity.setContentView(mView);
        mView.setVideoListener(new IVideoListener() {
            @Override public void onPrepared() { mEvents.add("prepared"); }
            @Override public void onRenderFirstFrame() { mEvents.add("start"); }
            @Override public void onInfo(int what, int extra) { mEvents.add("info" + what); }
            @Override public void onCompletion() { mEvents.add("completion"); }
            @Override public void onError(int code, String msg, Throwable t) { mEvents.add("error" + code); }
            @Override public void onDurationChange(long position) { mPositions.add(position); }
            @Override public void onBufferChange(int percent) { }
            @Override public void onVideoSizeChanged(int width, int height) { mEvents.add("size" + width + "x" + height); }
        });
    }

    @After
    public void tearDown() {
        mView.release();
        LocalServer.stop();
    }

    @Test
    public void playsAVideoReportingStartProgressPauseAndCompletion() throws Exception {
        VideoM video = new VideoM();
        video.setVideoId("v1");
        // The clip URL exists only inside the original JSON, so playback depends on setUrl reading
        // it from there.
        video.setOriginal(new JSONObject().put("video_id", "v1").put("url", mServer.baseUrl() + "/video/clip.mp4"));
        mView.setUrl(video);
        mView.start();
        // Here the surface is created after start, while the error test creates it before start,
        // so both orders are exercised.
        createSurface();
        waitFor(() -> mEvents.contains("start"));
        assertTrue(mEvents.contains("prepared"));
        assertTrue(mEvents.contains("size640x360"));
        assertTrue(mView.isPlaying());
        assertEquals(3000, mView.getDuration());

        // One second of looper time should leave the last reported position between 900 and 1000,
        // so a report made just before the 1000 ms mark still passes.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        long position = mPositions.get(mPositions.size() - 1);
        assertTrue("position " + position, position >= 900 && position <= 1000);

        mView.pause();
        assertFalse(mView.isPlaying());
        // Pausing is reported through onInfo with code -42.
        assertTrue(mEvents.contains("info-42"));
        // Idling 5000 ms while paused, well past the 3000 ms length, must not complete the clip,
        // which shows the playback clock stops during a pause.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertFalse(mEvents.contains("completion"));

        mView.start();
        // About 2000 ms of the clip remain after the first second, so 2100 ms of idle time is
        // enough to reach completion.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(mEvents.contains("completion"));
        assertFalse(mView.isPlaying());
    }

    @Test
    public void aVideoTheServerRefusesShowsRetryAndTheLayersSwitchFullScreen() throws Exception {
        final List<Integer> layerEvents = new ArrayList<>();
        // Records the id of each event the layers send; entering and leaving full screen are
        // expected as 31 and then 32.
        mView.setLayerListener(event -> layerEvents.add(event.getEventId()));
        ErrorLayer errorLayer = new ErrorLayer(null);
        BottomLayer bottomLayer = new BottomLayer(null);
        mView.addLayer(errorLayer);
        mView.addLayer(bottomLayer);
        final List<String> clicks = new ArrayList<>();
        errorLayer.setOnClickRetry(v -> clicks.add("retry"));

        // No route is registered for missing.mp4, so loading it must end in error -9990 and never
        // produce a start event.
        mView.setUrl(mServer.baseUrl() + "/video/missing.mp4", "");
        createSurface();
        mView.start();
        waitFor(() -> mEvents.contains("error-9990"));
        assertFalse(mEvents.contains("start"));
        // findFirst finds controls by their visible text, so changing the Retry or Full screen
        // label breaks these lookups.
        View retry = findFirst(mView, view -> view instanceof TextView && "Retry".contentEquals(((TextView) view).getText()));
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals("[retry]", clicks.toString());
        // Clicking retry runs the listener set on the ErrorLayer and also hides the retry text.
        assertEquals(View.GONE, retry.getVisibility());

        findFirst(mView, view -> view instanceof TextView && "Full screen".contentEquals(((TextView) view).getText())).performClick();
        assertTrue(mView.isFullScreen());
        // Sending event 5001 into the view makes it leave full screen.
        mView.send(LayerEvent.build(5001));
        assertFalse(mView.isFullScreen());
        assertEquals("[31, 32]", layerEvents.toString());
    }

    /**
     * Takes the view's first child as its SurfaceView and calls surfaceCreated on every callback
     * registered on Robolectric's fake holder, since no real surface is ever created in the test.
     */
    private void createSurface() {
        SurfaceView surfaceView = (SurfaceView) mView.getChildAt(0);
        SurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Polls in real time. Each round runs pending main looper tasks and then sleeps 10 ms, so
     * callbacks posted from player threads run on the test thread between checks. It fails with
     * timed out after 5 seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The smallest MP4 header: ftyp, and moov with mvhd (length) and one track's tkhd (size). */
    private static byte[] mp4(int durationMs, int width, int height) {
        // The buffer is sized as the sum of the boxes: 16 for ftyp, 8 for the moov header, 108 for
        // mvhd, 8 for the trak header and 92 for tkhd, 232 bytes in all.
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108 + 8 + 92);
        // The ftyp box holds its size 16, its type, the major brand and a zero minor version.
        b.putInt(16).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        // The moov size covers its own 8-byte header plus mvhd and the whole trak: 8 + 108 + 8 +
        // 92 = 216.
        b.putInt(8 + 108 + 8 + 92).put("moov".getBytes(StandardCharsets.US_ASCII));
        // The mvhd version, flags, creation and modification times are all zero. The timescale is
        // 1000, so the duration field that follows is read directly in milliseconds.
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        // Skips the rest of mvhd and leaves it zero: 8 header bytes + 20 written + 80 skipped make
        // the declared 108.
        b.position(b.position() + 80);
        b.putInt(8 + 92).put("trak".getBytes(StandardCharsets.US_ASCII));
        b.putInt(92).put("tkhd".getBytes(StandardCharsets.US_ASCII));
        // Skips the earlier tkhd fields and leaves them zero, so width and height fill its last 8
        // bytes: 8 + 76 + 8 = 92.
        b.position(b.position() + 76);
        // Width and height are 16.16 fixed-point values, so 640 is written as 640 << 16.
        b.putInt(width << 16).putInt(height << 16);
        return b.array();
    }
}
