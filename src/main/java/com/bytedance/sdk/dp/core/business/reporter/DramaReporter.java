/*
 * Sends short drama analytics events: a detail impression and category enter and stay events, each
 * tagged with mode "playlet". Each call builds and sends one event with no shared state.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Drama;

public class DramaReporter {

    /**
     * Same fields as the card impression in ComponentReporter plus position "detail"; drama must
     * be non-null.
     */
    public static void reportClientShow(String major, String minor, long playerPosition, long playerDuration, Drama drama, int nEpisodeIndex, int mEpisodeIndex) {
        BLogAgent.build(major, "client_show", null, null)
            .putString("category_name", major)
            .putString("module", minor)
            .putString("position", "detail")
            .putString("req_id", drama.reqId)
            .putString("mode", "playlet")
            .putLong("skit_id", drama.id)
            .putInt("N_episode", nEpisodeIndex)
            .putInt("M_episode", mEpisodeIndex)
            .putLong("duration", playerPosition)
            .putLong("max_duration", playerDuration)
            .putString("interface_type",  "sdk")
            .send();
    }


    /**
     * interface_type is "sdk" only when pageRole equals "common"; any other value, null included,
     * gives "api".
     */
    public static void reportEnterCategory(String major,String pageRole) {
        BLogAgent.build(major, "enter_category", null, null)
                .putString("category_name",major)
            .putString("sdk_version", "4.9.0.1")
            .putString("enter_from", "click_category")
            .putString("mode", "playlet")
            .putString("interface_type", "common".equals(pageRole) ? "sdk" : "api")
            .send();
    }


    /**
     * Mirrors the enter event's fields and pageRole rule, adding stay_time.
     */
    public static void reportStayCategory(String major,String pageRole, long stayTime) {
        BLogAgent.build(major, "stay_category", null, null)
            .putString("category_name",major)
            .putLong("stay_time",stayTime)
            .putString("sdk_version", "4.9.0.1")
            .putString("enter_from", "click_category")
            .putString("mode", "playlet")
            .putString("interface_type", "common".equals(pageRole) ? "sdk" : "api")
            .send();
    }

}
