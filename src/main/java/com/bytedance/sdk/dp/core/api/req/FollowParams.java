/*
 * Describes the target of a follow or unfollow call. Instances come only from build() and are
 * filled through chainable setters. FollowApi.buildParams reads the public fields directly and
 * leaves out the group id unless it is positive.
 */
package com.bytedance.sdk.dp.core.api.req;

public class FollowParams {

    public int mSource;
    public long mGroupId;
    public String mCategory;
    public String mUserId;

    private FollowParams() {

    }

    public static FollowParams build() {
        return new FollowParams();
    }

    public FollowParams setCategory(String category) {
        this.mCategory = category;
        return this;
    }

    public FollowParams setGroupId(long groupId) {
        this.mGroupId = groupId;
        return this;
    }

    public FollowParams setSource(int source) {
        this.mSource = source;
        return this;
    }

    public FollowParams setUserId(String userId) {
        this.mUserId = userId;
        return this;
    }
}
