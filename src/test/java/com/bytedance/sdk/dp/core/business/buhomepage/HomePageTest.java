/*
 * Seeds state through the SDK's own managers: a like through ApiManager, a follow through
 * FollowManager and a drama in DPDramaManager's history. It then opens the user profile widget and
 * checks its tabs and lists. Each seeding request runs asynchronously, and awaitIdling holds the
 * test until its callback or pending-request flag settles, so the widget's first load sees the new
 * data. A second test likes two videos, expects the favourite page to report one of them as no
 * longer valid, and clears it through the footer link and the confirm dialog.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.sdk.dp.DPTestSupport.findFirst;
import static com.bytedance.sdk.dp.DPTestSupport.awaitIdling;
import static com.bytedance.sdk.dp.DPTestSupport.collect;
import static com.bytedance.sdk.dp.DPTestSupport.show;
import static com.bytedance.sdk.dp.DPTestSupport.startNewServerAndPointHost;
import static com.bytedance.sdk.dp.DPTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's home page from the factory: tab counts from the profile, the liked videos, the
 * follows (unfollow takes the row out and the count down) and the drama history; deleted liked
 * videos are counted and cleaned.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Dramas passed to the enter delegate, in click order.
     */
    private final List<DPDrama> mEntered = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        startNewServerAndPointHost();
    }

    @Test
    public void homePageShowsLikedVideosFollowsAndDramaHistory() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken));
        final boolean[] liked = new boolean[1];
        // A failed like is ignored here, so it shows up only as a timeout of the awaitIdling
        // below.
        ApiManager.getInstance().like(null, 7001, new IApiCallback<LikeRsp>() {
            @Override
            public void onApiSuccess(LikeRsp data) {
                liked[0] = true;
            }

            @Override
            public void onApiFailure(int code, String msg, LikeRsp data) {
            }
        });
        // Follows user 1003; isHasReq turns false once that request has finished, and both
        // conditions are awaited together.
        FollowManager.getInstance().add(0L, "1003", FollowManager.SOURCE_PROFILE, "hotsoon_video");
        assertTrue(awaitIdling(() -> liked[0] && !FollowManager.getInstance().isHasReq("1003")));
        // Drama 9002 at episode 3 of 30 goes into local history; the third list must later show
        // its title.
        Drama drama = new Drama();
        drama.id = 9002;
        drama.title = "Second Spring";
        drama.total = 30;
        drama.index = 3;
        DPDramaManager.getInstance().addHistory(drama);

        DPWidgetUserProfileParam param = DPWidgetUserProfileParam.get()
                .dramaDetailConfig(DPDramaDetailConfig.obtain("specific").setEnterDelegate((c, d, t) -> mEntered.add(d)));
        param.mShowDramaHistory = true;
        View root = show(DPSdk.factory().create(param).getFragment());
        ViewGroup tabs = root.findViewById(R.id.ttdp_pager_sliding_tab);
        // Both labelled tabs must show a count of 1, matching the one like and the one follow; the
        // third tab label is only checked for presence.
        assertTrue(awaitIdling(() -> text(tabs).contains("喜欢 1") && text(tabs).contains("关注 1")));
        assertTrue(text(tabs).contains("追剧"));

        List<RecyclerView> lists = new ArrayList<>();
        collect(root, RecyclerView.class, lists);
        // Lists in layout order: the second holds the follows, with the unfollow button, and the
        // third holds the drama history.
        assertEquals(3, lists.size());
        assertTrue(awaitIdling(() -> lists.get(0).getAdapter().getItemCount() == 2 && lists.get(1).getChildCount() == 2
                && text(lists.get(2)).contains("Second Spring")));
        assertTrue(text(lists.get(1)).contains("City Sketches"));

        // Clicking the first history row must hand drama 9002 to the delegate.
        lists.get(2).getChildAt(0).performClick();
        assertEquals(9002, mEntered.get(0).id);

        // Unfollowing takes the row out and brings the follow tab count down to 0.
        lists.get(1).getChildAt(0).findViewById(R.id.ttdp_user_follow_text).performClick();
        assertTrue(awaitIdling(() -> !text(lists.get(1)).contains("City Sketches") && text(tabs).contains("关注 0")));
    }

    @Test
    public void likedVideosCountTheDeletedOnesAndCleanThem() throws Exception {
        assertTrue(awaitIdling(DPTestSupport::hasToken));
        final int[] liked = new int[1];
        // Two likes; the page then reports exactly one of them as no longer valid.
        for (long groupId : new long[]{7001, 7099}) {
            ApiManager.getInstance().like(null, groupId, new IApiCallback<LikeRsp>() {
                @Override
                public void onApiSuccess(LikeRsp data) {
                    liked[0]++;
                }

                @Override
                public void onApiFailure(int code, String msg, LikeRsp data) {
                }
            });
        }
        // Both success callbacks must have arrived before the page opens, so its first load sees
        // both likes.
        assertTrue(awaitIdling(() -> liked[0] == 2));
        View root = show(DPSdk.factory().create(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE)).getFragment());
        assertTrue(awaitIdling(() -> text(root).contains("有1个视频已失效")));

        // Finds the footer text that holds the clean-up phrase and calls the ClickableSpan at the
        // phrase's first character directly, without dispatching a touch.
        Spanned footer = (Spanned) ((TextView) findFirst(root, view -> view instanceof TextView && ((TextView) view).getText().toString().contains("点击清理"))).getText();
        int start = footer.toString().indexOf("点击清理");
        footer.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(root);
        // Confirming in the dialog must bring the success toast and remove the no-longer-valid
        // notice from the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_fav_invalid_layout_yes).performClick();
        assertTrue(awaitIdling(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()) && !text(root).contains("失效")));
    }
}
