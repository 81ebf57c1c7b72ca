package com.bytedance.sdk.dp.core.business.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.base.FragProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Tab pages made by the factory as support fragments, the strip showing their tabs, a tab tap
 * turning the pager and the shown page being the visible one.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    static class Page extends FragProxy {
        @Override
        public Object getLayoutId() {
            return new View(getContext());
        }
    }

    private static String text(NewsPagerSlidingTab strip, int position) {
        View tab = strip.getTabView(position);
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

        NewsTabFragPagerAdapter adapter = new NewsTabFragPagerAdapter(activity, activity.getSupportFragmentManager(),
                new NewsTabFragPagerAdapter.FragFactory() {
                    @Override
                    public FragProxy newItemFragment(boolean isV4Support, int position) {
                        assertTrue(isV4Support);
                        return new Page();
                    }
                });
        pager.setAdapter(adapter);
        adapter.setFragments(Arrays.asList(new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab("a", "A")),
                new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab("b", "B")),
                new NewsTabFragDelegate(new NewsPagerSlidingTab.Tab("c", "C"))));
        pager.setOffscreenPageLimit(3);
        adapter.notifyDataSetChanged();
        strip.setViewPager(pager);
        ShadowLooper.idleMainLooper();

        assertEquals("B", text(strip, 1));
        adapter.getTab(1).setText("B2");
        assertEquals("B2", text(strip, 1));
        assertEquals(2, adapter.getTabPositionById("c"));
        assertNull(adapter.getTabIdByPosition(5));

        assertEquals(3, adapter.getNewsFragmentsSize());
        assertTrue(adapter.getNewsFragment(0).isFragVisible());
        strip.getTabView(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(adapter.getNewsFragment(0).isFragVisible());
        assertTrue(adapter.getNewsFragment(2).isFragVisible());
    }
}
