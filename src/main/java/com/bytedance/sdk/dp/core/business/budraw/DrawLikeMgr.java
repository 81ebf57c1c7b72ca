/*
 * Applies like and unlike actions optimistically. The local like cache is updated and an event is
 * sent before the network call; a failed call reverts the cache, shows a retry toast and sends a
 * compensating event. LikeCache holds both the liked state and a per-group pending-request flag.
 * The flag is set before each request and cleared in both callbacks, which blocks a second toggle
 * on the same group until the first answer arrives. showToast lets callers stop early when the
 * network is down.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

public class DrawLikeMgr {

    public static void addLike(final Feed feed, String thirdScene) {
        doNetwork(true, feed, thirdScene);
    }

    public static boolean isLike(long groupId) {
        return LikeCache.inst().isLike(groupId);
    }

    public static void removeLike(final Feed feed, String thirdScene) {
        doNetwork(false, feed, thirdScene);
    }

    /**
     * Returns true and shows the failure toast when the app context reports no active network, so
     * the caller can skip the action; the passed context is used only for the toast, not for the
     * network check.
     */
    public static boolean showToast(@Nullable Context context, boolean addLike) {
        if (!NetworkUtils.isActive(InnerManager.getContext())) {
            toast(context, addLike);
            return true;
        }
        return false;
    }

    private static void doNetwork(boolean addLike, final Feed feed, String thirdScene) {
        // Items without a positive group id are ignored, because every cache key and API call
        // below uses that id.
        if (feed == null || feed.getGroupId() <= 0) {
            return;
        }
        // A request already pending for this group drops the new one, so rapid taps cannot send
        // overlapping like and unlike calls.
        if (hasReq(feed.getGroupId())) {
            return;
        }
        LikeCache.inst().addLikeReq(feed.getGroupId());
        if (addLike) {
            LikeCache.inst().addLike(feed.getGroupId());
        } else {
            LikeCache.inst().removeLike(feed.getGroupId());
        }
        // The event reports the feed's digg count unchanged. The failure callbacks adjust it by
        // one: a count of 10 is re-sent as 9 when a like fails, or as 11 when an unlike fails.
        new BELike(feed).setGroupId(feed.getGroupId()).setLike(addLike).setTotal(feed.getDiggCount()).send();
        if (addLike) {
            ApiManager.getInstance().like(thirdScene, feed.getGroupId(), new IApiCallback<LikeRsp>() {

                @Override
                public void onApiSuccess(LikeRsp data) {
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                }

                @Override
                public void onApiFailure(int error, String message, @Nullable LikeRsp data) {
                    // Rollback for a failed like: clear the pending flag, drop the optimistic
                    // like, show the toast, and report the item as not liked.
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                    LikeCache.inst().removeLike(feed.getGroupId());
                    DrawLikeMgr.toast(null, true);
                    new BELike(feed).setGroupId(feed.getGroupId()).setLike(false).setTotal(feed.getDiggCount() - 1).send();
                }
            });
        } else {
            ApiManager.getInstance().unlike(thirdScene, feed.getGroupId(), new IApiCallback<LikeRsp>() {

                @Override
                public void onApiSuccess(LikeRsp data) {
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                }

                @Override
                public void onApiFailure(int error, String message, @Nullable LikeRsp data) {
                    // Mirror of the like failure path: the cached like is restored and the event
                    // reports liked again.
                    LikeCache.inst().removeLikeReq(feed.getGroupId());
                    LikeCache.inst().addLike(feed.getGroupId());
                    DrawLikeMgr.toast(null, false);
                    new BELike(feed).setGroupId(feed.getGroupId()).setLike(true).setTotal(feed.getDiggCount() + 1).send();
                }
            });
        }
    }

    /**
     * Falls back to the app context when none is given, which is how the callbacks, having no view
     * context, show the message; the text asks the user to retry.
     */
    private static void toast(Context context, boolean addLike) {
        if (context == null) {
            context = InnerManager.getContext();
        }
        ToastUtil.show(context, "操作失败，请重试");
    }

    public static boolean hasReq(long id) {
        return LikeCache.inst().hasLikeReq(id);
    }
}
