package com.bytedance.sdk.dp.core.business.bunative;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native data: the host loads a news channel's feeds through the factory and opens a chosen item.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeDataTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer server = LocalServer.get() != null ? LocalServer.get() : LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
    }

    @Test
    public void loadsNewsForTheHostAndOpensAnItem() throws Exception {
        assertTrue(await(() -> !TextUtils.isEmpty(TokenHelper.getInstance().getToken())));
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mChannelCategory = "news_local";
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
        assertTrue(await(() -> loaded[0] != null));
        // the news_local channel holds four news items
        assertEquals(4, loaded[0].size());

        ((IDPNativeData) loaded[0].get(0)).enterDetail();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPNewsDetailActivity.class.getName(), started.getComponent().getClassName());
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
