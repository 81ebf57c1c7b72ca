/*
 * Sends analytics events for the live card list through BLogAgent, each under the live square
 * category and tagged with a scene.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.utils.LG;

public class LiveCardLog {

    private static final String TAG = "LiveCardLog";

    public boolean liveCardShow(long groupId, long duration, long maxDuration, String scene) {
        // A group id of -1 sends nothing and returns false. Any other id sends a client_show event
        // with the shown and maximum durations, then returns true.
        if (groupId == -1) {
            LG.d(TAG, "live card list show groupId exception");
            return false;
        }
        BLogAgent.build("saas_live_square_sati", "client_show", scene, null)
                .putString("category_name", "saas_live_square_sati")
                .putLong("group_id", groupId)
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();
        return true;
    }

    /**
     * Reports a feed load with its cost time, action type and status. The int actionType is
     * widened to long.
     */
    public void feedLoad(long costTime, int actionType, int status, String scene) {
        // scene is passed in the same position as in liveCardShow. page_type is always 1.
        BLogAgent.build("saas_live_square_sati", "feed_load", scene, null)
                .putString("category_name", "saas_live_square_sati")
                .putLong("cost_time", costTime)
                .putLong("action_type", actionType)
                .putInt("page_type", 1)
                .putInt("status", status)
                .send();
    }
}
