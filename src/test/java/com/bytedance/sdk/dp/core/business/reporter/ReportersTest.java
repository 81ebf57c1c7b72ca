/*
 * Calls one event on each reporter in turn (draw, news, component, drama and ActiveLog) and reads
 * back what they sent through Robolectric's ShadowLog under the AppLog tag. Each log line is the
 * event name, a space, then the JSON body, which event splits off and parses. sent keeps the lines
 * in order, so index i matches the i-th call.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.model.Feed;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportersTest {

    @Test
    public void reportersSendTheirEventsToTheAppLog() throws Exception {
        Feed feed = new Feed();
        feed.setGroupId(7001);
        feed.setCategoryName("hotsoon_video");
        DrawReporter.sendPlayFirstEvent(feed, "hotsoon_video", "scene", 1200, 3, 1, "auto", "", null);
        NewsReporter.reportStayCategory("news", "scene", 3000, null, false, true, 99);
        ComponentReporter.reportComponentShow("video_banner", DPComponentPosition.HOME, "scene", feed, null);
        DramaReporter.reportEnterCategory("drama", "common");
        new ActiveLog(null, "news", "information_flow", null).active("scene");

        List<String> events = sent();
        // Exactly one line per call above; an extra or missing line shifts every index below.
        assertEquals(5, events.size());
        // The inputs are mapped rather than copied: the feed's category hotsoon_video goes out as
        // __all__, and enter_from and component_type are filled in by the reporter.
        JSONObject play = event(events.get(0), "video_play_draw_first");
        assertEquals(7001, play.getLong("group_id"));
        assertEquals("__all__", play.getString("category_name"));
        assertEquals("click_headline", play.getString("enter_from"));
        assertEquals("image_card", play.getString("component_type"));
        JSONObject stay = event(events.get(1), "stay_category");
        // For this call, with false and true passed as its flags, the stay event carries
        // click_banner and back_enter.
        assertEquals("click_banner", stay.getString("enter_from"));
        assertEquals("back_enter", stay.getString("enter_type"));
        // from_gid goes only with a first entry.
        assertFalse(stay.has("from_gid"));
        JSONObject show = event(events.get(2), "component_show");
        // The component video_banner goes out as type banner, and DPComponentPosition.HOME goes
        // out as lower-case home.
        assertEquals("banner", show.getString("component_type"));
        assertEquals("home", show.getString("component_position"));
        assertEquals("sdk", event(events.get(3), "enter_category").getString("interface_type"));
        assertEquals("information_flow", event(events.get(4), "active").getString("page_type"));
    }

    private static List<String> sent() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * Fails, with the line as the message, when the line does not start with the name and a space;
     * otherwise it parses everything after that prefix.
     */
    private static JSONObject event(String line, String name) throws Exception {
        assertTrue(line, line.startsWith(name + " "));
        return new JSONObject(line.substring(name.length() + 1));
    }
}
