/*
 * Loads a news channel's items through the factory's native data call, without any widget. The
 * test checks the item count and the first item's title, source and cover address, as a host would
 * read them to lay out its own row. It then calls enterDetail on that item and expects the news
 * detail activity to start.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.LocalServer;

import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Native data: the host loads a news channel's feeds through the factory, lays out an item's row
 * and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeDataTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the class, pointed at before any load.
        startServerAndPointHost();
    }

    @Test
    public void loadsNewsForTheHostAndOpensAnItem() throws Exception {
        assertTrue(awaitAdvancingClock(DPTestSupport::hasToken));
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        // The channel whose items the server returns, four in this case.
        params.mChannelCategory = "news_local";
        // A one-element array lets the anonymous listener hand the list out; onDPError is empty,
        // so a failure shows only as a timeout.
        final List<?>[] loaded = new List<?>[1];
        DPSdk.factory().loadNativeNews(params, new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPError(int code, String msg) {
            }

            @Override
            public void onDPNativeDataLoad(List<IDPNativeData> list) {
                loaded[0] = list;
            }
        });
        assertTrue(awaitAdvancingClock(() -> loaded[0] != null));
        // the news_local channel holds four news items
        assertEquals(4, loaded[0].size());

        // the host lays out its own row from the item
        IDPNativeData item = (IDPNativeData) loaded[0].get(0);
        // The first item's fields as the host reads them to build its row.
        assertEquals("Weekend weather: sun and light wind", item.getTitle());
        assertEquals("Daily Tech", item.getSource());
        // The cover address is absolute and built on the server's base URL.
        assertEquals(LocalServer.get().baseUrl() + "/media/image/cover_8002.png", item.getCoverImageList().get(0).getUrl());
        // enterDetail starts DPNewsDetailActivity, which must be the next activity started.
        item.enterDetail();
        assertNextStartedActivity(DPNewsDetailActivity.class);
    }
}
