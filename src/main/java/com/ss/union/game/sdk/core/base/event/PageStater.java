/*
 * Reports the time spent on each page. Calling init once hooks the activity lifecycle: a resume
 * stamps the time, and the next pause sends an lg_page_stay event. The event is built on a copy of
 * the common headers, plus the page's simple class name and the elapsed milliseconds. Pages the
 * filter rejects are skipped.
 */
package com.ss.union.game.sdk.core.base.event;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.ActivityUtils;

import org.json.JSONObject;

/**
 * Reports each page (activity) the user leaves, with the time spent on it.
 */
public class PageStater {
    /**
     * Guards init so a second call registers no second listener, which would report every page
     * twice.
     */
    private static boolean started;

    /** A page filter: only pages it accepts are reported; null reports every page. */
    public interface PageFilter {
        boolean accept(Activity activity);
    }

    public static synchronized void init(Context context, final PageFilter filter) {
        if (started) {
            return;
        }
        started = true;
        ActivityUtils.init(context);
        ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
            // One stamp is shared by all activities, so a duration runs from whichever activity
            // resumed last.
            private long resumedAt;

            @Override
            public void onActivityResumed(Activity activity) {
                resumedAt = System.currentTimeMillis();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (filter != null && !filter.accept(activity)) {
                    return;
                }
                try {
                    JSONObject params = EventJSONHeaders.getInstance().copy();
                    params.put("page", activity.getClass().getSimpleName());
                    // For example, a resume at 1000 and a pause at 4500 report 3500.
                    params.put("duration", System.currentTimeMillis() - resumedAt);
                    AppLog.onEventV3("lg_page_stay", params);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
