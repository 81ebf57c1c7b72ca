/*
 * Drives the news detail page end to end against a local stub server that is started once for the
 * class. The detail page opens in one of two ways: a click on a channel's first row, or a factory
 * created with a push group id. The tests take the started DPNewsDetailActivity from startedDetail
 * and check the web view's article URL, the like view's label with LikeCache, and the related-news
 * view. The related-news view fills in later, so it is polled with awaitAdvancingClock. openFeed,
 * article and startedDetail are shared with DPNewsTabsTest.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.util.LikeCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.LocalServer;

import static com.bytedance.sdk.dp.DPTestSupport.findFirst;
import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static com.bytedance.sdk.dp.DPTestSupport.text;
import static com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsTest.article;
import static com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsTest.openFeed;
import static com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsTest.startedDetail;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A news row opens its detail: the article page in the web view, the like, the related news (a
 * pushed news' too); a video row opens the video detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DPNewsDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    /**
     * Opens a feed limited to one channel category; the tests click the first child of the
     * returned list.
     */
    private static RecyclerView channel(String category) throws Exception {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mChannelCategory = category;
        return openFeed(params);
    }

    @Test
    public void textDetailShowsTheArticleTakesALikeAndListsRelatedNews() throws Exception {
        channel("news_local").getChildAt(0).performClick();
        DPNewsDetailActivity detail = startedDetail().get();
        // The web view must load the stub server's article page for group 8002; startsWith lets
        // any query follow the path.
        assertTrue(article(detail, R.id.ttdp_detail_text_web_news).startsWith(LocalServer.get().baseUrl() + "/article/8002"));

        View like = findFirst(detail.getWindow().getDecorView(), view -> view instanceof NewsLikeView && text(view).contains("点赞"));
        // A DOWN then UP pair is dispatched instead of performClick, so the view's own touch
        // handling decides the like.
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The cache entry for 8002 and the changed label are both checked, so a like that updates
        // only one of them fails.
        assertTrue(LikeCache.inst().isLike(8002) && text(like).contains("已赞"));

        View related = detail.findViewById(R.id.ttdp_detail_text_related_view);
        // the related news are the other news of its category
        assertTrue(awaitAdvancingClock(() -> text(related).contains("Museum shows old city maps")));
        // This title must stay out here, while the push test expects it among the related news of
        // group 8004.
        assertFalse(text(related).contains("Library opens a new reading room"));
    }

    @Test
    public void aPushedNewsListsTheOtherNewsOfACategoryThatHoldsIt() throws Exception {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        params.mPushGroupId = "8004";
        // The factory result is not used; creating it with a push group id is expected to start
        // the detail activity by itself.
        DPSdk.factory().create(params);
        View related = startedDetail().get().findViewById(R.id.ttdp_detail_text_related_view);
        assertTrue(awaitAdvancingClock(() -> text(related).contains("Library opens a new reading room")));
    }

    @Test
    public void aVideoRowOpensTheVideoDetail() throws Exception {
        channel("news_video").getChildAt(0).performClick();
        ActivityController<DPNewsDetailActivity> detail = startedDetail();
        // The video detail is recognised by the presence of its player view.
        assertTrue(detail.get().findViewById(R.id.ttdp_detail_video_player) != null);
        assertTrue(text(detail.get().findViewById(R.id.ttdp_detail_video_title)).contains("Harbour crane"));
        // the paused page lets go of the SDK's network listener
        detail.pause();
    }
}
