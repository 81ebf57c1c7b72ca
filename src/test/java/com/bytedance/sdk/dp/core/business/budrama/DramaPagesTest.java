/*
 * Builds the drama search and drama home widgets through the SDK factory, waits for the SDK token,
 * shows their fragments and runs them against one local server that the class starts once. The
 * shared detail config's enter delegate appends every entered drama to mEntered, so each test can
 * check which drama a click chose. The search tests type into the input and press the search
 * button; the home test taps a row of the loaded list.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
import com.bytedance.sdk.dp.IDPWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.sdk.dp.DPTestSupport.awaitIdling;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drama search and drama home, built by the factory and run against the stand-in server's dramas;
 * a drama is entered through the host's enter delegate and lands in the drama history.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaPagesTest {

    /**
     * Starts empty for every test, since JUnit makes a new instance of the class for each test
     * method.
     */
    private final List<DPDrama> mEntered = new ArrayList<>();
    /**
     * A "specific" detail config whose enter delegate only records the drama it is given.
     */
    private final DPDramaDetailConfig mConfig = DPDramaDetailConfig.obtain("specific")
            .setEnterDelegate((context, drama, tag) -> mEntered.add(drama));

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void searchFindsServerDramasAndEntersOneThroughTheDelegate() throws Exception {
        // With isFuzzy(false) the query below returns a single row, the one drama that the test
        // then enters.
        View root = show(DPSdk.factory().createDramaSearch(DPWidgetDramaSearchParams.obtain().detailConfig(mConfig).isFuzzy(false)));
        ((EditText) root.findViewById(R.id.ttdp_drama_search_input)).setText("spring");
        root.findViewById(R.id.ttdp_drama_search_btn).performClick();
        RecyclerView list = root.findViewById(R.id.ttdp_grid_drama_recycler_view);
        // Rows are counted as child views, so this also waits for the list to be laid out.
        assertTrue(awaitIdling(() -> list.getChildCount() == 1));

        list.getChildAt(0).performClick();

        assertEquals(1, mEntered.size());
        assertEquals("Second Spring", mEntered.get(0).title);
        // Entering through the delegate still puts the drama first in the DPDramaManager history.
        assertEquals(mEntered.get(0).id, DPDramaManager.getInstance().getHistory().get(0).id);
    }

    @Test
    public void dramaHomeListsDramasAndNeedsADetailConfig() throws Exception {
        // Without a detail config the factory returns null instead of a widget.
        assertNull(DPSdk.factory().create(DPWidgetDramaHomeParams.obtain()));

        View root = show(DPSdk.factory().create(DPWidgetDramaHomeParams.obtain().detailConfig(mConfig)));
        RecyclerView list = root.findViewById(R.id.ttdp_drama_home_recycler_view);
        // The server's home list holds eight dramas. At least two must be laid out so the tap at
        // index 1 has a row to hit.
        assertTrue(awaitIdling(() -> list.getAdapter().getItemCount() == 8 && list.getChildCount() > 1));

        list.getChildAt(1).performClick();

        assertEquals("Second Spring", mEntered.get(0).title);
    }

    @Test
    public void searchWithoutAQueryAsksForOneAndSendsNothing() throws Exception {
        View root = show(DPSdk.factory().createDramaSearch(DPWidgetDramaSearchParams.obtain().detailConfig(mConfig)));
        root.findViewById(R.id.ttdp_drama_search_btn).performClick();
        // Idling the main looper runs whatever the click posted, so the checks below see the
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();

        // With an empty query the loading layout stays invisible and the list gains no rows.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ttdp_loading_layout).getVisibility());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.ttdp_grid_drama_recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Waits for the SDK token, then shows the widget's fragment through DPTestSupport.show and
     * returns that fragment's root view.
     */
    private static View show(IDPWidget widget) throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken));
        return DPTestSupport.show(widget.getFragment());
    }
}
