/*
 * Opens the report page for a hand-made Feed and drives its reason list, description field and
 * submit button against the stub server. open waits for a token, then passes DPReportActivity.go
 * params with a callback that records each onOpen in mOpened and each result flag and map in mOk
 * and mResults. It then builds the activity. The tests poll with awaitIdling until the server's
 * answer reaches the callback.
 */
package com.bytedance.sdk.dp.core.business.report;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.model.Feed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bytedance.sdk.dp.DPTestSupport.awaitIdling;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report page sends the reason the user picked for the feed, and tells its listener the
 * server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DPReportActivityTest {

    /**
     * Result maps, each paired with the flag at the same index in mOk; JUnit makes a new instance
     * for each test, so the lists start empty.
     */
    private final List<Map<String, Object>> mResults = new ArrayList<>();
    private final List<Boolean> mOk = new ArrayList<>();
    private final List<String> mOpened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        startServerAndPointHost();
    }

    private DPReportActivity open(long groupId) throws Exception {
        // Fails the test if no token appears while the looper idles.
        assertTrue(awaitIdling(DPTestSupport::hasToken));
        Feed feed = new Feed();
        feed.setGroupId(groupId);
        feed.setItemId(groupId);
        // The params and callback go to go before the activity is built below.
        DPReportActivity.go(DPReportParams.obtain().category("hotsoon_video").feed(feed)
                .reportListener(new DPReportParams.IDPReportCallback() {
                    @Override
                    public void onOpen(FragProxy fragProxy) {
                        mOpened.add("open");
                    }

                    @Override
                    public void onClose(FragProxy fragProxy) {
                    }

                    @Override
                    public void onDPReportResult(boolean result, Map<String, Object> map) {
                        mOk.add(result);
                        mResults.add(map);
                    }
                }));
        return Robolectric.buildActivity(DPReportActivity.class).setup().get();
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        DPReportActivity activity = open(7001);
        assertEquals(1, mOpened.size());
        ((RadioGroup) activity.findViewById(R.id.ttdp_report_reasons)).getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.ttdp_report_desc)).setText("spam");
        // Submits after reason child 1 is picked and the description "spam" is entered.
        activity.findViewById(R.id.ttdp_report_submit).performClick();

        assertTrue(awaitIdling(() -> mOk.size() == 1));
        assertTrue(mOk.get(0));
        // Reason child 1 comes back as report_type 2, and the group id comes back as the Long
        // 7001.
        assertEquals(2, mResults.get(0).get("report_type"));
        assertEquals(7001L, mResults.get(0).get("group_id"));
        // A successful report finishes the page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noReasonSendsNothingCopyrightShowsTheLinkGuideAndAFailedReportKeepsThePage() throws Exception {
        DPReportActivity activity = open(1);
        // With no reason picked, the click must send nothing; this is checked after one
        // main-looper idle.
        activity.findViewById(R.id.ttdp_report_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mOk.isEmpty());

        ((RadioGroup) activity.findViewById(R.id.ttdp_report_reasons)).getChildAt(4).performClick();
        // Picking child 4 opens the origin link guide dialog before anything is submitted.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportOriginLinkGuideDialog);
        activity.findViewById(R.id.ttdp_report_submit).performClick();

        assertTrue(awaitIdling(() -> mOk.size() == 1));
        // For group 1 the test expects a failed result, and the page must stay open.
        assertFalse(mOk.get(0));
        assertFalse(activity.isFinishing());
    }
}
