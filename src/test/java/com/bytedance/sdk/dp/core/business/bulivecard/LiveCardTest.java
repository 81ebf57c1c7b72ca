/*
 * Two tests of the live card list. The first creates the widget from DPSdk's factory once a token
 * exists and shows its fragment. It then waits until three rows are laid out: the followed-anchors
 * row at position 0 and two live rooms from the server below it. The second builds a
 * LiveCardAdapter by hand over a mix ad loader for code 903. It checks that disliking an ad row
 * reports the row's position at the moment of the dislike rather than the one it was bound at.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.model.Feed;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.show;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static com.bytedance.sdk.dp.DPTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live card made from the factory: the live service (the live SDK's stand-in) is ready, so
 * the card loads the live rooms of the stand-in server and shows the followed-anchors row above
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; the first test relies on the server and host set here.
        startServerAndPointHost();
    }

    @Test
    public void liveCardFromFactoryShowsTheFollowRowAndTheLiveRooms() throws Exception {
        // The card is created only after a token is held, so the test waits for one first.
        assertTrue(awaitAdvancingClock(DPTestSupport::hasToken));
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain();
        params.mShowRefreshAnim = true;
        IDPWidget widget = DPSdk.factory().create(params);
        View root = show(widget.getFragment());
        LiveCardRecyclerView list = root.findViewById(R.id.ttdp_live_card_rv);
        // An item count of 3 means the data is in; a child count of 3 means every row is also laid
        // out, so getChildAt below cannot return null.
        assertTrue(awaitAdvancingClock(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));

        // The loading view must be gone once the rooms are shown.
        assertEquals(View.GONE, root.findViewById(R.id.ttdp_live_loading_view).getVisibility());
        assertEquals("Night market cooking live|", text(list.getChildAt(1)));
        assertEquals("Evening run club live|", text(list.getChildAt(2)));
        // The first child of the follow frame in row 0 is the followed-anchors view; its text must
        // include the second room's title.
        View follow = ((ViewGroup) list.getChildAt(0).findViewById(R.id.ttdp_live_follow_list_frame)).getChildAt(0);
        assertTrue(follow.isShown());
        // The view's own text is passed as the failure message, so a miss shows what was there.
        assertTrue(text(follow), text(follow).contains("Evening run club live"));
    }

    @Test
    public void dislikingAnAdRowClosesItsCurrentPositionAfterARowIsInsertedAbove() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveCardRecyclerView list = new LiveCardRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        AdKey key = AdKey.obtain("scene").codeId("903").paramsCode(903);
        // The mix ad loader for this key is built before the adapter that takes the same key.
        AdManager.inst().buildMixAdLoader(2, key, null);
        List<Integer> closed = new ArrayList<>();
        // The close callback records each reported position in closed, in the order the callbacks
        // fire.
        LiveCardAdapter adapter = new LiveCardAdapter(activity, list, (view, position) -> closed.add(position),
                key, DPWidgetLiveCardParams.obtain());
        list.setAdapter(adapter);
        adapter.insert(0, adFeed());
        // Waits until the ad card holds its one ad view, which is kept as ad for the long click.
        assertTrue(awaitAdvancingClock(() -> list.getChildCount() == 1
                && ((ViewGroup) list.getChildAt(0).findViewById(R.id.ttdp_live_card_item_ad_card)).getChildCount() == 1));
        View ad = ((ViewGroup) list.getChildAt(0).findViewById(R.id.ttdp_live_card_item_ad_card)).getChildAt(0);

        // Inserting a second row at 0 moves the first ad from position 0 to position 1.
        adapter.insert(0, adFeed());
        assertTrue(awaitAdvancingClock(() -> list.getChildCount() == 2));
        ad.performLongClick();
        // Item 0 of the dislike dialog closes the row; the callback must report 1, its current
        // position, not the 0 it was bound at.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("[1]", closed.toString());
        // Drops the loader for 903 so later tests do not find it.
        AdManager.inst().clear(903);
    }

    /**
     * A row of ad cell type with a small ad meta JSON whose title is "Mixed".
     */
    private static Feed adFeed() {
        Feed feed = new Feed();
        feed.setCellType(Feed.CELL_TYPE_AD);
        feed.setAdMeta("{\"title\":\"Mixed\"}");
        return feed;
    }
}
