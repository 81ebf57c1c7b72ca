/*
 * Tests the news tab pieces. The first test builds a strip, a pager and a pager adapter by hand,
 * and checks that the tab labels follow the adapter's tabs, that a tab tap turns the pager and
 * that page visibility follows the current page. The other two tests create the news tabs fragment
 * through the SDK factory for the "news" scene, after the settings fetched at start-up have
 * arrived from a local server. They check the channel titles, each channel's loaded feed, and that
 * hiding the fragment hides its current tab.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsFragment;
import com.bytedance.sdk.dp.setting.SettingsCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.show;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;

/**
 * Tab pages made by the factory as support fragments, the strip showing their tabs, a tab tap
 * turning the pager and the shown page being the visible one; the news tabs from the factory show
 * the channels the settings fetched at the SDK's start give their scene. The SDK fetches its
 * settings once a process, so this class has a sandbox of its own (its Config).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bytedance.sdk.dp.core.util")
public class NewsTabsTest {

    /**
     * Starts the local server and points the SDK's host at it once for the class, before any test
     * fetches settings.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    /**
     * A page with a plain View as its content. getLayoutId returns Object, so a View is accepted
     * in place of an id.
     */
    static class Page extends FragProxy {
        @Override
        public Object getLayoutId() {
            // The View is made from the fragment's context.
            return new View(getContext());
        }
    }

    /**
     * Reads the label of a strip tab. It relies on the tab being a NewsPagerTabView whose first
     * child is a TextView.
     */
    private static String text(NewsPagerSlidingTab strip, int position) {
        View tab = strip.getTabView(position);
        // A different tab layout would fail here with a ClassCastException.
        return ((TextView) ((NewsPagerTabView) tab).getChildAt(0)).getText().toString();
    }

    @Test
    public void stripTurnsPagerAndPagesFollowVisibility() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        NewsPagerSlidingTab strip = new NewsPagerSlidingTab(activity);
        NewsViewPager pager = new NewsViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(strip, new LinearLayout.LayoutParams(480, 60));
        root.addView(pager, new LinearLayout.LayoutParams(480, 600));
        activity.setContentView(root);

        // The factory is asked for one page per tab.
        NewsTabFragPagerAdapter adapter = new NewsTabFragPagerAdapter(activity, activity.getSupportFragmentManager(),
                new NewsTabFragPagerAdapter.FragFactory() {
                    @Override
                    public FragProxy newItemFragment(boolean isV4Support, int position) {
                        // The pages are built on a support FragmentManager, so the adapter must
                        // ask for support fragments.
                        assertTrue(isV4Support);
                        return new Page();
                    }
                });
        pager.setAdapter(adapter);
        // Three tabs, with ids a, b, c and labels A, B, C. Positions follow list order.
        adapter.setFragments(Arrays.asList(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab("a", "A")),
                new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab("b", "B")),
                new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab("c", "C"))));
        // A limit of 3 keeps all three pages attached, so each has a fragment whose visibility can
        // be checked.
        pager.setOffscreenPageLimit(3);
        adapter.notifyDataSetChanged();
        // The strip is bound after the adapter has its tabs and has been notified, so it builds
        // three tab views.
        strip.setViewPager(pager);
        ShadowLooper.idleMainLooper();

        assertEquals("B", text(strip, 1));
        // Changing a tab's text updates the strip's label directly, with no call to
        // notifyDataSetChanged.
        adapter.getTab(1).setText("B2");
        assertEquals("B2", text(strip, 1));
        // Looking up id "c" gives its list position, 2.
        assertEquals(2, adapter.getTabPositionById("c"));
        // Position 5 is past the three tabs, so the id lookup returns null instead of throwing.
        assertNull(adapter.getTabIdByPosition(5));

        assertEquals(3, adapter.getNewsFragmentsSize());
        // Page 0 is current at the start, so it alone counts as visible.
        assertTrue(adapter.getNewsFragment(0).isFragVisible());
        // A tab tap turns the pager to that tab's position. Visibility then moves from page 0 to
        // page 2.
        strip.getTabView(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(adapter.getNewsFragment(0).isFragVisible());
        assertTrue(adapter.getNewsFragment(2).isFragVisible());
    }

    @Test
    public void newsTabsShowTheSceneChannelsOfTheSettingsAndEachLoads() throws Exception {
        // Waits, moving the clock, until the SDK has a token and the settings cache has an update
        // time. Only then does the factory know the scene's channels.
        assertTrue(awaitAdvancingClock(() -> DPTestSupport.hasToken() && SettingsCache.getInstance().getUpdateTime() > 0));
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mScene = "news";
        // show() attaches the fragment and returns its root view, in which the strip and pager are
        // looked up.
        View root = show(DPSdk.factory().create(params).getFragment());
        NewsPagerSlidingTab strip = root.findViewById(R.id.ttdp_news_tab_channel);
        NewsViewPager pager = root.findViewById(R.id.ttdp_news_vp_content);
        // Positions 1 and 2 carry the channel titles that the fetched settings give the "news"
        // scene.
        assertEquals("本地", text(strip, 1));
        assertEquals("视频", text(strip, 2));

        // Opening tab 1 loads its own feed. The wait ends once the current page's text holds that
        // channel's item.
        strip.getTabView(1).performClick();
        assertTrue(awaitAdvancingClock(() -> page(pager).contains("Weekend weather: sun and light wind|")));
        // An item from another channel must not appear on this page, so each tab loads only its
        // own channel.
        assertFalse(page(pager).contains("Library opens a new reading room|"));
        strip.getTabView(2).performClick();
        assertTrue(awaitAdvancingClock(() -> page(pager).contains("Harbour crane lifts the new footbridge|")));
    }

    @Test
    public void hidingTheTabsHidesTheTabTheirSavedPositionOpens() throws Exception {
        assertTrue(awaitAdvancingClock(() -> DPTestSupport.hasToken() && SettingsCache.getInstance().getUpdateTime() > 0));
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mScene = "news";
        Fragment tabs = DPSdk.factory().create(params).getFragment();
        Bundle args = new Bundle();
        // The saved position is set in the arguments before the fragment is shown, so the pager
        // opens on tab 1 instead of tab 0.
        args.putInt(DPNewsTabsFragment.LAST_SELECTED_ITEM_POS, 1);
        tabs.setArguments(args);
        // The adapter is taken from the pager, so the asserts look at the fragments the tabs
        // fragment itself made.
        NewsViewPager pager = show(tabs).findViewById(R.id.ttdp_news_vp_content);
        NewsTabFragPagerAdapter adapter = (NewsTabFragPagerAdapter) pager.getAdapter();
        assertEquals(1, pager.getCurrentItem());
        // The restored tab becomes visible only after the clock moves.
        assertTrue(awaitAdvancingClock(() -> adapter.getNewsFragment(1).isFragVisible()));

        // the host hides the news screen, and with it the tab that shows
        tabs.getFragmentManager().beginTransaction().hide(tabs).commitNow();
        // commitNow applies the hide at once, so the tab's visibility is already false when it is
        // checked.
        assertFalse(adapter.getNewsFragment(1).isFragVisible());
    }

    /**
     * Returns the text of the current page's fragment view.
     */
    private static String page(NewsViewPager pager) {
        View page = ((NewsTabFragPagerAdapter) pager.getAdapter()).getNewsFragment(pager.getCurrentItem()).getFragment().getView();
        // Before the view exists this returns "" instead of failing, so the awaits keep polling.
        return page == null ? "" : DPTestSupport.text(page);
    }
}
