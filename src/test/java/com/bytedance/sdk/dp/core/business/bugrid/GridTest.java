package com.bytedance.sdk.dp.core.business.bugrid;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid made from the factory shows pages of the server's videos; a click opens the draw feed,
 * the close button takes a cell out.
 */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer server = LocalServer.get() != null ? LocalServer.get() : LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
    }

    @Test
    public void gridShowsVideosAndOpensDrawFeed() throws Exception {
        assertTrue(await(() -> !TextUtils.isEmpty(TokenHelper.getInstance().getToken())));
        IDPWidget widget = DPSdk.factory().create(DPWidgetGridParams.obtain());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, widget.getFragment()).commitNow();
        RecyclerView list = widget.getFragment().getView().findViewById(R.id.ttdp_grid_recycler_view);
        assertTrue(await(() -> list.getChildCount() > 0));

        // the first video cell (ad cells may come before it)
        int position = 0;
        while (!(((GridAdapter) list.getAdapter()).getDataList().get(position) instanceof Feed)) {
            position++;
        }
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        cell.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), started.getComponent().getClassName());

        // its close button asks why in the dislike dialog, and a reason takes the cell out
        int count = list.getAdapter().getItemCount();
        cell.findViewById(R.id.ttdp_grid_item_close).performClick();
        DPDislikeDialogManager.getInstance().lastNewDialogRef.get().findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
        assertEquals(count - 1, list.getAdapter().getItemCount());

        // scrolling to the bottom loads the next page
        int firstPage = list.getAdapter().getItemCount();
        list.scrollBy(0, 10000);
        assertTrue(await(() -> list.getAdapter().getItemCount() > firstPage));
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
