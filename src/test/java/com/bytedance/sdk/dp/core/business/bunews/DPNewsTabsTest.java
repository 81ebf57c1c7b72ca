/*
 * Opens news feeds through the factory and drives them as a user would. The tabbed feed must show
 * both small-image and big-image rows; a click opens a detail whose web view loads the article,
 * and the row then keeps its read colour across rebinding. The single-channel feed takes a dislike
 * reason, which removes the row, then a synthetic pull that replaces the page and a scroll that
 * appends one. A host-side api stream request supplies an item string that enterNewsDetail opens,
 * while null gets code -1. openFeed, startedDetail and article are public static so that other
 * tests can reuse them.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.model.Feed;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.LocalServer;

import static com.bytedance.sdk.dp.DPTestSupport.findFirst;
import static com.bytedance.sdk.dp.DPTestSupport.assertNextStartedActivity;
import static com.bytedance.sdk.dp.DPTestSupport.awaitAdvancingClock;
import static com.bytedance.sdk.dp.DPTestSupport.show;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static com.bytedance.sdk.dp.DPTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tabs from the factory show the stand-in server's news; a row opens its detail and then
 * reads as read, and so does an item of the stand-in server's api stream that the host hands the factory. The one-tab feed
 * takes a dislike, a pull to refresh and a load more.
 */
@RunWith(RobolectricTestRunner.class)
public class DPNewsTabsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    @Test
    public void tabsShowTheServersNewsAndARowOpensItsDetail() throws Exception {
        // Default params give the tabbed feed; openFeed returns the first RecyclerView it finds.
        RecyclerView list = openFeed(DPWidgetNewsParams.obtain());
        assertTrue(text(list), text(list).contains("Library opens a new reading room"));
        List<String> rows = new ArrayList<>();
        // Collects the item view class names to show that both small-image and big-image row types
        // appear.
        for (Object row : ((BaseAdapter) list.getAdapter()).getItemViews()) {
            rows.add(row.getClass().getSimpleName());
        }
        assertTrue(rows.toString(), rows.contains("NewsItemSmallImageView") && rows.contains("NewsItemBigImageView"));

        // Row 0 opens the detail for article 8001; startedDetail builds that activity from the
        // started intent.
        list.getChildAt(0).performClick();
        DPNewsDetailActivity detail = startedDetail().get();
        assertTrue(article(detail, R.id.ttdp_detail_text_web_news).contains("/article/8001"));
        // the opened row reads as read, also when bound again
        list.getAdapter().notifyDataSetChanged();
        int read = detail.getResources().getColor(R.color.ttdp_news_source_text_color);
        assertTrue(awaitAdvancingClock(() -> ((TextView) list.getChildAt(0).findViewById(R.id.ttdp_news_title)).getCurrentTextColor() == read));
    }

    @Test
    public void oneTabFeedTakesADislikeRefreshesAndLoadsMore() throws Exception {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        // A single channel; the rounded corners and refresh animation are on for this layout.
        params.mChannelCategory = "__all__";
        params.mRoundCornerStyle = true;
        params.mShowRefreshAnim = true;
        RecyclerView list = openFeed(params);
        // Snapshot of the first page, compared after the pull.
        List<Long> opened = ids(list);

        // the dislike dialog's reason goes to the server, then the row goes
        list.getChildAt(2).findViewById(R.id.ttdp_news_item_dislike).performClick();
        RecyclerView labels = ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_dislike_label_recyclerview);
        assertTrue(awaitAdvancingClock(() -> labels.getChildCount() > 0));
        ((ViewGroup) labels.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(awaitAdvancingClock(() -> !ids(list).contains(8003L)));

        // a pull replaces the rows with the next page, a scroll to the end adds one; the server leaves the disliked item out
        pull((View) list.getParent(), 600);
        // Still six rows, but not the same ids, so the pull replaced the page rather than keeping
        // it.
        assertTrue(awaitAdvancingClock(() -> ids(list).size() == 6 && !ids(list).equals(opened)));
        // A 2000-pixel scroll reaches the end and appends a page.
        list.scrollBy(0, 2000);
        assertTrue(awaitAdvancingClock(() -> ids(list).size() > 6));
        assertTrue(ids(list).toString(), !ids(list).contains(8003L));
    }

    /**
     * Entries that are not Feed map to 0, so positions stay aligned with the adapter.
     */
    private static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (Object data : ((BaseAdapter) list.getAdapter()).getDatas()) {
            ids.add(data instanceof Feed ? ((Feed) data).getGroupId() : 0L);
        }
        return ids;
    }

    /**
     * Synthesizes a drag: a down at (100, 100), ten moves one millisecond apart, each adding a
     * tenth of dy, then an up at the full offset; with dy 600 the moves go to y = 160, 220, ...,
     * 700.
     */
    private static void pull(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    @Test
    public void anApiStreamReplyOpensItsDetail() throws Exception {
        // The token must exist before getApiParams is used for the request.
        assertTrue(awaitAdvancingClock(DPTestSupport::hasToken));
        // the host posts the params to its server (the content server's api stream) and hands on an item of the answer
        RequestBody form = new FormBody.Builder().add("category", "__all__")
                .add("params", DPSdk.factory().getApiParams(DPApiScene.API_STREAM)).build();
        JSONObject answer;
        // try-with-resources closes the response once its body has been read.
        try (Response rsp = new OkHttpClient().newCall(new Request.Builder()
                .url(LocalServer.get().baseUrl() + "/dp/api/api_stream/v1").post(form).build()).execute()) {
            answer = new JSONObject(rsp.body().string());
        }
        int[] result = new int[2];
        // The first string of the answer's data array is the item; the callback leaves code 0 in
        // result[0] on success, and the assert prints the whole answer if it does not.
        DPSdk.factory().enterNewsDetail(DPWidgetNewsParams.obtain(), answer.getJSONArray("data").getString(0),
                (code, msg) -> result[0] = code);
        assertEquals(answer.toString(), 0, result[0]);
        assertTrue(article(startedDetail().get(), R.id.ttdp_detail_text_web_news).contains("/article/8001"));

        // A null item must report -1 through the callback.
        DPSdk.factory().enterNewsDetail(DPWidgetNewsParams.obtain(), null, (code, msg) -> result[1] = code);
        assertEquals(-1, result[1]);
    }

    /**
     * Waits for a token, creates and shows the fragment, then polls until a RecyclerView exists
     * under its view and has laid-out children; the lambda stores the found list in the array so
     * it can be returned.
     */
    public static RecyclerView openFeed(DPWidgetNewsParams params) throws Exception {
        assertTrue(awaitAdvancingClock(DPTestSupport::hasToken));
        Fragment fragment = DPSdk.factory().create(params).getFragment();
        show(fragment);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(awaitAdvancingClock(() -> (list[0] = (RecyclerView) findFirst(fragment.getView(), view -> view instanceof RecyclerView)) != null && list[0].getChildCount() > 0));
        return list[0];
    }

    /**
     * Asserts that the next started activity is the detail, then builds it from that intent and
     * runs setup so that its views exist.
     */
    public static ActivityController<DPNewsDetailActivity> startedDetail() {
        Intent started = assertNextStartedActivity(DPNewsDetailActivity.class);
        return Robolectric.buildActivity(DPNewsDetailActivity.class, started).setup();
    }

    /** The address the detail's article web view loaded. */
    public static String article(DPNewsDetailActivity detail, int webViewId) {
        // Robolectric's shadow records the last URL the web view was asked to load.
        return shadowOf((DPWebView) detail.findViewById(webViewId)).getLastLoadedUrl();
    }
}
