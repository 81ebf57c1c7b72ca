package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.loadElement;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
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
}
