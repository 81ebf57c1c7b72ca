/*
 * Creates the live card widget through the factory once a token exists and shows its fragment. It
 * waits until the list holds and lays out three rows: row 0 holds the followed-anchors strip, and
 * rows 1 and 2 are live rooms. It then checks that the loading view is gone, the text of each room
 * row, and that the follow strip's first entry is visible and names a room.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.show;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static com.bytedance.sdk.dp.DPTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live card made from the factory: the live service (the live SDK's stand-in) is ready, so
 * the card loads the live rooms of the stand-in server and shows the followed-anchors row above
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the class, pointed at before the widget is created.
        startServerAndPointHost();
    }

    @Test
    public void liveCardFromFactoryShowsTheFollowRowAndTheLiveRooms() throws Exception {
        assertTrue(awaitAdvancingClock(DPTestSupport::hasToken));
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain();
        // The refresh animation is on, yet the loading view must still end up GONE.
        params.mShowRefreshAnim = true;
        IDPWidget widget = DPSdk.factory().create(params);
        View root = show(widget.getFragment());
        LiveCardRecyclerView list = root.findViewById(R.id.ttdp_live_card_rv);
        // Both counts are needed: the adapter may hold three items before RecyclerView has laid
        // them out as children.
        assertTrue(awaitAdvancingClock(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));

        assertEquals(View.GONE, root.findViewById(R.id.ttdp_live_loading_view).getVisibility());
        // Exact text pins both room titles and their order.
        assertEquals("Night market cooking live|", text(list.getChildAt(1)));
        assertEquals("Evening run club live|", text(list.getChildAt(2)));
        // The first entry inside row 0's follow frame must be visible and include the second
        // room's title.
        View follow = ((ViewGroup) list.getChildAt(0).findViewById(R.id.ttdp_live_follow_list_frame)).getChildAt(0);
        assertTrue(follow.isShown());
        assertTrue(text(follow), text(follow).contains("Evening run club live"));
    }
}
