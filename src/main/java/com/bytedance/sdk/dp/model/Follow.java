/*
 * Holds the parsed outcome of a follow or unfollow request, filled in through setters, with the
 * profile of the user concerned attached as a UserInfo.
 */
package com.bytedance.sdk.dp.model;

/**
 * The result of a follow or unfollow request: the server's status, the user it was about and
 * whether the relation was created.
 */
public class Follow {

    private int mStatus;
    private String mUserId;
    private boolean mCreate;
    private String mDescription;
    /**
     * The profile of the user the relation concerns; stays null when none was set.
     */
    private UserInfo mUserInfo;

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setCreate(boolean create) {
        mCreate = create;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
