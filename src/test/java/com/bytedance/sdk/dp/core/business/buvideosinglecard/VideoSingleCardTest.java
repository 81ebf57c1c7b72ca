/*
 * Checks the single video card two ways. Loaded from the factory against the stub server, it must
 * show a title and start the draw feed on a click. Built directly around a hand-made Feed, it must
 * handle BEDislike events sent on DPBus.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.utils.bus.DPBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.loadElement;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The single card loaded from the factory shows the server's first video; a click opens the draw
 * feed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSingleCardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void singleCardShowsVideoAndOpensDrawFeed() throws Exception {
        View card = loadElement(DPWidgetVideoSingleCardParams.obtain()).getView();
        TextView title = card.findViewById(R.id.ttdp_video_single_card_news_title);
        assertFalse(TextUtils.isEmpty(title.getText()));

        card.performClick();
        assertNextStartedActivity(DPDrawPlayActivity.class);
    }

    /** A dislike of the card's video before it is shown, then another dislike, leave it empty. */
    @Test
    public void singleCardTakesDislikesBeforeShownAndAfterItsVideoIsGone() {
        // Only a group id and a title are set, so the card starts with a title without asking the
        // server.
        Feed feed = new Feed();
        feed.setGroupId(1);
        feed.setTitle("video");
        // Built directly and never shown, so both dislikes below arrive before any show.
        VideoSingleCardElement card = new VideoSingleCardElement(0, feed, DPWidgetVideoSingleCardParams.obtain(), "c");
        try {
            dislike(feed);
            // A second dislike, for a blank Feed, arrives after the card's video is already gone.
            dislike(new Feed());
            // Once its video is disliked, the card's title reads as the empty string.
            assertEquals("", card.getTitle());
        } finally {
            // Runs even when the assertion fails.
            card.destroy();
        }
    }

    /**
     * Sends a BEDislike that names the feed as the removed one on the shared bus.
     */
    private static void dislike(Feed feed) {
        BEDislike event = new BEDislike();
        event.setRemoved(feed);
        DPBus.getInstance().sendEvent(event);
    }
}
