package com.bytedance.sdk.dp.core.business.budrama;

import com.bytedance.sdk.dp.DPDrama;

/**
 * Drama detail figures the feed's events report.
 */
public class DramaDetailHelper {

    /**
     * The episode count of a free (or locked) set as it applies to this drama: the configured
     * count kept within 0 and the drama's total; an unset count (below 0) gives 0.
     */
    public static int getFreeSet(DPDrama drama, int set) {
        if (drama == null || set < 0) {
            return 0;
        }
        return Math.min(set, drama.total);
    }
}
