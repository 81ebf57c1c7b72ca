/*
 * All state lives in the default SP store: three booleans that only ever move from false to true,
 * and one comma-joined string of video ids. The instance holds no fields of its own, so every call
 * reads or writes SP directly.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.utils.SP;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers (across starts) which first-use guides of the video feed have been shown, and which
 * videos were watched while the like and follow guides were still due.
 */
public class GuideHelper {

    private static final String KEY_DRAW_GUIDE = "guide_draw_showed";
    private static final String KEY_LIKE_GUIDE = "guide_like_showed";
    private static final String KEY_FOLLOW_GUIDE = "guide_follow_showed";
    private static final String KEY_WATCHED = "guide_watched_videos";
    /**
     * The video feed opened as the main feed (DPDrawFragment.FROM_DEFAULT); guides show only there.
     */
    private static final int FROM_DEFAULT = 0;

    private static volatile GuideHelper sInstance;

    public static GuideHelper getInstance() {
        if (sInstance == null) {
            synchronized (GuideHelper.class) {
                if (sInstance == null) {
                    sInstance = new GuideHelper();
                }
            }
        }
        return sInstance;
    }

    private GuideHelper() {
    }

    /**
     * True when the feed was opened from somewhere the guides do not apply.
     */
    public static boolean precondition(int from) {
        // Callers skip the guides when this is true, that is for any from value other than 0.
        return from != FROM_DEFAULT;
    }

    /**
     * Whether the swipe guide was shown before; marks it shown either way.
     */
    public boolean hasDrawShowedAndSet() {
        // Returns false only the first time ever; that call also stores true, so every later call,
        // in this run or after a restart, returns true.
        boolean showed = SP.defaults().getBoolean(KEY_DRAW_GUIDE, false);
        if (!showed) {
            SP.defaults().put(KEY_DRAW_GUIDE, true);
        }
        return showed;
    }

    public boolean hadLikeGuideShown() {
        return SP.defaults().getBoolean(KEY_LIKE_GUIDE, false);
    }

    public void saveLikeGuideHadShown() {
        SP.defaults().put(KEY_LIKE_GUIDE, true);
    }

    public boolean hadFollowGuideShown() {
        return SP.defaults().getBoolean(KEY_FOLLOW_GUIDE, false);
    }

    public void saveFollowGuideHadShown() {
        SP.defaults().put(KEY_FOLLOW_GUIDE, true);
    }

    public void setHadWatchedVideoSet(Set<String> set) {
        // Ids are joined with commas, so an id must not itself contain a comma or it would come
        // back as two ids. A null or empty set stores "".
        SP.defaults().put(KEY_WATCHED, set == null ? "" : TextUtils.join(",", set));
    }

    public Set<String> getHadWatchedVideoSet() {
        String value = SP.defaults().getString(KEY_WATCHED, "");
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(value)) {
            // Empty pieces, such as those from a trailing comma, are skipped, and a fresh mutable
            // set is returned on every call.
            for (String id : value.split(",")) {
                if (!TextUtils.isEmpty(id)) {
                    set.add(id);
                }
            }
        }
        return set;
    }
}
