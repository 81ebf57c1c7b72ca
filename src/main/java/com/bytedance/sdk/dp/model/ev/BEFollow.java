/*
 * Bus event reporting the result of a follow action for one user. It carries a success flag, a
 * create flag and optional user details, filled through chained setters.
 */
package com.bytedance.sdk.dp.model.ev;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BEFollow extends BusEvent {
    private boolean mIsSuccess;
    private String mUserId;
    /**
     * Kept separate from mIsSuccess: the two flags are set independently, and no method links one
     * to the other.
     */
    private boolean mCreate;
    private UserInfo mUserInfo;

    public String getUserId() {
        return mUserId;
    }

    public BEFollow setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public BEFollow setSuccess(boolean success) {
        mIsSuccess = success;
        return this;
    }

    public boolean isCreate() {
        return mCreate;
    }

    public BEFollow setCreate(boolean create) {
        mCreate = create;
        return this;
    }

    public BEFollow setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        return this;
    }

    /**
     * Null unless setUserInfo was called with a non-null value, so receivers must check before
     * reading from it.
     */
    @Nullable
    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
