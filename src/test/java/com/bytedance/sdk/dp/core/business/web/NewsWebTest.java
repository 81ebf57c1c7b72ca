/*
 * Covers three web pieces. The JS bridge parses messages from the page, passes call and on
 * messages to its listener and answers a callback id with JavaScript evaluated in the DPWebView.
 * WebWhiteChecker decides from a bitmap whether a page is blank. DPBrowserActivity loads the link
 * it is started with and finishes when it has none.
 */
package com.bytedance.sdk.dp.core.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;
import com.bytedance.sdk.dp.utils.InnerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsWebTest {

    /**
     * One line per message that reached the listener. The count and text show which messages were
     * dropped.
     */
    private final List<String> mCalls = new ArrayList<>();

    @Before
    public void setUp() {
        // The SDK context is set before each test builds web views or starts the browser.
        InnerManager.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Injects a bridge into the web view and chains setListener, which returns the bridge used for
     * sending and releasing.
     */
    private DPBridge bridge(DPWebView webView) {
        return DPBridge.inject(webView).setListener(new IBridgeListener() {
            @Override
            public void onJsInvoke(String method, Js2JavaMsg msg) {
                // Records the method name, the "h" param, the callback id and whether a reply is
                // expected. optInt gives 0 when "h" is missing.
                mCalls.add("invoke " + method + " " + msg.params.optInt("h") + " " + msg.callbackId
                        + " " + msg.isNeedCallback());
            }

            @Override
            public void onJsOn(String method, Js2JavaMsg msg) {
                mCalls.add("on " + method + " " + msg.isNeedCallback());
            }
        });
    }

    @Test
    public void bridgeHandsPageCallsToTheListenerAndAnswersTheCallback() {
        DPWebView webView = new DPWebView(RuntimeEnvironment.getApplication());
        DPBridge bridge = bridge(webView);

        // A "call" message with a callback id goes to onJsInvoke, with h = 3, id cb1, and a reply
        // expected.
        bridge._invokeMethod("{\"__msg_type\":\"call\",\"func\":\"getArticleFoldHeight\",\"__callback_id\":\"cb1\",\"params\":{\"h\":3}}");
        // An "on" message without a callback id goes to onJsOn, with no reply expected.
        bridge._invokeMethod("{\"__msg_type\":\"on\",\"func\":\"addComment\"}");
        // Input that isn't JSON, and JSON with no func, reach neither listener method. That leaves
        // the count at 2.
        bridge._invokeMethod("not json");
        bridge._invokeMethod("{\"params\":{}}");
        ShadowLooper.idleMainLooper();
        assertEquals(2, mCalls.size());
        assertEquals("invoke getArticleFoldHeight 3 cb1 true", mCalls.get(0));
        assertEquals("on addComment false", mCalls.get(1));

        // Sends a reply for cb1 with height 120. The bridge turns it into JavaScript run in the
        // web view.
        Java2jsMsg.create().setCallbackId("cb1").putParam("height", 120).send(bridge);
        ShadowLooper.idleMainLooper();
        // The last evaluated script must call the page's message handler with a JSON body holding
        // the callback id and the param.
        String js = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("_handleMessageFromToutiao") && js.contains("\"__callback_id\":\"cb1\"")
                && js.contains("\"height\":120"));

        // Once released, the bridge hands no further messages to the listener.
        bridge.release();
        // Even a well-formed message adds nothing after release, so the count stays at 2.
        bridge._invokeMethod("{\"func\":\"docIsReady\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(2, mCalls.size());
    }

    @Test
    public void whiteCheckCountsAPageMostlyInTheBlankColourAsWhite() {
        // A 10×10 bitmap, all in the blank colour, counts as white.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        assertTrue(WebWhiteChecker.isWhite(bitmap, Color.WHITE));
        for (int x = 0; x < 10; x++) {
            // Paints the top row black, 10 of 100 pixels, leaving 90% in the blank colour.
            bitmap.setPixel(x, 0, Color.BLACK);
        }
        // 90% is not enough to count as white.
        assertFalse(WebWhiteChecker.isWhite(bitmap, Color.WHITE));
        // With black as the blank colour only 10% match, so the page is not white either.
        assertFalse(WebWhiteChecker.isWhite(bitmap, Color.BLACK));
    }

    @Test
    public void browserLoadsTheLinkItIsGivenAndClosesWithoutOne() {
        // go() starts the browser activity with the link in its intent.
        DPBrowserActivity.go("http://127.0.0.1/privacy");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DPBrowserActivity activity = Robolectric.buildActivity(DPBrowserActivity.class, started).setup().get();
        DPWebView webView = (DPWebView) Shadows.shadowOf(activity).getContentView();
        assertEquals("http://127.0.0.1/privacy", Shadows.shadowOf(webView).getLastLoadedUrl());

        // An empty link starts no activity.
        DPBrowserActivity.go("");
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Built without a link, the activity finishes itself during setup.
        DPBrowserActivity empty = Robolectric.buildActivity(DPBrowserActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }
}
