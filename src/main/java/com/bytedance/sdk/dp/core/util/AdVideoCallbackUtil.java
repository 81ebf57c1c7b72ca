/*
 * Static helpers that write keys into a map the caller owns, and do nothing when that map is null.
 * The Feed overload first delegates to the code-id overload and then adds group_id, so one call
 * can fill ad_id, request_id and group_id together.
 */
package com.bytedance.sdk.dp.core.util;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * Fills the map handed to the host's ad video callbacks: which ad (code id and request id), the
 * item it plays in, and the total and played durations.
 */
public class AdVideoCallbackUtil {

    public static void addCallbackParams(Map<String, Object> map, AdKey adKey, IDPAd ad, Feed feed) {
        // A null adKey still writes ad_id, with a null value.
        addCallbackParams(map, adKey == null ? null : adKey.getCodeId(), ad);
        if (map != null && feed != null) {
            map.put("group_id", feed.getGroupId());
        }
    }

    public static void addCallbackParams(Map<String, Object> map, String codeId, IDPAd ad) {
        if (map == null) {
            return;
        }
        // ad_id is written whenever the map exists, even when codeId is null; request_id is
        // written only when an ad is given.
        map.put("ad_id", codeId);
        if (ad != null) {
            map.put("request_id", ad.getRequestId());
        }
    }

    public static void addTotalDuration(long duration, Map<String, Object> map) {
        if (map != null) {
            // The duration is boxed as a Long and stored as given, with no change of unit.
            map.put("total_duration", duration);
        }
    }

    public static void addCurrentDuration(long duration, Map<String, Object> map) {
        if (map != null) {
            map.put("current_duration", duration);
        }
    }
}
