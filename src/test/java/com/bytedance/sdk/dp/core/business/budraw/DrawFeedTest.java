package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.view.VerticalViewPager;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The draw video feed from the factory: pages from the stand-in server in the vertical pager,
 * the current video playing, and a like that reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawFeedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer server = LocalServer.get() != null ? LocalServer.get() : LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
    }

    @Test
    public void feedLoadsPlaysAndLikes() throws Exception {
        assertTrue(await(() -> !TextUtils.isEmpty(TokenHelper.getInstance().getToken())));
        View root = show(DPSdk.factory().create(DPWidgetDrawParams.obtain()).getFragment());
        List<View> pagers = new ArrayList<>();
        assertTrue(await(() -> {
            collect(root, VerticalViewPager.class, pagers);
            return !pagers.isEmpty();
        }));
        VerticalViewPager pager = (VerticalViewPager) pagers.get(0);
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1));

        View page = currentPage(pager);
        List<View> players = new ArrayList<>();
        collect(page, DPPlayerView.class, players);
        createSurface((DPPlayerView) players.get(0));
        assertTrue(await(() -> ((DPPlayerView) players.get(0)).isPlaying()));

        Feed feed = (Feed) ((DrawAdapter2) pager.getAdapter()).getItemData(pager.getCurrentItem());
        page.findViewById(R.id.ttdp_draw_item_like_button).performClick();
        assertTrue(DrawLikeMgr.isLike(feed.getGroupId()));
        assertTrue(await(() -> !DrawLikeMgr.hasReq(feed.getGroupId())));
        assertTrue(DrawLikeMgr.isLike(feed.getGroupId()));
    }

    @Test
    public void boxHoldsRecommendFollowAndTheaterTabsInOnePager() throws Exception {
        assertTrue(await(() -> !TextUtils.isEmpty(TokenHelper.getInstance().getToken())));
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain();
        params.mDrawChannelType = 6;
        View root = show(DPSdk.factory().create(params).getFragment());
        NewsViewPager box = root.findViewById(R.id.ttdp_draw_box_pager);
        assertEquals(3, box.getAdapter().getCount());
        String tabs = text(root.findViewById(R.id.ttdp_draw_box_title_bar));
        assertTrue(tabs, tabs.contains("关注|") && tabs.contains("剧场|"));

        box.setCurrentItem(1);
        List<View> feeds = new ArrayList<>();
        assertTrue(await(() -> {
            feeds.clear();
            collect(root, VerticalViewPager.class, feeds);
            return feeds.size() == 2 && ((VerticalViewPager) feeds.get(1)).getAdapter().getCount() > 0;
        }));
        box.setCurrentItem(2);
        assertTrue(await(() -> text(root).contains("The Lighthouse Keeper|")));
    }

    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static View show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    static View currentPage(VerticalViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getTag() instanceof HolderBase && ((HolderBase) child.getTag()).getAdapterPosition() == pager.getCurrentItem()) {
                return child;
            }
        }
        return pager.getChildAt(0);
    }

    /** Robolectric makes no surface: the player view is told its surface is there, as a device would. */
    static void createSurface(DPPlayerView playerView) {
        SurfaceView surfaceView = (SurfaceView) playerView.getChildAt(0);
        SurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
