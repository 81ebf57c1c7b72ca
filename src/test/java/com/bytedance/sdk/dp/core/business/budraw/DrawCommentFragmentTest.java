/*
 * Drives the draw comment fragment inside a Robolectric activity against a LocalServer, whose base
 * URL is put in the host system property before each test and removed after. Both tests attach the
 * fragment with commitNow, open the input dialog from the comment bar, type a comment and submit
 * it. They then run the main looper until the result shows. In one test that result is the title's
 * comment count rising from 0 to 1; in the other it is a script, evaluated in the page's WebView,
 * that carries the signed-in user's name.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPTestSupport;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LocalServer;

/**
 * The draw comment page against the stand-in server: a comment written in the input dialog is
 * added and counted.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawCommentFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start(0);
        // tearDown clears this property and stops the server, so a later test does not send its
        // requests to a stopped address.
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        // The SDK reads its application context from InnerManager, so the context is set before
        // any fragment is built.
        InnerManager.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(DebugInfo.KEY_HOST);
    }

    @Test
    public void writtenCommentIsAddedAndCounted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Feed feed = new Feed();
        feed.setGroupId(7001);
        // The group id 7001 is given both here and on the feed, so the fragment and its feed
        // agree.
        DrawCommentFragment fragment = DrawCommentFragment.build(true, 0, null, 7001, "", null)
                .setFeed(feed).setParams(DPWidgetDrawParams.obtain());
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment.getFragment()).commitNow();
        TextView title = activity.findViewById(R.id.ttdp_draw_comment_title);
        // A fresh feed starts with a count of zero.
        assertEquals("0条评论", title.getText().toString());

        activity.findViewById(R.id.fl_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Runs main-looper work due within the next 100 ms, so the dialog finishes opening before
        // its text is set.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((EditText) input.findViewById(R.id.et_input)).setText("Lovely light on the lake");
        input.findViewById(R.id.iv_submit).performClick();

        // The count changes only after the server's reply is handled on the main looper. The loop
        // runs queued main-thread work until the title shows one comment or 5 s of real time pass,
        // and the assert below reports a timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!"1条评论".equals(title.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1条评论", title.getText().toString());
        // Submitting also dismisses the input dialog.
        assertTrue(!input.isShowing());
    }

    /** The comment pushed to the page carries the name made from the signed-in user's id. */
    @Test
    public void postedCommentIsPushedWithTheUsersName() throws Exception {
        // A token must exist before posting, since the expected name is derived from the token's
        // user id.
        TokenHelper.getInstance().init(success -> { });
        assertTrue(DPTestSupport.awaitIdling(DPTestSupport::hasToken));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Feed feed = new Feed();
        feed.setGroupId(7001);
        DrawCommentFragment fragment = DrawCommentFragment.build(true, 0, null, 7001, "", null)
                .setFeed(feed).setParams(DPWidgetDrawParams.obtain());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment.getFragment()).commitNow();
        // The posted comment reaches the page through this WebView, found as the first one in the
        // fragment's view tree.
        WebView web = (WebView) DPTestSupport.findFirst(fragment.getFragment().getView(), v -> v instanceof WebView);

        activity.findViewById(R.id.fl_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((EditText) input.findViewById(R.id.et_input)).setText("Lovely light on the lake");
        input.findViewById(R.id.iv_submit).performClick();

        // The expected name is computed from the user id by UserInfoHelper rather than written
        // into the test.
        String name = UserInfoHelper.getInstance().getUserName(TokenHelper.getInstance().getUserId());
        // String.valueOf turns a null last script, seen before any evaluation, into "null", so
        // contains never throws while waiting.
        assertTrue(DPTestSupport.awaitIdling(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .contains("\"user_name\":\"" + name + "\"")));
    }
}
