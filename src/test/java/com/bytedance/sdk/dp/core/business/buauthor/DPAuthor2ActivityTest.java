/*
 * Drives the author page under Robolectric against one local server that the class starts once and
 * its tests share. Each test opens the page through open, which waits for the SDK token, calls the
 * static go with a null first argument and then builds the activity with no intent of its own.
 * Follow state is read back from the FollowManager singleton once its pending request for that
 * user has cleared. Every draw play screen the page starts is built by openedFeed and kept in
 * sOpened, so closeDrawFeeds can close them after each test.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.budraw.DrawAdapter2;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.view.VerticalViewPager;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.awaitIdling;
import static com.bytedance.sdk.dp.DPTestSupport.closeScreens;
import static com.bytedance.sdk.dp.DPTestSupport.findFirst;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The author page shows the author's videos from the server and follows and unfollows the author;
 * its videos and mixes open in the draw feed.
 */
@RunWith(RobolectricTestRunner.class)
public class DPAuthor2ActivityTest {

    /**
     * Controllers of the draw play screens a test opened. It is static so the static openedFeed
     * can add to it, and its contents are handed to closeScreens after each test.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    private DPAuthor2Activity open(String userId) throws Exception {
        // awaitIdling polls until hasToken reports a token, and assertTrue fails the test if it
        // gives up first.
        assertTrue(awaitIdling(DPTestSupport::hasToken));
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setName("Lake Walker");
        DPAuthor2Activity.go(null, user, "hotsoon_video", "test_scene", AuthorParams.build(), null);
        return Robolectric.buildActivity(DPAuthor2Activity.class).setup().get();
    }

    @Test
    public void authorPageShowsVideosAndFollowsThenUnfollows() throws Exception {
        DPAuthor2Activity activity = open("1001");
        RecyclerView videos = activity.findViewById(R.id.ttdp_author2_video_list);
        // Items are counted on the adapter rather than on child views, so this waits for the
        // server's data and not for layout.
        assertTrue(awaitIdling(() -> videos.getAdapter().getItemCount() > 0));
        TextView follow = activity.findViewById(R.id.ttdp_author2_follow);

        follow.performClick();
        // The test waits for isHasReq to clear instead of for the label, so the server's answer
        // has been applied before isFollowed is read.
        assertTrue(awaitIdling(() -> !FollowManager.getInstance().isHasReq("1001")));
        assertTrue(FollowManager.getInstance().isFollowed("1001"));
        assertEquals("已关注", follow.getText().toString());

        // A second tap on a followed author does not unfollow directly. It opens a confirm dialog,
        // and only its ttdp_author_follow_no button starts the unfollow.
        follow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ttdp_author_follow_no).performClick();
        assertTrue(awaitIdling(() -> !FollowManager.getInstance().isHasReq("1001")));
        assertFalse(FollowManager.getInstance().isFollowed("1001"));
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void aFailedFollowTurnsTheButtonBack() throws Exception {
        // The asserts show that the server refuses the follow of user 9999: the label turns over
        // at once and turns back when the request ends.
        DPAuthor2Activity activity = open("9999");
        TextView follow = activity.findViewById(R.id.ttdp_author2_follow);

        follow.performClick();
        // The label changes before the request finishes, so it is checked right after the click
        // with no wait.
        assertEquals("已关注", follow.getText().toString());
        assertTrue(awaitIdling(() -> !FollowManager.getInstance().isHasReq("9999")));

        assertFalse(FollowManager.getInstance().isFollowed("9999"));
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void blockingTheAuthorHidesTheVideos() throws Exception {
        DPAuthor2Activity activity = open("1002");
        // The more button opens a dialog whose ttdp_author_follow_no button confirms the block.
        // The list swaps to a BlockAuthorAdapter with no wait in between.
        activity.findViewById(R.id.ttdp_author2_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_author_follow_no).performClick();

        RecyclerView videos = activity.findViewById(R.id.ttdp_author2_video_list);
        assertTrue(videos.getAdapter() instanceof BlockAuthorAdapter);
    }

    @Test
    public void aTappedVideoOpensAmongTheAuthorsVideosAndAMixOpensThatMix() throws Exception {
        DPAuthor2Activity activity = open("1001");
        RecyclerView videos = activity.findViewById(R.id.ttdp_author2_video_list);
        RecyclerView mixes = activity.findViewById(R.id.ttdp_author2_mix_list);
        // Children exist only once the lists are laid out with items, and index 1 must exist for
        // the tap below.
        assertTrue(awaitIdling(() -> videos.getChildCount() > 1 && mixes.getChildCount() > 0));

        // Tapping the second video opens the draw feed at position 1 with the author's videos in
        // page order, so item 1 there is group 7006.
        videos.getChildAt(1).performClick();
        VerticalViewPager feed = openedFeed();
        assertEquals(1, feed.getCurrentItem());
        assertEquals(7006, ((Feed) ((DrawAdapter2) feed.getAdapter()).getItemData(1)).getGroupId());

        // the mix "Lake walks": 7001, 7006, 7011, 7016
        mixes.getChildAt(0).performClick();
        // Each click starts a new draw activity, and openedFeed builds the one recorded next, so
        // this pager belongs to the mix and not to the first feed. The mix loads asynchronously,
        // hence the wait for all four episodes.
        DrawAdapter2 mix = (DrawAdapter2) openedFeed().getAdapter();
        assertTrue(awaitIdling(() -> mix.getCount() == 4));
        assertEquals(7001, ((Feed) mix.getItemData(0)).getGroupId());
    }

    /**
     * Builds the draw activity from the intent recorded as the next started one and registers its
     * controller for closing. It then returns the first VerticalViewPager found under the window's
     * decor view.
     */
    private static VerticalViewPager openedFeed() {
        ActivityController<DPDrawPlayActivity> controller = Robolectric.buildActivity(DPDrawPlayActivity.class,
                assertNextStartedActivity(DPDrawPlayActivity.class)).setup();
        sOpened.add(controller);
        return (VerticalViewPager) findFirst(controller.get().getWindow().getDecorView(), v -> v instanceof VerticalViewPager);
    }

    @After
    public void closeDrawFeeds() {
        closeScreens(sOpened);
    }
}
