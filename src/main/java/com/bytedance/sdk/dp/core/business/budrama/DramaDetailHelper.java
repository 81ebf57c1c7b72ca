/*
 * Singleton that hands a drama to the host's enter delegate. It first saves the drama to the
 * history and sends an enter event with the mode and the free and locked episode counts, each
 * clamped to the drama's total.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.content.Context;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

/**
 * Opens a drama from the SDK's drama pages, and the drama detail figures the feed's events report.
 */
public class DramaDetailHelper {

    private static final String TAG = "DramaDetailHelper";
    private static final DramaDetailHelper sInstance = new DramaDetailHelper();

    public static DramaDetailHelper getInstance() {
        return sInstance;
    }

    /**
     * The episode count of a free (or locked) set as it applies to this drama: the configured
     * count kept within 0 and the drama's total; an unset count (below 0) gives 0.
     */
    public static int getFreeSet(DPDrama drama, int set) {
        if (drama == null || set < 0) {
            return 0;
        }
        // For example, a set of 10 on a drama with 8 episodes gives 8, and a set of 3 gives 3.
        return Math.min(set, drama.total);
    }

    /**
     * Enters the drama: it goes into the user's drama history, then to the host's enter delegate
     * of the detail config (the host opens its detail page). Without a delegate nothing opens.
     */
    public void start(Drama drama, int tag, Context context, Map<String, Object> commonParams, DPDramaDetailConfig config) {
        if (drama == null) {
            return;
        }
        // Checked before the history write, so a drama that cannot be opened is neither recorded
        // nor logged.
        if (config == null || config.enterDelegate == null) {
            LG.e(TAG, "no enter delegate in the drama detail config, drama " + drama.id + " not opened");
            return;
        }
        DPDramaManager.getInstance().addHistory(drama);
        BLogAgent.build("drama", "enter_skit", null, commonParams)
                .putLong("skit_id", drama.id)
                .putString("mode", config.mode)
                .putInt("N_episode", getFreeSet(drama, config.freeSet))
                .putInt("M_episode", getFreeSet(drama, config.lockSet))
                .send();
        // Falls back to the SDK's stored context when the caller passes none. The tag goes to the
        // delegate unchanged.
        config.enterDelegate.onEnter(context != null ? context : InnerManager.getContext(), drama, tag);
    }
}
