/*
 * Runs the draw feed widgets and DPDrawPlayActivity end to end under Robolectric against one local
 * server that the class starts once. Every screen a test shows goes through show, which records
 * its controller in sOpened so the After method can close them all. Tests find the
 * VerticalViewPager in the view tree, wait for its DrawAdapter2 to fill, and take the current
 * page's view with currentPage. For playback they hand the player a surface through createSurface.
 * Waits go through awaitIdling with a limit of 500, and state that outlives a test, such as a like
 * or a follow, is read before it is changed or undone afterwards.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.view.VerticalViewPager;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bytedance.sdk.dp.DPTestSupport.awaitIdling;
import static com.bytedance.sdk.dp.DPTestSupport.collect;
import static com.bytedance.sdk.dp.DPTestSupport.findFirst;
import static com.bytedance.sdk.dp.DPTestSupport.showInActivity;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static com.bytedance.sdk.dp.DPTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The draw video feed from the factory: pages from the stand-in server in the vertical pager,
 * the current video playing, and a like that reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawFeedTest {

    /**
     * Static so that the static show and the play test can add to it. Everything in it is closed
     * after each test.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void feedLoadsPlaysAndLikes() throws Exception {
        // Each test waits for the SDK token before it builds a widget or sends a request.
        assertTrue(awaitIdling(DPTestSupport::hasToken, 500));
        View root = show(DPSdk.factory().create(DPWidgetDrawParams.obtain()).getFragment());
        List<View> pagers = new ArrayList<>();
        // The pager appears some time after the fragment's view, so the tree is searched again on
        // every poll until collect has found one.
        assertTrue(awaitIdling(() -> {
            collect(root, VerticalViewPager.class, pagers);
            return !pagers.isEmpty();
        }, 500));
        VerticalViewPager pager = (VerticalViewPager) pagers.get(0);
        // Waits for an adapter holding at least two items.
        assertTrue(awaitIdling(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 500));

        // currentPage matches children by their holder's adapter position, since the pager's
        // children are not kept in item order.
        View page = currentPage(pager);
        List<View> players = new ArrayList<>();
        collect(page, DPPlayerView.class, players);
        // The player needs its surface before it plays, and createSurface supplies it.
        createSurface((DPPlayerView) players.get(0));
        assertTrue(awaitIdling(() -> ((DPPlayerView) players.get(0)).isPlaying(), 500));

        // other tests of this run may have liked it already: the tap turns the like over
        Feed feed = (Feed) ((DrawAdapter2) pager.getAdapter()).getItemData(pager.getCurrentItem());
        boolean liked = DrawLikeMgr.isLike(feed.getGroupId());
        // The like turns over locally at the tap. It must still hold once DrawLikeMgr has no
        // request pending for the group, that is, after the server answered.
        page.findViewById(R.id.ttdp_draw_item_like_button).performClick();
        assertEquals(!liked, DrawLikeMgr.isLike(feed.getGroupId()));
        assertTrue(awaitIdling(() -> !DrawLikeMgr.hasReq(feed.getGroupId()), 500));
        assertEquals(!liked, DrawLikeMgr.isLike(feed.getGroupId()));
    }

    @Test
    public void dislikeShowsTheNextItem() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken, 500));
        List<Object> changed = new ArrayList<>();
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain();
        // Records each page change as position:group_id, taken from the map the feed passes.
        params.mListener = new IDPDrawListener() {
            @Override
            public void onDPPageChange(int position, Map<String, Object> map) {
                changed.add(position + ":" + map.get("group_id"));
            }
        };
        View root = show(DPSdk.factory().create(params).getFragment());
        assertTrue(awaitIdling(() -> findFirst(root, v -> v instanceof VerticalViewPager) != null, 500));
        VerticalViewPager pager = (VerticalViewPager) findFirst(root, v -> v instanceof VerticalViewPager);
        // More than three items, so that an item after the current one exists to be read.
        assertTrue(awaitIdling(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 3, 500));
        DrawAdapter2 adapter = (DrawAdapter2) pager.getAdapter();
        Feed next = (Feed) adapter.getItemData(pager.getCurrentItem() + 1);

        // Dislike is reached through the share icon's menu. The disliked item is removed, and the
        // next one takes over the current position.
        currentPage(pager).findViewById(R.id.ttdp_draw_item_share_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_share_item_dislike).performClick();
        assertTrue(awaitIdling(() -> text(currentPage(pager)).contains(next.getTitle() + "|"), 500));
        assertEquals(next, adapter.getItemData(pager.getCurrentItem()));
        // The last page change reported must name the current position and the next item's group
        // id, so the listener also saw the swap.
        assertEquals(pager.getCurrentItem() + ":" + next.getGroupId(), changed.get(changed.size() - 1));
    }

    @Test
    public void adDramaAndLiveCellsOfTheFeedShowTheirRows() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken, 500));
        List<DPDrama> entered = new ArrayList<>();
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().adCodeId("host_draw_slot");
        params.mDramaDetailConfig = DPDramaDetailConfig.obtain("specific").setEnterDelegate((c, d, t) -> entered.add(d));
        DPDrawBoxFragment box = (DPDrawBoxFragment) DPSdk.factory().create(params);
        View root = show(box.getFragment());
        List<View> pagers = new ArrayList<>();
        // First positions of an ad, a drama and a live cell, -1 until seen. A slot is set only
        // while it is still negative, so a later match never moves it.
        int[] ad = {-1, -1, -1};
        assertTrue(awaitIdling(() -> {
            collect(root, VerticalViewPager.class, pagers);
            List<Object> items = pagers.isEmpty() ? new ArrayList<>() : ((DrawAdapter2) ((VerticalViewPager) pagers.get(0)).getAdapter()).getList();
            for (int i = 0; i < items.size(); i++) {
                ad[0] = ad[0] < 0 && ((Feed) items.get(i)).isType4Ad() ? i : ad[0];
                ad[1] = ad[1] < 0 && ((Feed) items.get(i)).isType4Drama() ? i : ad[1];
                ad[2] = ad[2] < 0 && ((Feed) items.get(i)).isType4Live() ? i : ad[2];
            }
            // All three must be found, and none at position 0.
            return ad[0] > 0 && ad[1] > 0 && ad[2] > 0;
        }, 500));
        VerticalViewPager pager = (VerticalViewPager) pagers.get(0);

        // setCurrentItem without smooth scroll makes that page current at once.
        pager.setCurrentItem(ad[0], false);
        assertTrue(awaitIdling(() -> text(currentPage(pager)).contains("Corner Bakery: fresh bread daily|"), 500));
        assertTrue(currentPage(pager).findViewById(R.id.ttdp_draw_item_ad_comm_layout).isShown());

        pager.setCurrentItem(ad[1], false);
        assertTrue(awaitIdling(() -> text(currentPage(pager)).contains("Second Spring · 第1集|"), 500));
        // The drama row's enter button hands the drama, id 9002, to the config's delegate.
        currentPage(pager).findViewById(R.id.ttdp_draw_drama_enter).performClick();
        assertEquals(9002, entered.get(0).id);

        // the live row shows its room in the live service's preview; the title bar's live entrance
        // opens the live feed from video rows only, so on this row its click opens nothing
        pager.setCurrentItem(ad[2], false);
        assertTrue(awaitIdling(() -> text(currentPage(pager)).contains("Night market cooking live|"), 500));
        assertTrue(((ViewGroup) currentPage(pager).findViewById(R.id.ttdp_draw_item_live_frame)).getChildAt(0).isShown());
        ((DPDrawFragment) box.getCurrentFrag(DPDrawBoxFragment.TAB_VIDEO)).clickLiveEntrance();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the ad row's menu control opens the share menu; its dislike asks why in the ad's own
        // dialog, and a reason takes the row out
        pager.setCurrentItem(ad[0], false);
        // The count before the dislike, so the check below proves exactly one row went.
        int count = pager.getAdapter().getCount();
        currentPage(pager).findViewById(R.id.ttdp_draw_item_ad_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_share_item_dislike).performClick();
        // The reason dialog is an AlertDialog, and clicking its first item picks a reason.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(count - 1, pager.getAdapter().getCount());
    }

    @Test
    public void boxHoldsRecommendFollowAndTheaterTabsInOnePager() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken, 500));
        // Follows author 1003 through FollowManager and waits for the request to end, so the
        // follow tab has an author to load.
        FollowManager.getInstance().add(0L, "1003", FollowManager.SOURCE_PROFILE, "hotsoon_video");
        assertTrue(awaitIdling(() -> !FollowManager.getInstance().isHasReq("1003"), 500));
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain();
        // With mDrawChannelType 6 the box holds the three tabs checked below.
        params.mDrawChannelType = 6;
        DPDrawBoxFragment widget = (DPDrawBoxFragment) DPSdk.factory().create(params);
        View root = show(widget.getFragment());
        NewsViewPager box = root.findViewById(R.id.ttdp_draw_box_pager);
        assertEquals(3, box.getAdapter().getCount());
        String tabs = text(root.findViewById(R.id.ttdp_draw_box_title_bar));
        assertTrue(tabs, tabs.contains("关注|") && tabs.contains("剧场|"));

        DPDrawFragment follow = (DPDrawFragment) widget.getCurrentFrag(DPDrawBoxFragment.TAB_FOLLOW);
        List<View> feeds = new ArrayList<>();
        assertTrue(awaitIdling(() -> {
            feeds.clear();
            collect(root, VerticalViewPager.class, feeds);
            // The tree must hold exactly two vertical pagers and the follow tab must have items
            // before they are checked.
            return feeds.size() == 2 && follow.getAdapterCount2() > 0;
        }, 500));
        // the follow tab holds the videos of the followed author
        for (int i = 0; i < follow.getAdapterCount2(); i++) {
            assertEquals("1003", ((Feed) follow.getAdapterItem(i)).getUserInfo().getUserId());
        }
        // Unfollows again so later tests do not start with author 1003 followed.
        FollowManager.getInstance().remove(0L, "1003", FollowManager.SOURCE_PROFILE, "hotsoon_video");
        // Index 2 is the theater tab, whose content shows the server's drama titles.
        box.setCurrentItem(2);
        assertTrue(awaitIdling(() -> text(root).contains("The Lighthouse Keeper|"), 500));
    }

    @Test
    public void playActivityOpensTheChosenVideo() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken, 500));
        List<Feed> page = new ArrayList<>();
        // Fetches one feed page straight from ApiManager, with no widget, to get real items to
        // open.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp data) {
                page.addAll(data.getData());
            }

            @Override
            public void onApiFailure(int code, String msg, FeedRsp data) {
            }
        }, FeedReqParams.build().category("hotsoon_video").requestType("open"), null);
        assertTrue(awaitIdling(() -> !page.isEmpty(), 500));
        // Item 2 is chosen, so the opened video is not simply the feed's first.
        Feed chosen = page.get(2);

        // go4Grid only starts an activity, which Robolectric records. The intent is read back and
        // built into the screen.
        DPDrawPlayActivity.go4Grid(chosen, null, null, "grid", null, null, 0, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DPDrawPlayActivity> controller = Robolectric.buildActivity(DPDrawPlayActivity.class, intent).setup();
        sOpened.add(controller);
        DPDrawPlayActivity activity = controller.get();
        List<View> pagers = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), VerticalViewPager.class, pagers);
        VerticalViewPager pager = (VerticalViewPager) pagers.get(0);
        assertTrue(awaitIdling(() -> pager.getAdapter().getCount() > 0, 500));
        // The chosen video comes first in the play screen's pager.
        assertEquals(chosen.getGroupId(), ((Feed) ((DrawAdapter2) pager.getAdapter()).getItemData(0)).getGroupId());
        List<View> players = new ArrayList<>();
        collect(currentPage(pager), DPPlayerView.class, players);
        createSurface((DPPlayerView) players.get(0));
        assertTrue(awaitIdling(() -> ((DPPlayerView) players.get(0)).isPlaying(), 500));
    }

    @Test
    public void surveyOfTheFeedTakesAnAnswerThatAReopenedFeedShows() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken, 500));
        // openFeed returns only once the list holds a survey cell.
        VerticalViewPager pager = openFeed();
        int survey = surveyPosition(pager);
        pager.setCurrentItem(survey, false);
        assertTrue(awaitIdling(() -> text(currentPage(pager)).contains("How often do you sketch outdoors?|"), 500));
        // Answers by clicking the TextView whose text is "Now and then".
        findFirst(currentPage(pager), v -> v instanceof TextView && "Now and then".contentEquals(((TextView) v).getText())).performClick();

        // the server keeps the answer: the survey of a feed opened later comes answered
        assertTrue(awaitIdling(() -> {
            // Each poll opens a fresh feed and checks that its survey already carries answer 1.
            // Every feed opened this way stays in sOpened until the After method.
            VerticalViewPager reopened = openFeed();
            return ((Feed) ((DrawAdapter2) reopened.getAdapter()).getItemData(surveyPosition(reopened))).getFeedSurvey().getAnswer() == 1;
        }, 50));
    }

    /**
     * Shows a new draw widget, waits for its pager and then for a survey in its list, and returns
     * the pager.
     */
    private static VerticalViewPager openFeed() throws Exception {
        View root = show(DPSdk.factory().create(DPWidgetDrawParams.obtain()).getFragment());
        assertTrue(awaitIdling(() -> findFirst(root, v -> v instanceof VerticalViewPager) != null, 500));
        VerticalViewPager pager = (VerticalViewPager) findFirst(root, v -> v instanceof VerticalViewPager);
        assertTrue(awaitIdling(() -> surveyPosition(pager) >= 0, 500));
        return pager;
    }

    /**
     * Index of the first item carrying a survey, or -1 while none has loaded, which openFeed waits
     * past.
     */
    private static int surveyPosition(VerticalViewPager pager) {
        List<Object> items = ((DrawAdapter2) pager.getAdapter()).getList();
        for (int i = 0; i < items.size(); i++) {
            if (((Feed) items.get(i)).getFeedSurvey() != null) {
                return i;
            }
        }
        return -1;
    }

    /** The screens go as a user leaves them, so their listeners on the SDK's statics go too. */
    @After
    public void closeScreens() {
        DPTestSupport.closeScreens(sOpened);
    }

    /**
     * Puts the fragment in an activity through showInActivity, records the controller for closing
     * and returns the fragment's view.
     */
    static View show(Fragment fragment) {
        sOpened.add(showInActivity(fragment));
        return fragment.getView();
    }

    /**
     * A child is current when its HolderBase tag has the pager's current item as its adapter
     * position. With no match the first child is returned, and that may not be the current page.
     */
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
        // The player's first child is taken as its SurfaceView.
        SurfaceView surfaceView = (SurfaceView) playerView.getChildAt(0);
        SurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Every callback registered on the fake holder gets surfaceCreated with that same holder.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
