package com.bytedance.sdk.dp.core.business.buvideocard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.RVFooter;
import com.bytedance.sdk.dp.model.RVHeader;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * The video card loaded from the factory: a row of the server's videos between header and footer;
 * a click on a video opens the draw feed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer server = LocalServer.get() != null ? LocalServer.get() : LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
    }

    @Test
    public void videoCardShowsVideosAndOpensDrawFeed() throws Exception {
        assertTrue(await(() -> !TextUtils.isEmpty(TokenHelper.getInstance().getToken())));
        final IDPElement[] loaded = new IDPElement[1];
        DPSdk.factory().load(DPWidgetVideoCardParams.obtain(), new IDPWidgetFactory.Callback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(IDPElement element) {
                loaded[0] = element;
            }
        });
        assertTrue(await(() -> loaded[0] != null));
        ViewGroup card = (ViewGroup) loaded[0].getView();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(card);
        RecyclerView list = (RecyclerView) card.getChildAt(0);
        List<Object> rows = ((VideoCardAdapter) list.getAdapter()).getDataList();
        int videos = 0;
        for (Object row : rows) {
            videos += row instanceof Feed ? 1 : 0;
        }
        // the page of six videos between header and footer
        assertEquals(6, videos);
        assertTrue(rows.get(0) instanceof RVHeader && rows.get(rows.size() - 1) instanceof RVFooter);
        assertTrue(await(() -> list.getChildCount() > 1));

        // the first row after the header is a video
        list.getChildAt(1).performClick();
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
