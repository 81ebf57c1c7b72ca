/*
 * Runs follow and unfollow requests for users and keeps local follow state in step with their
 * outcome. add and remove first reject a user that already has a request in flight, then mark the
 * user as pending, update FollowCache before the server answers, and send the request through
 * ApiManager.follow. The callback clears the pending mark, stores the returned UserInfo in
 * mUserMap, undoes the cache change on failure, and sends a BEFollow event. The one shared
 * instance holds both concurrent maps, and showToast lets callers check the network before calling
 * add or remove.
 */
package com.bytedance.sdk.dp.core.business.follow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FollowParams;
import com.bytedance.sdk.dp.core.api.rsp.FollowRsp;
import com.bytedance.sdk.dp.core.util.FollowCache;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Follow;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FollowManager {

    public static final int SOURCE_PROFILE = 25;
    public static final int SOURCE_VIDEO = 92;

    /**
     * A user ID maps to true while its request is pending, so add and remove return early for that
     * user until a callback removes the entry. Empty IDs are never stored.
     */
    private final Map<String, Boolean> sRequestMap = new ConcurrentHashMap<>();
    /**
     * Latest UserInfo per user ID, filled from responses. Entries are replaced but never removed
     * here.
     */
    private final Map<String, UserInfo> mUserMap = new ConcurrentHashMap<>();

    /**
     * volatile so the double-checked locking below publishes a fully built instance.
     */
    private static volatile FollowManager sInstance;

    private FollowManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static FollowManager getInstance() {
        if (sInstance == null) {
            synchronized (FollowManager.class) {
                if (sInstance == null) {
                    sInstance = new FollowManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null context falls back to InnerManager's. isCreate picks the follow-failure or
     * unfollow-failure text.
     */
    private void toast(Context context, boolean isCreate) {
        String msg = isCreate ? "关注失败，请重试" : "取关失败，请重试";
        ToastUtil.show(context != null ? context : InnerManager.getContext(), msg);
    }

    /**
     * Steps run in order: duplicate check, pending mark, cache update, network. With an empty
     * userId, isHasReq is false and addReq does nothing, so repeat calls are not suppressed.
     */
    public void add(long gId, String userId, int source, String category) {
        if (isHasReq(userId)) {
            return;
        }
        addReq(userId);
        FollowCache.inst().add(userId);
        FollowParams params = FollowParams.build().setCategory(category).setGroupId(gId)
                .setUserId(userId).setSource(source);
        doNetwork(true, params);
    }

    private void doNetwork(final boolean isAdd, final FollowParams params) {
        ApiManager.follow(isAdd, params, new IApiCallback<FollowRsp>() {
            @Override
            public void onApiSuccess(FollowRsp rsp) {
                // Cleared first, so the user can be followed or unfollowed again whatever happens
                // later in this callback.
                removeReq(params.mUserId);
                Follow follow = rsp.getData();
                saveUserInfo(follow.getUserInfo());
                new BEFollow().setSuccess(true).setCreate(!isAdd)
                        .setUserId(params.mUserId).setUserInfo(getUserInfo(params.mUserId)).send();
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FollowRsp rsp) {
                removeReq(params.mUserId);
                // Undoes the early cache change: a failed follow removes the user again, and a
                // failed unfollow adds them back.
                if (isAdd) {
                    FollowCache.inst().remove(params.mUserId);
                } else {
                    FollowCache.inst().add(params.mUserId);
                }
                toast(null, isAdd);
                // Prefers the user info from the failed response and otherwise the cached copy.
                // Its follow flag is set back to the state before the attempt; for example, a
                // failed follow leaves it false.
                UserInfo userInfo = null;
                if (rsp != null && rsp.getData() != null) {
                    userInfo = rsp.getData().getUserInfo();
                }
                if (userInfo == null) {
                    userInfo = getUserInfo(params.mUserId);
                }
                if (userInfo != null) {
                    userInfo.setFollow(!isAdd);
                }
                saveUserInfo(userInfo);
                new BEFollow().setSuccess(false).setCreate(!isAdd).setUserId(params.mUserId)
                        .setUserInfo(userInfo).send();
            }
        });
    }

    public void addReq(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        sRequestMap.put(userId, true);
    }

    public @Nullable
    UserInfo getUserInfo(String id) {
        if (!TextUtils.isEmpty(id)) {
            return mUserMap.get(id);
        }
        return null;
    }

    public boolean isFollowed(String id) {
        return FollowCache.inst().isFollowed(id);
    }

    /**
     * Returns false for empty IDs and for users with no pending entry.
     */
    public boolean isHasReq(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        Boolean hasReq = sRequestMap.get(userId);
        return hasReq != null && hasReq;
    }

    /**
     * Mirrors add, but drops the user from the cache before the request is sent.
     */
    public void remove(long gId, String userId, int source, String category) {
        if (isHasReq(userId)) {
            return;
        }
        addReq(userId);
        FollowCache.inst().remove(userId);
        FollowParams params = FollowParams.build().setCategory(category).setGroupId(gId)
                .setUserId(userId).setSource(source);
        doNetwork(false, params);
    }

    public void removeReq(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        sRequestMap.remove(userId);
    }

    /**
     * Users without an ID are skipped because the ID is the map key.
     */
    public void saveUserInfo(UserInfo user) {
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            return;
        }
        mUserMap.put(user.getUserId(), user);
    }

    /**
     * Returns true after showing the failure toast when the network is inactive, so the caller can
     * skip the request. Returns false and shows nothing when it is active. The check always uses
     * InnerManager's context, not the argument.
     */
    public boolean showToast(@Nullable Context context, boolean isAdd) {
        if (!NetworkUtils.isActive(InnerManager.getContext())) {
            toast(context, isAdd);
            return true;
        }
        return false;
    }

    /**
     * Unlike the variant above, this passes the result code to an optional callback, sets the
     * cached user's follow flag to isAdd on success, and shows no toast on failure.
     */
    private void doNetwork(final boolean isAdd, final FollowParams params, final RequestCallback callback) {
        ApiManager.follow(isAdd, params, new IApiCallback<FollowRsp>() {
            @Override
            public void onApiSuccess(FollowRsp rsp) {
                removeReq(params.mUserId);
                Follow follow = rsp.getData();
                saveUserInfo(follow.getUserInfo());
                // The callback runs before the cached follow flag is updated and before the event
                // is sent.
                if (callback != null) {
                    callback.callback(rsp.getCode());
                }
                UserInfo userInfo = getUserInfo(params.mUserId);
                if (userInfo != null) {
                    userInfo.setFollow(isAdd);
                }
                new BEFollow().setSuccess(true).setCreate(!isAdd)
                        .setUserId(params.mUserId).setUserInfo(userInfo).send();
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FollowRsp rsp) {
                removeReq(params.mUserId);
                if (isAdd) {
                    FollowCache.inst().remove(params.mUserId);
                } else {
                    FollowCache.inst().add(params.mUserId);
                }
                // The callback gets the failure code unchanged, before the user info and the event
                // are built.
                if (code == 11) {
                    if (callback != null) {
                        callback.callback(11);
                    }
                } else {
                    if (callback != null) {
                        callback.callback(code);
                    }
                }
                UserInfo userInfo = null;
                if (rsp != null && rsp.getData() != null) {
                    userInfo = rsp.getData().getUserInfo();
                }
                if (userInfo == null) {
                    userInfo = getUserInfo(params.mUserId);
                }
                if (userInfo != null) {
                    userInfo.setFollow(!isAdd);
                }
                saveUserInfo(userInfo);
                new BEFollow().setSuccess(false).setCreate(!isAdd).setUserId(params.mUserId)
                        .setUserInfo(userInfo).send();
            }
        });
    }

    /**
     * Same flow as the add above, but the outcome is also reported to the callback, which may be
     * null.
     */
    public void add(long gId, String userId, int source, String category, RequestCallback callback) {
        if (isHasReq(userId)) {
            return;
        }
        addReq(userId);
        FollowCache.inst().add(userId);
        FollowParams params = FollowParams.build().setCategory(category).setGroupId(gId)
                .setUserId(userId).setSource(source);
        doNetwork(true, params, callback);
    }
}
