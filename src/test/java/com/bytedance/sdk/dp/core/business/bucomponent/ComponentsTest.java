/*
 * Robolectric tests of the small widget elements. Each is loaded through loadElement against the
 * server that startServer sets up once for the class. Most tests follow one pattern: load, check
 * that a title or text was bound, then click and assert that the next started activity is
 * DPDrawPlayActivity. The banner dislike test instead builds a BannerElement by hand and sends
 * BEDislike events through the DPBus singleton. The inner push test advances the main looper's
 * clock to check that the push hides exactly at its duration. The refresh test counts request
 * starts through the params' listener.
 */
package com.bytedance.sdk.dp.core.business.bucomponent;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.bucomponent.banner.BannerElement;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.utils.bus.DPBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.loadElement;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small components loaded from the factory: each shows the server's videos (or hands them on
 * as data) and opens the draw feed on a click; the host shows the inner push for its duration.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * JUnit runs this once before all tests of the class, which is why it must be static. The
     * loading tests all share the server and host it sets up.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void bannerShowsVideoAndOpensDrawFeed() throws Exception {
        View view = loadElement(DPWidgetBannerParams.obtain()).getView();
        // A non-empty title shows that a video was bound to the banner's view.
        assertFalse(TextUtils.isEmpty(((TextView) view.findViewById(R.id.ttdp_banner_title)).getText()));
        view.performClick();
        assertNextStartedActivity(DPDrawPlayActivity.class);
    }

    /** A dislike of the banner's video before it is shown, then another dislike, leave it empty. */
    @Test
    public void bannerTakesDislikesBeforeShownAndAfterItsVideoIsGone() {
        Feed feed = new Feed();
        feed.setGroupId(1);
        feed.setTitle("video");
        // Built directly from one Feed with group id 1, so no server load is involved in this
        // test.
        BannerElement banner = new BannerElement(feed, DPWidgetBannerParams.obtain(), "c");
        try {
            dislike(feed);
            // A Feed with no group id set names a different video. This second dislike therefore
            // arrives after the banner's own video was removed.
            dislike(new Feed());
            assertEquals("", banner.getTitle());
        } finally {
            // destroy runs even when the assertion throws.
            banner.destroy();
        }
    }

    private static void dislike(Feed feed) {
        BEDislike event = new BEDislike();
        event.setRemoved(feed);
        DPBus.getInstance().sendEvent(event);
    }

    @Test
    public void innerPushShowsVideoForItsDurationAndOpensDrawFeed() throws Exception {
        DPWidgetInnerPushParams params = DPWidgetInnerPushParams.obtain();
        params.mShowDuration = 3000;
        IDPElement push = loadElement(params);
        View view = push.getView();
        // Puts the view into a resumed activity's window before the push is shown.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        assertFalse(TextUtils.isEmpty(((TextView) view.findViewById(R.id.ttdp_push_title)).getText()));
        push.showInnerPush();
        // At 100 ms short of the 3000 ms duration set above, the push must still be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, view.getVisibility());
        // The last 100 ms reaches 3000 ms in total after showInnerPush, and by then the view must
        // be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, view.getVisibility());

        // Even while hidden, the view still opens the draw feed on a click.
        view.performClick();
        assertNextStartedActivity(DPDrawPlayActivity.class);
    }

    @Test
    public void textChainShowsTitlesAndOpensDrawFeed() throws Exception {
        // The text chain's view is itself a TextView, so its text is read directly from it.
        TextView view = (TextView) loadElement(DPWidgetTextChainParams.obtain()).getView();
        assertFalse(TextUtils.isEmpty(view.getText()));
        view.performClick();
        assertNextStartedActivity(DPDrawPlayActivity.class);
    }

    @Test
    public void universalHandsOnVideosThatOpenDrawFeed() throws Exception {
        // This element hands its videos on as data instead of a view, and enterDetail on one of
        // them opens the feed.
        List<IDPNativeData> datas = loadElement(DPWidgetUniversalParams.obtain()).getApiDatas();
        assertFalse(datas.isEmpty());
        datas.get(0).enterDetail();
        assertNextStartedActivity(DPDrawPlayActivity.class);
    }

    /** A host's refresh of the universal element asks the server again, and the listener hears of it. */
    @Test
    public void universalRefreshRequestsAgain() throws Exception {
        DPWidgetUniversalParams params = DPWidgetUniversalParams.obtain();
        // A one-element array, so the anonymous listener can change a count that the test then
        // reads.
        int[] starts = new int[1];
        params.mListener = new IDPDrawListener() {
            @Override
            public void onDPRequestStart(Map<String, Object> map) {
                starts[0]++;
            }
        };
        loadElement(params).refresh();
        // Two starts are expected, one from the load and one from refresh. awaitAdvancingClock
        // returns a boolean, which assertTrue checks.
        assertTrue(awaitAdvancingClock(() -> starts[0] == 2));
    }

    @Test
    public void bubbleOpensDrawFeed() throws Exception {
        // The bubble's content is not checked: a click on its view alone must open the feed.
        loadElement(DPWidgetBubbleParams.obtain()).getView().performClick();
        assertNextStartedActivity(DPDrawPlayActivity.class);
    }
}
