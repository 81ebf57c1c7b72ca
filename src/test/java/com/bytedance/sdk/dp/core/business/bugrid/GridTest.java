/*
 * Creates the grid widget through the SDK factory once a token exists, shows its fragment and
 * waits for cells. The test then clicks the first video cell to open the draw activity, removes
 * that cell through its close button and the dislike dialog, and finally scrolls to the end to
 * load the next page. awaitAdvancingClock polls each condition while moving the clock forward.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.model.Feed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.show;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The grid made from the factory shows pages of the server's videos; a click opens the draw feed,
 * the close button takes a cell out.
 */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, pointed at before any widget is created.
        startServerAndPointHost();
    }

    @Test
    public void gridShowsVideosAndOpensDrawFeed() throws Exception {
        assertTrue(awaitAdvancingClock(DPTestSupport::hasToken));
        IDPWidget widget = DPSdk.factory().create(DPWidgetGridParams.obtain());
        RecyclerView list = show(widget.getFragment()).findViewById(R.id.ttdp_grid_recycler_view);
        assertTrue(awaitAdvancingClock(() -> list.getChildCount() > 0));

        // the first video cell (ad cells may come before it)
        int position = 0;
        // Skips leading entries that are not Feed, such as ad cells; if the data holds no Feed at
        // all, the scan runs past the end and get throws.
        while (!(((GridAdapter) list.getAdapter()).getDataList().get(position) instanceof Feed)) {
            position++;
        }
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the first video must be on screen.
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        cell.performClick();
        assertNextStartedActivity(DPDrawPlayActivity.class);

        // its close button asks why in the dislike dialog, and a reason takes the cell out
        int count = list.getAdapter().getItemCount();
        cell.findViewById(R.id.ttdp_grid_item_close).performClick();
        // lastNewDialogRef holds the dialog that the close click just opened; clicking this item
        // of it must drop the item count by exactly one.
        DPDislikeDialogManager.getInstance().lastNewDialogRef.get().findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
        assertEquals(count - 1, list.getAdapter().getItemCount());

        // scrolling to the bottom loads the next page
        int firstPage = list.getAdapter().getItemCount();
        // 10000 pixels overshoots any first page, so the list reaches its end and asks for more.
        list.scrollBy(0, 10000);
        assertTrue(awaitAdvancingClock(() -> list.getAdapter().getItemCount() > firstPage));
    }
}
