/*
 * Stateless static decisions. The three mix-ad checks all return the same constant and ignore
 * their arguments. Follow state merges the user's own flag with the process-wide FollowCache.
 * updateUserByFollow keeps the fan count in step with the flag it changes.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.business.budraw.DPDrawFragment;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEFollow;

/**
 * Shared decisions of the feed pages: follow state, and how ads are placed.
 */
public class DPToolUtil {

    /**
     * In this SDK the content server mixes the ad slots into the feeds it sends, so every feed
     * (draw, news, live cards) takes its ads from the slots it receives.
     */
    public static boolean isMixAdLogic() {
        return true;
    }

    public static boolean isMixAdLogic(int from) {
        return isMixAdLogic();
    }

    public static boolean isNewsMixAdLogic(String category) {
        return isMixAdLogic();
    }

    /**
     * Native ads are used when only a native code id is configured.
     */
    public static boolean isNativeAd(String codeId, String nativeCodeId) {
        // When both ids are set the result is false, so a regular code id takes precedence over a
        // native one.
        return TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(nativeCodeId);
    }

    /**
     * The red packet shows on the default draw entry only.
     */
    public static boolean isShowRedPacket(int from) {
        return from == DPDrawFragment.FROM_DEFAULT;
    }

    public static boolean isFollow(UserInfo userInfo) {
        // A user counts as followed when either the server flag or the in-process cache says so;
        // null is never followed.
        return userInfo != null
                && (userInfo.isFollow() || FollowCache.inst().isFollowed(userInfo.getUserId()));
    }

    /**
     * The follow state an event leaves: a success makes it the opposite of create, a failure
     * restores the state before the request.
     */
    private static boolean followOf(BEFollow event) {
        return event.isSuccess() != event.isCreate();
    }

    public static void updateFeedByFollow(Feed feed, BEFollow event) {
        if (feed != null && event != null) {
            updateUserByFollow(feed.getUserInfo(), event);
        }
    }

    public static void updateUserByFollow(UserInfo userInfo, BEFollow event) {
        if (userInfo == null || event == null) {
            return;
        }
        boolean follow = followOf(event);
        // The count changes only together with the flag, so a repeated event for a state already
        // shown adds nothing. The count is clamped at 0, so 0 minus 1 stays 0.
        if (userInfo.isFollow() != follow) {
            userInfo.setFollow(follow);
            userInfo.setFansCount(Math.max(0, userInfo.getFansCount() + (follow ? 1 : -1)));
        }
    }
}
