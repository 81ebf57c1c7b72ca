package com.bytedance.sdk.dp.core.business.bulivecard;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.alralin.nounsdk.noun_lite.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live card made from the factory: the live service answers that live is not available, so
 * the screen keeps its loading view and shows no rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void liveCardFromFactoryWaitsForLive() {
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain();
        params.mShowRefreshAnim = true;
        IDPWidget widget = DPSdk.factory().create(params);
        assertTrue(widget instanceof DPLiveCardFragment);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, widget.getFragment()).commitNow();
        ((DPLiveCardFragment) widget).refresh();
        shadowOf(Looper.getMainLooper()).idle();

        View root = widget.getFragment().getView();
        LiveCardRecyclerView list = root.findViewById(R.id.ttdp_live_card_rv);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ttdp_live_loading_view).getVisibility());
    }
}
