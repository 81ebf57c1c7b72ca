/*
 * Runs a DrawPresenter against a LocalServer and records everything the presenter reports through
 * RecordingView. Each callback adds a short label to mCalls and the delivered list to mPages, so
 * both lists share one index per callback and tests read pages by call order. await pumps the main
 * looper until the expected number of callbacks has arrived. The tests cover paging with a dropped
 * duplicate refresh, mix loading from an entry episode in both directions, a like that later pages
 * carry, and what the view gets when the server is down.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.LocalServer;

/**
 * The draw feed's data path against the local stand-in server: pages of videos, a mix's episodes,
 * the like of a video, and the failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawPresenterTest {

    /**
     * The category sent with every feed request; the like test reuses it so that its second
     * presenter asks for the same feed.
     */
    private static final String DRAW = "hotsoon_video_detail_draw";

    private final List<String> mCalls = new ArrayList<>();
    private final List<List> mPages = new ArrayList<>();
    private DrawPresenter mPresenter;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the host property must be set before the
        // presenter sends any request.
        LocalServer server = LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        mPresenter = new DrawPresenter();
        mPresenter.setParams(DPWidgetDrawParams.obtain());
        mPresenter.setCategory(DRAW);
        // RecordingView is an inner class, so its callbacks write straight into this test's mCalls
        // and mPages.
        mPresenter.attach(new RecordingView());
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keeps one test's host out of the next
        // test.
        LocalServer.stop();
        System.clearProperty(DebugInfo.KEY_HOST);
    }

    /**
     * Idles the main looper in 5 ms steps for up to five seconds until at least calls callbacks
     * have arrived, then asserts the exact count, so an extra callback fails the test as surely as
     * a missing one.
     */
    private void await(int calls) {
        long end = System.currentTimeMillis() + 5000;
        while (mCalls.size() < calls && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertEquals("calls: " + mCalls, calls, mCalls.size());
    }

    private static long groupId(Object item) {
        return ((Feed) item).getGroupId();
    }

    @Test
    public void feedPagesComeFromTheServerAndGoOnWithLoadMore() {
        mPresenter.loadRefresh(false);
        // This call comes before any looper idle, so the first request is still loading; await(1)
        // then proves that only one callback came back.
        mPresenter.loadRefresh(false); // single-flight: dropped while the first is loading
        await(1);
        mPresenter.loadMore(false);
        await(2);

        // Both callbacks carry code 0; the failure test expects a different code once the server
        // is stopped.
        assertEquals("[feed 0 refresh, feed 0 more]", mCalls.toString());
        assertEquals(6, mPages.get(0).size());
        assertEquals(7001, groupId(mPages.get(0).get(0)));
        assertTrue(((Feed) mPages.get(0).get(0)).isType4Video());
        // The second page does not start with the first page's video, so load more moved on
        // instead of repeating page one.
        assertFalse(groupId(mPages.get(1).get(0)) == 7001);
        assertTrue(mPresenter.isHasMore());
    }

    @Test
    public void mixLoadsFromTheEntryEpisodeThenAfterAndBefore() {
        // Mix 3001 entered at cursor 2 yields episodes 2 to 4 of 4: three items, the first with
        // group id 7006. Refresh stays enabled because episode 1 lies before them, and load more
        // is disabled because episode 4 is the last.
        mPresenter.setDrawMixId(3001);
        mPresenter.setMixInitCursor(2);
        mPresenter.loadMixInit();
        await(1);
        assertEquals(3, mPages.get(0).size()); // episodes 2..4 of 4
        assertEquals(7006, groupId(mPages.get(0).get(0)));
        assertTrue(mPresenter.getMixRefreshEnabled());
        assertFalse(mPresenter.getMixLoadMoreEnable());

        // Loading before the entry fetches episode 1 (7001); with nothing left before it, refresh
        // becomes disabled.
        mPresenter.loadMixBefore();
        await(2);
        assertEquals(1, mPages.get(1).size());
        assertEquals(7001, groupId(mPages.get(1).get(0)));
        assertFalse(mPresenter.getMixRefreshEnabled());
        assertEquals("[mix 0 init, mix 0 before]", mCalls.toString());
    }

    @Test
    public void likeReachesTheServerAndShowsInTheNextPage() {
        mPresenter.loadRefresh(false);
        await(1);
        Feed feed = (Feed) mPages.get(0).get(1);
        assertFalse(feed.isLike());

        // The like shows locally at once; the loop then idles the looper until DrawLikeMgr no
        // longer holds a pending request for this group, or five seconds pass.
        DrawLikeMgr.addLike(feed, "");
        assertTrue(DrawLikeMgr.isLike(feed.getGroupId()));
        long end = System.currentTimeMillis() + 5000;
        while (DrawLikeMgr.hasReq(feed.getGroupId()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(DrawLikeMgr.hasReq(feed.getGroupId()));

        // A fresh presenter with the same category loads page one again; mPages keeps growing, so
        // its page sits at index 1, and the item at the same position must now read as liked.
        mPresenter = new DrawPresenter();
        mPresenter.setParams(DPWidgetDrawParams.obtain());
        mPresenter.setCategory(DRAW);
        mPresenter.attach(new RecordingView());
        mPresenter.loadRefresh(false);
        await(2);
        Feed again = (Feed) mPages.get(1).get(1);
        assertEquals(feed.getGroupId(), again.getGroupId());
        assertTrue(again.isLike());
    }

    /**
     * Records each page the presenter hands over.
     */
    private final class RecordingView implements DrawContract.View {
        @Override
        public void onLoadRefresh(int code, boolean isRefresh, boolean preload, List list) {
            mCalls.add("feed " + code + " " + (isRefresh ? "refresh" : "more"));
            mPages.add(list);
        }

        @Override
        public void onLoadMix(int code, boolean isRefresh, boolean hasLoadMore, List data) {
            // A mix callback reads as init when isRefresh is true; otherwise hasLoadMore picks
            // after over before.
            mCalls.add("mix " + code + " " + (isRefresh ? "init" : hasLoadMore ? "after" : "before"));
            mPages.add(data);
        }

        /**
         * Loading and enable callbacks are ignored; the tests read enablement from the presenter's
         * getters instead.
         */
        @Override
        public void setLoading(boolean loadMore) {
        }

        @Override
        public void setRefreshing(boolean refresh) {
        }

        @Override
        public void setLoadMoreEnable(boolean enable) {
        }

        @Override
        public void setRefreshingEnable(boolean enable) {
        }
    }

    @Test
    public void failuresReachTheViewAndRollBackALike() {
        // With the server stopped, a refresh still yields exactly one feed callback, but with a
        // code other than 0 and a null list.
        LocalServer.stop();
        mPresenter.loadRefresh(false);
        await(1);
        assertTrue(mCalls.get(0).startsWith("feed "));
        assertFalse(mCalls.get(0).equals("feed 0 refresh"));
        assertNull(mPages.get(0));
        // the failed load does not block the next one
        mPresenter.loadRefresh(false);
        // A second callback proves that the failed request did not leave the presenter stuck in
        // loading.
        await(2);

        // A like on a bare Feed with group id 7003 while the server is down; once its request has
        // ended, LikeCache must not report it as liked.
        Feed feed = new Feed();
        feed.setGroupId(7003);
        DrawLikeMgr.addLike(feed, "");
        long end = System.currentTimeMillis() + 5000;
        while (DrawLikeMgr.hasReq(7003) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(LikeCache.inst().isLike(7003));
    }
}
