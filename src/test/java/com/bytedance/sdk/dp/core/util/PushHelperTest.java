/*
 * Calls the news widget factory twice against a local server that the host points at. With no push
 * group id, no activity may start. With mPushGroupId 8003, a DPNewsDetailActivity must start, and
 * the article in its web text view must begin with the server's /article/8003 path. The server
 * starts once per class, and the article and startedDetail helpers come from DPNewsTabsTest.
 */
package com.bytedance.sdk.dp.core.util;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsTest.article;
import static com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsTest.startedDetail;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News params with a pushed group id open that news' detail; params without one open none. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void aPushedGroupIdOpensItsDetail() {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        DPSdk.factory().create(params);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same params object is reused, so the group id is the only difference between the two
        // create calls.
        params.mPushGroupId = "8003";
        DPSdk.factory().create(params);
        DPNewsDetailActivity detail = startedDetail().get();
        assertTrue(article(detail, R.id.ttdp_detail_text_web_news).startsWith(LocalServer.get().baseUrl() + "/article/8003"));
    }
}
