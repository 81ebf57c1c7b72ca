package com.bytedance.sdk.dp.core.business.bucomponent;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small components loaded from the factory: each shows the server's videos (or hands them on
 * as data) and opens the draw feed on a click.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer server = LocalServer.get() != null ? LocalServer.get() : LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
    }

    @Test
    public void bannerShowsVideoAndOpensDrawFeed() throws Exception {
        View view = load(DPWidgetBannerParams.obtain()).getView();
        assertFalse(TextUtils.isEmpty(((TextView) view.findViewById(R.id.ttdp_banner_title)).getText()));
        view.performClick();
        assertDrawFeedStarted();
    }

    @Test
    public void innerPushShowsVideoAndOpensDrawFeed() throws Exception {
        View view = load(DPWidgetInnerPushParams.obtain()).getView();
        assertFalse(TextUtils.isEmpty(((TextView) view.findViewById(R.id.ttdp_push_title)).getText()));
        view.performClick();
        assertDrawFeedStarted();
    }

    @Test
    public void textChainShowsTitlesAndOpensDrawFeed() throws Exception {
        TextView view = (TextView) load(DPWidgetTextChainParams.obtain()).getView();
        assertFalse(TextUtils.isEmpty(view.getText()));
        view.performClick();
        assertDrawFeedStarted();
    }

    @Test
    public void universalHandsOnVideosThatOpenDrawFeed() throws Exception {
        List<IDPNativeData> datas = load(DPWidgetUniversalParams.obtain()).getApiDatas();
        assertFalse(datas.isEmpty());
        datas.get(0).enterDetail();
        assertDrawFeedStarted();
    }

    @Test
    public void bubbleOpensDrawFeed() throws Exception {
        load(DPWidgetBubbleParams.obtain()).getView().performClick();
        assertDrawFeedStarted();
    }

    private static IDPElement load(DPWidgetParam params) throws Exception {
        assertTrue(await(() -> !TextUtils.isEmpty(TokenHelper.getInstance().getToken())));
        final IDPElement[] loaded = new IDPElement[1];
        DPSdk.factory().load(params, new IDPWidgetFactory.Callback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(IDPElement element) {
                loaded[0] = element;
            }
        });
        assertTrue(await(() -> loaded[0] != null));
        return loaded[0];
    }

    private static void assertDrawFeedStarted() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPDrawPlayActivity.class.getName(), started.getComponent().getClassName());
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
